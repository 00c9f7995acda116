/*
 * Stand-in for the games service's leaderboards client: keeps the last score submitted per
 * leaderboard and player, and loads the player's own score. A test can make the next loads fail.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> scores = new HashMap<>();
    private static String failure;
    private static int failures;
    private final Player player;

    LeaderboardsClient(Player player) {
        this.player = player;
    }

    /** Makes the next count loads fail with an exception that carries this message. */
    public static void failNextLoads(String message, int count) {
        failure = message;
        failures = count;
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the last score even when it is worse, whereas the games service keeps only the
        // player's best.
        scores.put(leaderboardId + "/" + player.getPlayerId(), score);
    }

    private static boolean fails() {
        if (failures == 0) {
            return false;
        }
        failures--;
        return true;
    }

    private LeaderboardScore score(String leaderboardId) {
        Long score = scores.get(leaderboardId + "/" + player.getPlayerId());
        return score == null ? null : new LeaderboardScore(player, score);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span,
            int leaderboardCollection, int maxResults, boolean forceReload) {
        if (fails()) {
            return Tasks.forException(new Exception(failure));
        }
        // Ignores span, collection, maxResults and forceReload; the buffer holds only the player's
        // own score, if any, not the nearby ranks the games service returns.
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(score(leaderboardId)))));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span,
            int leaderboardCollection) {
        if (fails()) {
            return Tasks.forException(new Exception(failure));
        }
        return Tasks.forResult(new AnnotatedData<>(score(leaderboardId)));
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer buffer;

        LeaderboardScores(LeaderboardScoreBuffer buffer) {
            this.buffer = buffer;
        }

        public LeaderboardScoreBuffer getScores() {
            return buffer;
        }

        public void release() {
        }
    }
}
