/*
 * Stand-in for the sign-in service's options: the one set the app asks for, with the games scope.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public Scope[] getScopeArray() {
        return new Scope[] {new Scope("games_lite")};
    }

    public static final class Builder {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = options;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
