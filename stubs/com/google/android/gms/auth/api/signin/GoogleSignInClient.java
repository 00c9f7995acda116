/*
 * Stand-in for the sign-in service's client: signs the player out, or the device's last account
 * back in without a dialog.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastOnDevice == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        GoogleSignIn.signedIn = GoogleSignIn.lastOnDevice;
        return Tasks.forResult(GoogleSignIn.signedIn);
    }
}
