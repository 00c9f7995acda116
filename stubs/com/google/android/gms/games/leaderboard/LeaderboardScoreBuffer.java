/*
 * Stand-in for the games service's buffer of loaded scores: the player's own score, or none.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer {
    private final LeaderboardScore score;

    public LeaderboardScoreBuffer(LeaderboardScore score) {
        this.score = score;
    }

    public int getCount() {
        return score == null ? 0 : 1;
    }

    public LeaderboardScore get(int position) {
        return score;
    }
}
