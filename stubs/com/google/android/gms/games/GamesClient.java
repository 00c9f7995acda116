/*
 * Stand-in for the games service's client: there are no pop-ups to place here.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
