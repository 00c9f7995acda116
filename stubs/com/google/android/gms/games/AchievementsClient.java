/*
 * Stand-in for the games service's achievements client: records, per player, the achievements
 * unlocked and the steps set, where a test can read them.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    private static final Map<String, Integer> steps = new HashMap<>();
    private static final Set<String> unlocked = new HashSet<>();
    private final Player player;

    AchievementsClient(Player player) {
        this.player = player;
    }

    public Task<Void> unlockImmediate(String id) {
        unlocked.add(player.getPlayerId() + "/" + id);
        return Tasks.forResult(null);
    }

    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        steps.put(player.getPlayerId() + "/" + id, numSteps);
        return Tasks.forResult(true);
    }

    public static boolean isUnlocked(String playerId, String id) {
        return unlocked.contains(playerId + "/" + id);
    }

    public static int getSteps(String playerId, String id) {
        return steps.getOrDefault(playerId + "/" + id, 0);
    }
}
