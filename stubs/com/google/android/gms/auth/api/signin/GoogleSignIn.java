/*
 * Stand-in for the sign-in service of Google Play services, which needs Play services on a device.
 * It keeps in memory the account signed in on this device (none at first) and the last account
 * the device has seen. Nothing in the app signs a player in: a test or a run calls signIn.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    static GoogleSignInAccount signedIn;
    static GoogleSignInAccount lastOnDevice;

    private GoogleSignIn() {
    }

    /** Signs a player in on this device, as the sign-in screen of the device would. */
    public static GoogleSignInAccount signIn(String playerId, String displayName) {
        signedIn = lastOnDevice = new GoogleSignInAccount(playerId, displayName);
        return signedIn;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account == signedIn;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
