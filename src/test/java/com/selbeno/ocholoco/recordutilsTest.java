/*
 * Drives the recordutils activity under Robolectric against in-memory sign-in, leaderboard and
 * achievement services and a local HTTP server from estadisticas.servidor. Each test signs in a
 * player, seeds leaderboard scores, preferences or a server row, and opens the activity. Opening
 * starts a walk over the leaderboards that counts initcpu up to numrec, merges pending local
 * counts with what it reads, uploads the totals, and posts them to the server through OL_INS.php
 * and OL_GET.php. The activity keeps its records in static fields, so prepara resets those statics
 * and the services before every test. AsyncTasks run inline, which lets a test assert right after
 * idling the main looper.
 */
package com.selbeno.ocholoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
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
    /**
     * Twelve leaderboard ids, in the same order as the leidos and subidos arrays, so index i in
     * those arrays belongs to tablas[i].
     */
    static final int[] tablas = {R.string.leaderboard_partidas_jugadas_cpu, R.string.leaderboard_partidas_ganadas_cpu,
            R.string.leaderboard_partidas_perdidas_cpu, R.string.leaderboard_partidas_victorias_cpu,
            R.string.leaderboard_manos_jugadas_cpu, R.string.leaderboard_manos_ganadas_cpu,
            R.string.leaderboard_manos_perdidas_cpu, R.string.leaderboard_manos_victorias_cpu,
            R.string.leaderboard_mejor_partida_cpu, R.string.leaderboard_mejor_mano_cpu,
            R.string.leaderboard_peor_partida_cpu, R.string.leaderboard_peor_mano_cpu};
    /**
     * A full server row as form fields, posted to OL_INS.php to create a player's row before the
     * activity opens.
     */
    static final String fila = "PJ=50&PG=30&PP=20&PV=12.5&MejP=40&PerP=95&MJ=400&MG=220&MP=180&MV=60.5&MejM=120&PerM=10";

    Application app = RuntimeEnvironment.getApplication();
    HttpServer http;
    ActivityController<recordutils> controlador;
    recordutils r;

    @Before
    public void prepara() throws IOException {
        // These statics outlive each activity, so they are reset here: initcpu 0 puts the walk
        // back at its first step, and leido -1 means no score has been read yet.
        recordutils.initcpu = 0;
        recordutils.leido = -1;
        recordutils.collection = 3;
        recordutils.cplayer = "";
        recordutils.cplayern = "";
        // signOut clears the signed-in account but not the device's last account, so a later
        // silentSignIn can still restore it.
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        Games.refuseAccess(false);
        // With a null message and a count of 0, no leaderboard load is forced to fail.
        LeaderboardsClient.failNextLoads(null, 0);
        // Port 0 lets the system pick a free port; the real port is then read from the bound
        // address.
        http = servidor.arranca(0);
        recordutils.servidor = "http://localhost:" + http.getAddress().getPort() + "/php/";
        // AsyncTask bodies run on the calling thread, so network work has finished before espera
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void termina() {
        http.stop(0);
        // Cancels a retry timer left by a test, so it cannot fire into the next one.
        if (recordutils.timer3 != null) {
            recordutils.timer3.cancel();
            recordutils.timer3 = null;
        }
    }

    void espera() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void arranca() {
        controlador = Robolectric.buildActivity(recordutils.class).setup();
        r = controlador.get();
        // Runs whatever the start posted, including the first steps of the leaderboard walk.
        espera();
    }

    SharedPreferences datos() {
        return app.getSharedPreferences("OchoLoco", Context.MODE_PRIVATE);
    }

    String post(String pagina, String cuerpo) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(recordutils.servidor + pagina).openConnection();
        // Turning on output makes HttpURLConnection send a POST with cuerpo as the form body.
        c.setDoOutput(true);
        c.getOutputStream().write(cuerpo.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    JSONObject filaDe(String jugador) throws Exception {
        // Throws if the page answers with something other than JSON, such as the empty reply for a
        // player who has no row.
        return new JSONObject(post("OL_GET.php", "username=" + jugador));
    }

    LeaderboardsClient marcadores() {
        return Games.getLeaderboardsClient(app, GoogleSignIn.getLastSignedInAccount(app));
    }

    long puntos(int tabla) {
        LeaderboardScore s = marcadores().loadCurrentPlayerLeaderboardScore(app.getString(tabla), 2, 0).getResult().get();
        // Long.MIN_VALUE marks a missing score, so it can never equal an expected count.
        return s == null ? Long.MIN_VALUE : s.getRawScore();
    }

    boolean logro(String jugador, int id) {
        return AchievementsClient.isUnlocked(jugador, app.getString(id));
    }

    @Test
    public void recordsEnElDispositivo() {
        arranca();
        // Without a player the records start at 0 counts and at the ±1000 values that mark a best
        // or worst that has not been set yet.
        assertEquals(0, recordutils.npar);
        assertEquals(0f, recordutils.pond, 0f);
        assertEquals(-1000, recordutils.mejman);
        assertEquals(-1000, recordutils.perman);
        assertEquals(1000, recordutils.mejpar);
        assertEquals(1000, recordutils.perpar);
        assertEquals(-1000, recordutils.spmejman);
        assertEquals(1000, recordutils.spperpar);
        recordutils.npar = 4;
        recordutils.mejman = 33;
        recordutils.spnpar = 2;
        // Destroying saves the statics under unprefixed keys, and RecordsS_ keys hold the sp
        // fields.
        controlador.pause().stop().destroy();
        assertEquals(4, datos().getInt("Records_Npartidas", -5));
        assertEquals(33, datos().getInt("Records_Mmano", -5));
        assertEquals(2, datos().getInt("RecordsS_Npartidas", -5));

        // Setting 99 first proves the reopen reloads npar from preferences instead of keeping the
        // static value.
        recordutils.npar = 99;
        arranca();
        assertEquals(4, recordutils.npar);
        assertEquals(33, recordutils.mejman);
        assertEquals(2, recordutils.spnpar);
    }

    @Test
    public void conectarSinFilaNiPuntuacionesRecorreLasTablasYCargaLosRecordsDelJugador() throws Exception {
        // A key prefixed with the player id holds that player's records; 7 must reach npar once p1
        // signs in.
        datos().edit().putInt("p1Records_Npartidas", 7).commit();
        GoogleSignIn.signIn("p1", "Ana");
        arranca();
        assertEquals("p1", recordutils.cplayer);
        assertEquals("Ana", recordutils.cplayern);
        assertEquals("p1", datos().getString("cplayer", ""));
        // With no leaderboard scores and no server row, sqldat stays false, leido stays -1 and the
        // walk still reaches numrec.
        assertFalse(r.sqldat);
        assertEquals(recordutils.numrec, recordutils.initcpu);
        assertEquals(-1, recordutils.leido);
        assertEquals(7, recordutils.npar);
        assertEquals("", post("OL_GET.php", "username=p1"));

        recordutils.npar = 8;
        controlador.pause();
        assertEquals(8, datos().getInt("p1Records_Npartidas", -5));
        // Pausing writes npar under both the p1-prefixed key and the unprefixed one.
        assertEquals(8, datos().getInt("Records_Npartidas", -5));
    }

    @Test
    public void alVolverSinCuentaEntraEnSilencio() {
        GoogleSignIn.signIn("p1", "Ana");
        arranca();
        controlador.pause();
        // Signs out while paused; resume must sign the device's last account back in without a
        // dialog.
        r.signOut();
        espera();
        assertFalse(r.isSignedIn());
        controlador.resume();
        espera();
        assertTrue(r.isSignedIn());
        assertTrue(r.conectado);
        assertEquals("p1", recordutils.cplayer);
    }

    @Test
    public void unaSecurityExceptionEnElRecorridoCierraLaSesion() {
        GoogleSignIn.signIn("p1", "Ana");
        // The activity is not made visible and the looper is not idled yet, so the walk's queued
        // work meets the refusal set on the next line.
        Robolectric.buildActivity(recordutils.class).create().start().resume();
        Games.refuseAccess(true);
        espera();
        // The SecurityException signs the player out and leaves the walk at step 0.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(0, recordutils.initcpu);
    }

    @Test
    public void recorridoConPuntuacionesSumaLoPendienteYLoSubeAlServidor() throws Exception {
        GoogleSignIn.signIn("p2", "Bea");
        long[] leidos = {10, 6, 4, 25, 100, 60, 40, 300, 20, 70, 90, 5};
        for (int i = 0; i < tablas.length; i++) {
            marcadores().submitScore(app.getString(tablas[i]), leidos[i]);
        }
        // Pending local counts: 2 played, 1 won, 1 lost, to be added to the leaderboard values.
        datos().edit().putInt("Records_Npartidas", 2).putInt("Records_Pganadas", 1).putInt("Records_Pperdidas", 1).commit();
        arranca();
        assertEquals(recordutils.numrec, recordutils.initcpu);
        assertEquals(0, recordutils.leido);
        // Worked example: 10 read plus 2 pending gives 12, 6 + 1 gives 7 and 4 + 1 gives 5;
        // pending counts are then zeroed in the static and in preferences.
        assertEquals(12, puntos(tablas[0]));
        assertEquals(7, puntos(tablas[1]));
        assertEquals(5, puntos(tablas[2]));
        assertEquals(0, recordutils.pnpar);
        assertEquals(0, datos().getInt("p2RecordsP_Npartidas", -5));
        JSONObject f = filaDe("p2");
        // The server row takes the merged counts and the best and worst values as read; 25 and 300
        // on the boards become PV 2.5 and MV 30.0, a tenth of each.
        int[] esperados = {12, 7, 5, 100, 60, 40, 20, 70, 90, 5};
        String[] claves = {"PJ", "PG", "PP", "MJ", "MG", "MP", "MejP", "MejM", "PerP", "PerM"};
        for (int i = 0; i < claves.length; i++) {
            assertEquals(claves[i], esperados[i], f.getInt(claves[i]));
        }
        assertEquals(2.5, f.getDouble("PV"), 1e-6);
        assertEquals(30.0, f.getDouble("MV"), 1e-6);
        assertTrue(logro("p2", R.string.achievement_ganar_mano_cpu));
        assertTrue(logro("p2", R.string.achievement_ganar_mano_cpu_50_o_ms));
        assertTrue(logro("p2", R.string.achievement_ganar_partida_cpu_50_o_ms));
        assertFalse(logro("p2", R.string.achievement_ganar_partida_cpu_100_o_ms));
        // The steps take the whole part of PV: 2.5 gives 2.
        assertEquals(2, AchievementsClient.getSteps("p2", app.getString(R.string.achievement_conseguir_100_victorias_ponderadas)));
    }

    @Test
    public void recorridoQueLeeLaPrimeraPuntuacionTardeVuelveAEmpezar() throws Exception {
        GoogleSignIn.signIn("p7", "Eva");
        // Only the fifth board, manos_jugadas, has a score, so the first four loads return
        // nothing.
        marcadores().submitScore(app.getString(R.string.leaderboard_manos_jugadas_cpu), 80);
        arranca();
        assertEquals(recordutils.numrec, recordutils.initcpu);
        // leido ends at 0 and the 80 still reaches nman and the server row.
        assertEquals(0, recordutils.leido);
        assertEquals(80, recordutils.nman);
        assertEquals(80, filaDe("p7").getInt("MJ"));
    }

    @Test
    public void cargaQueFallaSinAmigosPasaALaColeccionPublica() {
        GoogleSignIn.signIn("p1", "Ana");
        // One failure carrying this message must move collection from 3 to 0 and let the walk
        // finish.
        LeaderboardsClient.failNextLoads("26703: no friends", 1);
        arranca();
        assertEquals(0, recordutils.collection);
        assertEquals(recordutils.numrec, recordutils.initcpu);
    }

    @Test
    public void cargaQueFallaConTiempoAgotadoSeSaltaElPasoSinRecord() {
        GoogleSignIn.signIn("p1", "Ana");
        // A timeout failure on every retry must not leave a timer, and the walk still reaches
        // numrec.
        LeaderboardsClient.failNextLoads("26504: timeout", recordutils.maxreint);
        arranca();
        assertNull(recordutils.timer3);
        assertEquals(recordutils.numrec, recordutils.initcpu);
    }

    @Test
    public void cargasQueFallanReintentanYElTemporizadorSigueElRecorrido() {
        GoogleSignIn.signIn("p8", "Flor");
        marcadores().submitScore(app.getString(R.string.leaderboard_partidas_jugadas_cpu), 33);
        marcadores().submitScore(app.getString(R.string.leaderboard_partidas_ganadas_cpu), 20);
        marcadores().submitScore(app.getString(R.string.leaderboard_partidas_perdidas_cpu), 13);
        // Any other failure on every retry stops the walk at 0 and leaves timer3 set for a later
        // attempt.
        LeaderboardsClient.failNextLoads("500: error", recordutils.maxreint);
        arranca();
        assertEquals(0, recordutils.initcpu);
        assertNotNull(recordutils.timer3);
        // The real timer is cancelled and its task is run by hand, so the retry happens at once.
        recordutils.timer3.cancel();
        r.myTimerTask3.run();
        espera();
        assertNull(recordutils.timer3);
        assertEquals(recordutils.numrec, recordutils.initcpu);
        // The retried walk finishes and reads 33 from partidas_jugadas.
        assertEquals(33, recordutils.npar);
    }

    @Test
    public void actpendSubeLoPendienteYLoReinicia() {
        GoogleSignIn.signIn("p5", "Dani");
        arranca();
        recordutils.npar = 9; recordutils.pnpar = 1;
        recordutils.pargan = 5; recordutils.ppargan = 1;
        recordutils.parper = 4; recordutils.pparper = 1;
        recordutils.pond = 2.5f; recordutils.ppond = 1;
        recordutils.nman = 30; recordutils.pnman = 2;
        recordutils.mangan = 20; recordutils.pmangan = 1;
        recordutils.manper = 10; recordutils.pmanper = 1;
        recordutils.mpond = 6.5f; recordutils.pmpond = 1;
        recordutils.pmejpar = 15; recordutils.pmejman = 60;
        recordutils.pperpar = 95; recordutils.pperman = 3;
        // Uploads the totals (npar 9, not 9 + 1); averages go up times ten, so pond 2.5 becomes 25
        // and mpond 6.5 becomes 65, and best and worst come from the pending p fields.
        r.actpend();
        long[] subidos = {9, 5, 4, 25, 30, 20, 10, 65, 15, 60, 95, 3};
        for (int i = 0; i < tablas.length; i++) {
            assertEquals(app.getString(tablas[i]), subidos[i], puntos(tablas[i]));
        }
        // After the upload the pending counts are 0 and the pending bests and worsts are back at
        // their ±1000 unset values.
        assertEquals(0, recordutils.pnpar + recordutils.ppargan + recordutils.pparper + recordutils.pnman
                + recordutils.pmangan + recordutils.pmanper);
        assertEquals(0f, recordutils.ppond + recordutils.pmpond, 0f);
        assertEquals(1000, recordutils.pmejpar);
        assertEquals(1000, recordutils.pperpar);
        assertEquals(-1000, recordutils.pmejman);
        assertEquals(-1000, recordutils.pperman);
    }

    @Test
    public void cargaDelServidorSumaLoPendienteYLoSube() throws Exception {
        post("OL_INS.php", "username=p3&" + fila);
        // Counts still waiting for the server (RecordsS_), with a local best hand of 130.
        datos().edit().putInt("RecordsS_Npartidas", 2).putInt("RecordsS_Pganadas", 1).putInt("RecordsS_Mmano", 130).commit();
        GoogleSignIn.signIn("p3", "Carla");
        arranca();
        assertTrue(r.sqldat);
        assertEquals(recordutils.numrec, recordutils.initcpu);
        // Worked example: server PJ 50 plus 2 pending gives 52, PG 30 + 1 gives 31, and the local
        // 130 beats the server's MejM of 120.
        assertEquals(52, recordutils.npar);
        assertEquals(31, recordutils.pargan);
        assertEquals(20, recordutils.parper);
        assertEquals(12.5f, recordutils.pond, 0f);
        assertEquals(40, recordutils.mejpar);
        assertEquals(95, recordutils.perpar);
        assertEquals(400, recordutils.nman);
        assertEquals(220, recordutils.mangan);
        assertEquals(180, recordutils.manper);
        assertEquals(60.5f, recordutils.mpond, 0f);
        assertEquals(130, recordutils.mejman);
        assertEquals(10, recordutils.perman);
        JSONObject f = filaDe("p3");
        assertEquals(52, f.getInt("PJ"));
        assertEquals(31, f.getInt("PG"));
        assertEquals(130, f.getInt("MejM"));
        // Once the row is updated the server-pending values are cleared in the statics and in
        // preferences, with RecordsS_Mmano back at -1000.
        assertEquals(0, recordutils.spnpar);
        assertEquals(0, recordutils.sppargan);
        assertEquals(-1000, recordutils.spmejman);
        assertEquals(0, datos().getInt("p3RecordsS_Npartidas", -5));
        assertEquals(-1000, datos().getInt("RecordsS_Mmano", -5));
        assertTrue(logro("p3", R.string.achievement_ganar_mano_cpu));
        assertTrue(logro("p3", R.string.achievement_ganar_mano_cpu_100_o_ms));
        assertTrue(logro("p3", R.string.achievement_ganar_partida_cpu_50_o_ms));
        assertFalse(logro("p3", R.string.achievement_dejar_oponente_a_0));
        // pond 12.5 gives 12 steps.
        assertEquals(12, AchievementsClient.getSteps("p3", app.getString(R.string.achievement_conseguir_100_victorias_ponderadas)));
    }

    @Test
    public void subidaTrasUnaPartidaInsertaOActualiza() throws Exception {
        GoogleSignIn.signIn("p4", "Dora");
        arranca();
        recordutils.npar = 1;
        recordutils.spnpar = 1;
        // Passing true uploads at once; with no row for p4 the upload creates one with PJ 1 and
        // clears spnpar.
        r.guardrecords(true);
        espera();
        assertEquals(1, filaDe("p4").getInt("PJ"));
        assertEquals(0, recordutils.spnpar);

        controlador.pause().stop().destroy();
        // initcpu is reset because the static keeps numrec from the first run, and the new walk
        // must run again to find the new row.
        recordutils.initcpu = 0;
        arranca();
        assertTrue(r.sqldat);
        recordutils.npar = 2;
        recordutils.spnpar = 1;
        // With sqldat now true, the same call updates the existing row to PJ 2.
        r.guardrecords(true);
        espera();
        assertEquals(2, filaDe("p4").getInt("PJ"));
        assertEquals(0, recordutils.spnpar);
        assertEquals(0, datos().getInt("p4RecordsS_Npartidas", -5));
    }

    @Test
    public void sinServidorORespuestaDistintaDe1NoSeBorraNada() throws Exception {
        post("OL_INS.php", "username=p6&" + fila);
        GoogleSignIn.signIn("p6", "Elena");
        arranca();
        assertTrue(r.sqldat);
        recordutils.spnpar = 2;
        // With the server stopped the upload fails, so spnpar stays 2 and is also saved to
        // preferences.
        http.stop(0);
        r.guardrecords(true);
        espera();
        assertEquals(2, recordutils.spnpar);
        assertEquals(2, datos().getInt("RecordsS_Npartidas", -5));

        // A new server on a new port, with servidor pointed at it; spnpar must still not be
        // cleared after this upload.
        http = servidor.arranca(0);
        recordutils.servidor = "http://localhost:" + http.getAddress().getPort() + "/php/";
        r.guardrecords(true);
        espera();
        assertEquals(2, recordutils.spnpar);
    }
}
