/*
 * Stand-in for the games service's players client: the signed-in player.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Player player;

    PlayersClient(Player player) {
        this.player = player;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(player);
    }
}
