package com.selbeno.ocholoco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import estadisticas.servidor;

@RunWith(RobolectricTestRunner.class)
public class recordutilsTest {
    HttpServer http;

    @Before
    public void prepara() throws Exception {
        recordutils.initcpu = 0;
        recordutils.leido = -1;
        recordutils.collection = 3;
        recordutils.cplayer = "";
        recordutils.cplayern = "";
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        Games.refuseAccess(false);
        LeaderboardsClient.failNextLoads(null, 0);
        http = servidor.arranca(0);
        recordutils.servidor = "http://localhost:" + http.getAddress().getPort() + "/php/";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void termina() {
        http.stop(0);
        if (recordutils.timer3 != null) {
            recordutils.timer3.cancel();
            recordutils.timer3 = null;
        }
    }

    @Test
    public void humo() {
        GoogleSignIn.signIn("p1", "Ana");
        ActivityController<recordutils> c = Robolectric.buildActivity(recordutils.class);
        c.create();
        System.out.println("after create cplayer=" + recordutils.cplayer + " initcpu=" + recordutils.initcpu);
        c.start().resume();
        System.out.println("after resume cplayer=" + recordutils.cplayer + " initcpu=" + recordutils.initcpu);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after idle cplayer=" + recordutils.cplayer + " initcpu=" + recordutils.initcpu + " leido=" + recordutils.leido + " timer=" + recordutils.timer3);
    }
}
