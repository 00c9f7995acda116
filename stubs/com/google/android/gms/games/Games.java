/*
 * Stand-in for the games service of Google Play services (players, leaderboards, achievements),
 * which needs Play services on a device and the service's servers. Its state is kept in memory and
 * outlives the activity. Asked for the leaderboards of an account that is not signed in, or while
 * the service refuses the player (refuseAccess), it throws SecurityException.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private static boolean refused;

    private Games() {
    }

    /** Makes the service refuse (or accept again) the signed-in player, as when they left it. */
    public static void refuseAccess(boolean refuse) {
        refused = refuse;
    }

    static Player player(GoogleSignInAccount account) {
        return new Player(account.getId(), account.getDisplayName());
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(player(account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        if (refused || !GoogleSignIn.hasPermissions(account)) {
            throw new SecurityException("Not signed in when calling API");
        }
        return new LeaderboardsClient(player(account));
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(player(account));
    }
}
