/*
 * Keeps a player's play statistics in static fields and keeps them in step across three stores:
 * SharedPreferences, Play Games leaderboards and a remote HTTP endpoint. Each of the twelve
 * statistics has a total, a p-prefixed copy waiting for leaderboard submission and an sp-prefixed
 * copy waiting for the server. cguardrecords and cargarecords persist all three sets under keys
 * prefixed by the player id, or by an empty prefix for the device-wide copy. After sign-in,
 * Connected looks up the player and starts getSQL: a parsed server record sets initcpu to numrec,
 * and otherwise a chain of load and processResult methods walks initcpu from 0 to 11. At each
 * stage one leaderboard score is merged with its pending copy, possibly submitted and saved, and
 * the next stage is started; loads retry up to maxreint times, then a Timer restarts the stage
 * through recact, and actualizacpu runs after every stage to decide what follows.
 */
package com.selbeno.ocholoco;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * As an Activity, its lifecycle callbacks (onCreate, onStart, onResume, onPause) drive loading,
 * sign-in and saving. The record values live in static fields, so they outlive any one instance
 * and are shared by every callback and background task below.
 */
public class recordutils extends Activity {


    static InterstitialAd interstitial, interstitial4;
    /**
     * Retry cap for a stage's load. reintentos starts at 0, each failure adds one, and a retry
     * happens only while the count is below this value, so with 3 a load is tried three times
     * before tim() takes over. The processResult retry paths also ignore the cap while online is
     * true.
     */
    public static int maxreint = 3;
    /**
     * Built in onCreate from the default games options; signOut and signInSilently create their
     * own clients instead of using this one.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set in onCreate to the default games options. Connected checks the last account's granted
     * permissions against its scopes before it asks for the current player.
     */
    GoogleSignInOptions signInOptions;
    /**
     * The single retry timer shared by all stages. While it is non-null a retry is already
     * scheduled, so tim() does nothing; onPause and the timer task itself cancel it and set it
     * back to null.
     */
    static Timer timer3;
    /**
     * numrec is the number of leaderboard stages: initcpu runs from 0 to 11, and reaching 12 means
     * every stage has been processed or a server record replaced them. guardrecords uploads to the
     * server only at that point, and actualizacpu's first branch is keyed on it.
     */
    static int numrec = 12,onumrec=8;
    /**
     * Collection argument for every loadPlayerCenteredScores call. A list-load failure whose
     * message starts with 26703 sets it to 0, and because the field is static and never set back,
     * every later list load of every stage then uses 0.
     */
    static int collection = 3;
    MyTimerTask3 myTimerTask3;
    /**
     * Three parallel sets of twelve values: plain names are totals, p-prefixed copies are amounts
     * not yet submitted to leaderboards, and sp-prefixed copies are amounts not yet sent to the
     * server. For counts and floats 0 means nothing is pending, while the four best and worst
     * values use defrec2 (-1000) or defrec3 (1000) as their empty marker.
     */
    static int nman, npar, pargan, parper, mangan, manper, mejman, mejpar, perman, perpar, pnman = 0, pnpar = 0, ppargan = 0, pparper = 0, pmangan = 0, pmanper = 0, pmejman, pmejpar, pperman, pperpar, spnman = 0, spnpar = 0, sppargan = 0, spparper = 0, spmangan = 0, spmanper = 0, spmejman, spmejpar, spperman, spperpar;
    /**
     * Floats are sent to leaderboards as value times 10 truncated and read back as raw score
     * divided by 10.0. For example, pond 4.56 is submitted as (long) 45.6 = 45, and a raw score of
     * 45 reads back as 4.5.
     */
    static float pond, ppond, mpond, pmpond, sppond, spmpond;
    /**
     * Snapshots taken in Connected when initcpu is 0. Stages 0 to 3 submit only when pparcpu is
     * positive and stages 4 to 7 only when pmcpu is positive; the best and worst stages ignore
     * both and check their own markers.
     */
    static long pparcpu, pmcpu;
    /**
     * Defaults and empty markers. defrec (0) is used for counts and floats, defrec2 (-1000) for
     * the two values merged by keeping the larger one, and defrec3 (1000) for the two merged by
     * keeping the smaller one. They are instance fields, so each instance carries its own copy.
     */
    int defrec = 0, defrec2 = -1000, defrec3 = 1000;
    /**
     * initcpu is the index of the stage in progress, and 12 means done. minrec (8) is the stage
     * count at which actualizacpu rebuilds the played counts from their won and lost parts. leido
     * stays -1 until some stage finds the player's own score, then holds that stage's index. anpar
     * and anman keep the raw leaderboard values read in stages 0 and 4.
     */
    static int initcpu, minrec = 8, leido = -1, anman, anpar;
    /**
     * Added to initcpu by tim() to detect progress between retries; the shown code only ever sets
     * it to 0.
     */
    int initonl = 0;
    /**
     * online, when true, lets the processResult retry paths go past maxreint. conectado marks that
     * Connected has run since the last onPause. sqldat becomes true once getSQL has parsed a
     * server record; it routes uploads to the update task and blocks actualizacpu's end-of-chain
     * branch.
     */
    boolean online = false, conectado = false, sqldat = false;
    static boolean isloading = false,isloading4 = false;
    /**
     * reintentos counts attempts at the current stage's load; actualizacpu, Connected and the
     * timer task reset it to 0.
     */
    int pungana, reintentos;
    /**
     * Timer period chosen by tim(): 10000 ms after progress, or 61000 ms when initonl + initcpu
     * still equals antinit, the sum recorded at the previous scheduling.
     */
    int delay = 10000, antinit = -1;
    /**
     * Id of the current Games player, also used as the SharedPreferences key prefix. It is empty
     * until getCurrentPlayer succeeds; while it is empty, guardrecords saves only the device-wide
     * copy and the insert and update tasks refuse to send.
     */
    static String cplayer = "";
    /**
     * Display name of the current player, sent with every server request as the playername field.
     */
    static String cplayern = "";
    /**
     * Base address; the server tasks append OL_GET.php, OL_INS.php or OL_UPD.php to it.
     */
    static String servidor = "https://www.cardgame-stats.example/php/";
    /**
     * Saves the records locally and, when conditions allow, uploads them. Only actualizacpu passes
     * true for online, after a completed chain; every other caller (stage handlers, onPause, the
     * server tasks) just persists locally.
     */
    public void guardrecords(boolean online) {

        // The empty-prefix copy is written first and unconditionally, so it holds the latest
        // values even before a player id is known; onStart and Connected read it back with
        // cargarecords(…, "", true).
        cguardrecords("");

        // The per-player copy and any upload need a known player id.
        if (!cplayer.equals("")) {
            cguardrecords(cplayer);
            if (initcpu == numrec && online && isSignedIn()) {
                // sqldat true means getSQL found a record for this player, so an update is sent;
                // otherwise a new record is inserted.
                if (sqldat) {
                    new actSQL().execute(cplayer);
                }else{
                    new guardSQL().execute(cplayer);
                }
            }
        }
    }

    /**
     * Writes all thirty-six values (twelve totals, twelve RecordsP_ pending amounts and twelve
     * RecordsS_ server-pending amounts) under keys prefixed by player. For example, player "abc"
     * gives the key "abcRecords_Npartidas", and the empty player gives "Records_Npartidas".
     */
    public void cguardrecords(String player) {
        // Every read and write in this class uses the same "OchoLoco" preferences file in private
        // mode.
        SharedPreferences.Editor editor = getSharedPreferences("OchoLoco", Context.MODE_PRIVATE).edit();
        editor.putInt(player + "Records_Npartidas", npar);
        editor.putInt(player + "Records_Pganadas", pargan);
        editor.putInt(player + "Records_Pperdidas", parper);
        editor.putInt(player + "Records_Nmanos", nman);
        editor.putInt(player + "Records_Mganadas", mangan);
        editor.putInt(player + "Records_Mperdidas", manper);
        editor.putFloat(player + "Records_Ponderadas", pond);
        editor.putInt(player + "Records_Mmano", mejman);
        editor.putInt(player + "Records_pmano", perman);
        editor.putInt(player + "Records_mpartida", mejpar);
        editor.putInt(player + "Records_ppartida", perpar);
        editor.putFloat(player + "Records_MPonderadas", mpond);
        editor.putInt(player + "RecordsP_Npartidas", pnpar);
        editor.putInt(player + "RecordsP_Pganadas", ppargan);
        editor.putInt(player + "RecordsP_Pperdidas", pparper);
        editor.putInt(player + "RecordsP_Nmanos", pnman);
        editor.putInt(player + "RecordsP_Mganadas", pmangan);
        editor.putInt(player + "RecordsP_Mperdidas", pmanper);
        editor.putFloat(player + "RecordsP_Ponderadas", ppond);
        editor.putInt(player + "RecordsP_Mmano", pmejman);
        editor.putInt(player + "RecordsP_pmano", pperman);
        editor.putInt(player + "RecordsP_mpartida", pmejpar);
        editor.putInt(player + "RecordsP_ppartida", pperpar);
        editor.putFloat(player + "RecordsP_MPonderadas", pmpond);
        editor.putInt(player + "RecordsS_Npartidas", spnpar);
        editor.putInt(player + "RecordsS_Pganadas", sppargan);
        editor.putInt(player + "RecordsS_Pperdidas", spparper);
        editor.putInt(player + "RecordsS_Nmanos", spnman);
        editor.putInt(player + "RecordsS_Mganadas", spmangan);
        editor.putInt(player + "RecordsS_Mperdidas", spmanper);
        editor.putFloat(player + "RecordsS_Ponderadas", sppond);
        editor.putInt(player + "RecordsS_Mmano", spmejman);
        editor.putInt(player + "RecordsS_pmano", spperman);
        editor.putInt(player + "RecordsS_mpartida", spmejpar);
        editor.putInt(player + "RecordsS_ppartida", spperpar);
        editor.putFloat(player + "RecordsS_MPonderadas", spmpond);
        // commit() writes synchronously, so the values are stored before this method returns,
        // including when onPause calls it.
        editor.commit();
    }

    /**
     * Loads the twelve totals for player, with missing keys falling back to 0 or to the -1000 and
     * 1000 markers. The pending values are replaced only when player is empty, or when it differs
     * from the stored "cplayer" and that stored id is not empty. Missing RecordsP_ keys default to
     * the total just read, so a device without saved pending keys treats its whole total as
     * pending; missing RecordsS_ keys default to their empty markers.
     */
    public void cargarecords(SharedPreferences sharedPref, String player,boolean inicia) {
        npar = sharedPref.getInt(player + "Records_Npartidas", defrec);
        nman = sharedPref.getInt(player + "Records_Nmanos", defrec);
        pargan = sharedPref.getInt(player + "Records_Pganadas", defrec);
        parper = sharedPref.getInt(player + "Records_Pperdidas", defrec);
        mangan = sharedPref.getInt(player + "Records_Mganadas", defrec);
        manper = sharedPref.getInt(player + "Records_Mperdidas", defrec);
        pond = sharedPref.getFloat(player + "Records_Ponderadas", defrec);
        mejman = sharedPref.getInt(player + "Records_Mmano", defrec2);
        perman = sharedPref.getInt(player + "Records_pmano", defrec2);
        mejpar = sharedPref.getInt(player + "Records_mpartida", defrec3);
        perpar = sharedPref.getInt(player + "Records_ppartida", defrec3);
        mpond = sharedPref.getFloat(player + "Records_MPonderadas", defrec);
        // pl is the id Connected stored after the previous successful player lookup. It is read
        // here before Connected writes the new id, which is how a different player is told apart
        // from a repeat of the same one.
        String pl = sharedPref.getString("cplayer", "");
        // When player equals pl, or pl is empty, the pending values already in memory are kept.
        // Amounts gathered under the empty prefix therefore carry over to the player found on
        // first sign-in and are later saved under that player's prefix.
        if (player.equals("") || (!player.equals(pl) && !pl.equals(""))) {
            pnpar = sharedPref.getInt(player + "RecordsP_Npartidas", npar);
            Depuracion("pnpar1:" + pnpar);
            pnman = sharedPref.getInt(player + "RecordsP_Nmanos", nman);
            ppargan = sharedPref.getInt(player + "RecordsP_Pganadas", pargan);
            pparper = sharedPref.getInt(player + "RecordsP_Pperdidas", parper);
            pmangan = sharedPref.getInt(player + "RecordsP_Mganadas", mangan);
            pmanper = sharedPref.getInt(player + "RecordsP_Mperdidas", manper);
            ppond = sharedPref.getFloat(player + "RecordsP_Ponderadas", pond);
            pmejman = sharedPref.getInt(player + "RecordsP_Mmano", mejman);
            pperman = sharedPref.getInt(player + "RecordsP_pmano", perman);
            pmejpar = sharedPref.getInt(player + "RecordsP_mpartida", mejpar);
            pperpar = sharedPref.getInt(player + "RecordsP_ppartida", perpar);
            pmpond = sharedPref.getFloat(player + "RecordsP_MPonderadas", mpond);
            // The server-pending copies have no total to default to, so they start at the empty
            // markers.
            spnpar = sharedPref.getInt(player + "RecordsS_Npartidas", defrec);
            spnman = sharedPref.getInt(player + "RecordsS_Nmanos", defrec);
            sppargan = sharedPref.getInt(player + "RecordsS_Pganadas", defrec);
            spparper = sharedPref.getInt(player + "RecordsS_Pperdidas", defrec);
            spmangan = sharedPref.getInt(player + "RecordsS_Mganadas", defrec);
            spmanper = sharedPref.getInt(player + "RecordsS_Mperdidas", defrec);
            sppond = sharedPref.getFloat(player + "RecordsS_Ponderadas", defrec);
            spmejman = sharedPref.getInt(player + "RecordsS_Mmano", defrec2);
            spperman = sharedPref.getInt(player + "RecordsS_pmano", defrec2);
            spmejpar = sharedPref.getInt(player + "RecordsS_mpartida", defrec3);
            spperpar = sharedPref.getInt(player + "RecordsS_ppartida", defrec3);
            spmpond = sharedPref.getFloat(player + "RecordsS_MPonderadas", defrec);
        }
        Depuracion("pnpar2:" + pnpar);

        // actualizacpu runs only when a different player is loaded, the chain is unfinished and
        // inicia is true. Connected and onStart pass true; actualizacpu passes false so that its
        // own reload cannot call back into it.
        if (!player.equals("") && !player.equals(pl) && initcpu != numrec&&inicia) {
             actualizacpu();
        }
    }

    /**
     * Signed in means a last signed-in account exists. Most Games calls and retries check it
     * first, so a sign-out stops the chain at the next callback.
     */
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }


    /**
     * Runs after sign-in is confirmed, from onCreate, onResume or silent sign-in. The player
     * lookup is asynchronous, so the code after the request always runs before its callback: at
     * initcpu 0 it takes the pending snapshots, and otherwise it resumes the current stage.
     */
    @SuppressLint("MissingPermission")
    public void Connected() {
        final SharedPreferences sharedPref = getSharedPreferences("OchoLoco", Context.MODE_PRIVATE);
        // Before the chain starts, the device-wide copy is reloaded, which also replaces the
        // pending values because player is empty.
        if (initcpu == 0) {
            cargarecords(sharedPref, "",true);
        }
        conectado = true;
        // Cleared on every connection so that getSQL parses the server record again for whichever
        // player is found.
        sqldat = false;
        final GamesClient gac = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        // Games popups such as achievement banners are anchored to this activity's root content
        // view, at the top and centred.
        gac.setViewForPopups(findViewById(android.R.id.content));
        gac.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // The id and name are cleared before the lookup, so guardrecords and the server tasks skip
        // per-player work until the current player is known.
        cplayer = "";
        cplayern = "";
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(this);
        // Without the scopes of signInOptions granted, no lookup happens and cplayer stays empty
        // for this connection.
        if (GoogleSignIn.hasPermissions(gsa, signInOptions.getScopeArray())) {
            Games.getPlayersClient(this, gsa);
            Games.getPlayersClient(this, gsa).getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            // From here on, cplayer is the key prefix for saves and the username
                            // sent to the server.
                            cplayer = player.getPlayerId();
                            cplayern = player.getDisplayName();
                            // The player's records are loaded and the server is queried only
                            // before the chain has started (0) or after it has finished (numrec).
                            // In the middle of the chain, the stages are merging the in-memory
                            // values, so they are left alone.
                            if (initcpu == 0 || initcpu == numrec) {
                                cargarecords(sharedPref, cplayer,true);
                                SharedPreferences.Editor editor = sharedPref.edit();

                                // Stored after cargarecords has run, so that call compared the new
                                // id against the previous player's id.
                                editor.putString("cplayer", cplayer);
                                editor.commit();
                                // getSQL decides the path. A parsed server record ends the chain
                                // by setting initcpu to numrec; no record while initcpu is still 0
                                // makes its onPostExecute start stage 0 with lPJ_CPU.
                                new getSQL(recordutils.this).execute(cplayer);
                            }

                        }
                    });
        }
        // Fresh start: initonl and leido are reset and the snapshots are taken that stages 0 to 7
        // use to decide whether to submit.
        if (initcpu == 0) {
            initcpu = 0;
            initonl = 0;
            leido = -1;
            // pparcpu is positive when any pending amount for stages 0 to 3 is, and pnpar joins
            // only when positive. The cast binds before the multiplication: with pnpar 3, ppargan
            // 1, pparper 2 and ppond 0.5, the result is 3 + 1 + 2 + (long) 0.5 * 10 = 6, while
            // ppond 2.7 alone would give 20.
            if (pnpar > 0) {
                pparcpu = pnpar + ppargan + pparper + (long) ppond * 10;
            } else {
                pparcpu = ppargan + pparper + (long) ppond * 10;
            }
            // Same rule for stages 4 to 7. For example, pnman 0, pmangan 2, pmanper 1 and pmpond
            // 1.5 give 2 + 1 + 10 = 13, so those stages will submit.
            if (pnman > 0) {
                pmcpu = pnman + pmangan + pmanper + (long) pmpond * 10;
            } else {
                pmcpu = pmangan + pmanper + (long) pmpond * 10;
            }
            // Stage 0's load starts with a fresh attempt count.
            reintentos = 0;
        } else {
            // A reconnection part-way through the chain restarts the current stage's list load
            // without resetting leido or the snapshots.
            recactl();
        }

    }

    /**
     * Start PJ_CPU
     */

    private void lPJ_CPU() {
        // Stage 0 list load: a one-entry, player-centred page of the leaderboard merged into npar,
        // with forceReload true. Success always passes the result to processResultPJ_CPU as a list
        // result (grandes true, otro false); failures follow the rules below.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_jugadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPJ_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure whose message starts with 26703 switches the shared collection
                        // to 0 and retries immediately while signed in, without counting an
                        // attempt.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPJ_CPU();
                            }
                            return;
                        }
                        // Any other failure counts an attempt. A message starting with 26504 on
                        // exactly the maxreint-th attempt takes the no-data path. Otherwise the
                        // load is retried while signed in and under the cap, and beyond that tim()
                        // schedules a later retry.
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {

                            // The no-data path runs only while npar still holds its default 0.
                            // processResultPJ_CPU then loads nothing, sets npar to pnpar and
                            // advances. When npar is not 0, this handler starts nothing further.
                            if (isSignedIn() && npar == defrec) {
                                processResultPJ_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lPJ_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 0 own-score load. It is used when the list page's first entry belongs to another
     * player, and by the timer task through recact at initcpu 0.
     */
    private void iPJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A non-null wrapper goes to processResultPJ_CPU as a single-score result
                        // (grandes false, otro true). The score inside may still be null, in which
                        // case anpar stays 0.
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            // A null wrapper counts as a failed attempt under the same cap as a
                            // failure.
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPJ_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures of the own-score load have no 26703 or 26504 special cases;
                        // they simply retry under the cap and then fall back to the timer.
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPJ_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Called after every stage advance, from cargarecords and from getSQL. It always clears
     * reintentos for the next load, then acts in only two situations: all stages done without a
     * server record, and the stage count exactly minrec with reads that began at stage 0.
     */
    public void actualizacpu() {
        reintentos = 0;
        // At the end of a chain without server data, leido decides what follows.
        if (initcpu == numrec && !sqldat) {
            Depuracion("init10:" + leido);
            // leido > 0 means the player's own score was first found at a later stage, so earlier
            // stages merged without a leaderboard value. The chain restarts at stage 0 with leido
            // 0, so every stage now starts from its pending amount and may submit. For example,
            // leido 3 leads to a second pass starting at initcpu 0.
            if (leido > 0) {
                initcpu = 0;
                initonl = 0;
                reintentos = 0;
                leido = 0;
                try {
                    lPJ_CPU();
                } catch (SecurityException se) {
                    // A SecurityException from the Games client signs the account out through
                    // desconectabotones.
                    desconectabotones();

                }
            } else if (leido == 0) {
                actpend();
                guardrecords(true);

            } else if (leido == -1) {
                cargarecords(getSharedPreferences("OchoLoco", Context.MODE_PRIVATE), cplayer,false);
            }
        } else if (initcpu == minrec && leido == 0) {
            pnpar = pargan + parper - anpar;
            npar = pargan + parper;
            // The hand count only moves up: it is rebuilt from won plus lost hands only when that
            // sum exceeds nman, and pnman becomes the excess over anman.
            if (nman < mangan + manper) {
                pnman = mangan + manper - anman;
                nman = mangan + manper;
            }
            // npar / 2 is integer division, so with npar 101 the threshold is 50 and pond must be
            // above 50.0.
            if (npar >= 100 && pond > npar / 2 && isSignedIn()) {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
            }
            // Submits what the rebuild left pending and saves locally only; the server upload
            // waits for the completed chain.
            actpend();
            guardrecords(false);

        }
    }

    /**
     * For each statistic with something pending, submits it and clears the pending copy. Nothing
     * happens while signed out, so pending amounts survive until a later call.
     */
    protected void actpend() {
        if (isSignedIn()) {
            // Counts submit the full total, not the pending amount, whenever the pending amount is
            // above 0; for example, pnpar 2 with npar 50 submits 50.
            if (pnpar > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                pnpar = 0;
            }
            if (ppargan > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                ppargan = 0;
            }
            if (pparper > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                pparper = 0;
            }
            // Floats go out as the total times 10 truncated, for example pond 7.25 gives 72.
            if (ppond > 0) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(getString(R.string.leaderboard_partidas_victorias_cpu), (long) (pond*10));
                ppond = 0;
            }
            if (pnman > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                pnman = 0;
            }
            if (pmangan > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                pmangan = 0;
            }
            if (pmanper > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                pmanper = 0;
            }
            if (pmpond > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_manos_victorias_cpu), (long) (mpond*10));
                pmpond = 0;
            }
            // The best and worst values submit the pending value itself, and only when it differs
            // from its marker (1000 or -1000); the total is not used.
            if (pmejpar != defrec3) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_mejor_partida_cpu), pmejpar);
                pmejpar = defrec3;
            }
            if (pmejman != defrec2) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejman);
                pmejman =defrec2;
            }
            if (pperpar != defrec3) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_peor_partida_cpu), pperpar);
                pperpar =defrec3;
            }
            if (pperman != defrec2) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_peor_mano_cpu), pperman);
                pperman =defrec2;
            }
           }
    }

    /**
     * Folds the server-pending amounts into the totals just parsed from the server. It runs on
     * getSQL's background thread and, if anything changed, sends the new totals with actSQL. The
     * sp copies are cleared only when that update answers "1".
     */
    protected void actpendSQL() {
        boolean sup = false;
        // Counts and floats are added: for example, a server npar of 40 with spnpar 3 gives 43.
        if (spnpar > 0) {
            npar += spnpar;
            sup = true;
        }

        if (sppargan > 0) {
            pargan += sppargan;
            sup = true;
        }
        if (spparper > 0) {
            parper += spparper;
            sup = true;
        }
        // Floats use the same "above 0" test as the counts.
        if (sppond > 0) {
            pond += sppond;
            sup = true;
        }
        if (spnman > 0) {
            nman += spnman;
            sup = true;
        }
        if (spmangan > 0) {
            mangan += spmangan;
            sup = true;
        }
        if (spmanper > 0) {
            manper += spmanper;
            sup = true;
        }
        if (spmpond > 0) {
            mpond += spmpond;
            sup = true;
        }
        // 1000 marks "nothing pending"; otherwise the smaller value wins. For example, spmejpar 12
        // replaces a mejpar of 20, but 25 would not.
        if (spmejpar != defrec3 && spmejpar < mejpar) {
            mejpar = spmejpar;
            sup = true;
        }
        if (spperpar != defrec3 && spperpar < perpar) {
            perpar = spperpar;
            sup = true;
        }
        // -1000 marks "nothing pending"; otherwise the larger value wins.
        if (spmejman != defrec2 && spmejman > mejman) {
            mejman = spmejman;
            sup = true;
        }
        if (spperman != defrec2 && spperman > perman) {
            perman = spperman;
            sup = true;
        }

        // With no change the server already has these totals, so no update is sent.
        if (sup) {
            new actSQL().execute(cplayer);
        }
    }

    /**
     * Response to a SecurityException from any Games call: signs out if an account is still
     * present.
     */
    protected void desconectabotones() {
        if (isSignedIn()) {
            signOut();
        }
    }

    /**
     * Signs out through a client built from the default games options. The completion listener is
     * empty, so conectado, initcpu and the records keep their values.
     */
    protected void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }


    /**
     * Stage 5 list load for the leaderboard merged into mangan; the same failure rules as stage 0
     * apply.
     */
    private void lMG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMG_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMG_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                            // The no-data path for this stage runs only while mangan is still 0.
                            if (isSignedIn() && mangan == defrec) {
                                processResultMG_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lMG_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 5 own-score load, used when the list's first entry belongs to another player and by
     * timer retries at initcpu 5.
     */
    private void iMG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_ganadas_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMG_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMG_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 4 handler. Like stage 0, it keeps the loaded score in anman and sets nman to anman +
     * pnman; for example, a leaderboard value of 120 and pnman 4 give 124. It then advances to
     * stage 5 and starts lMG_CPU.
     */
    private void processResultMJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            // Each handler checks its own stage index, so a late or repeated callback for a stage
            // that has already advanced only releases its buffer.
            if (initcpu == 4) {
                // A list result that arrived as null counts as a failed attempt. It is retried
                // while under maxreint, or at any count while online is true, and otherwise left
                // to the timer.
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        // online, when true, lifts the cap here, so retries continue as long as
                        // the account stays signed in.
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMJ_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMJ_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // anman is reset so that an empty page or a null own score counts as 0 on the
                    // leaderboard.
                    anman = 0;
                    if (grandes) {
                        // An empty page leaves anman at 0 and leido unchanged. Only the player's
                        // own entry in position 0 counts as a read, and the first read stores this
                        // stage's index in leido.
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                anman = (int) leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore();
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                if (isSignedIn()) {
                                    iMJ_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                anman = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // For example, anman 0 with pnman 4 gives nman 4, the case in which submission
                    // is allowed even without a read.
                    nman = anman + pnman;
                    // Submission needs pmcpu > 0 and either a read at some stage (leido != -1) or
                    // anman 0, in which case nman equals pnman.
                    if (pmcpu > 0 && (leido != -1 || nman == pnman)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                            // anman follows the submitted total when it grew, so the later rebuild
                            // at stage count minrec measures the excess against this value.
                            if (nman > anman) {
                                anman = nman;
                            }
                            // The pending amount is cleared only after a submission and saved
                            // immediately, so a reload doesn't bring it back as pending.
                            if (pnman > 0) {
                                pnman = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // The stage advances whether or not anything was submitted. actualizacpu runs
                    // before the next load, so that load starts with reintentos 0.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lMG_CPU();
                    }
                }

            }
            // List buffers are released once read; single-score results are not released here.
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 6 list load for the leaderboard merged into manper.
     */
    private void lMP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_perdidas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMP_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                            // No-data path only while manper is still 0.
                            if (isSignedIn() && manper == defrec) {
                                processResultMP_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lMP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 6 own-score load, used for another player's entry and for timer retries at initcpu 6.
     */
    private void iMP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_perdidas_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMP_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 5 handler. Once a read is confirmed, mangan is rebuilt as pmangan plus the loaded
     * score; for example, pmangan 2 and a raw score of 40 give 42. It submits under the pmcpu
     * rule, unlocks achievement_ganar_mano_cpu when mangan is positive after a read, then advances
     * to stage 6 and starts lMP_CPU.
     */
    private void processResultMG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            // The current total is kept in mgu so it can be restored when the page belongs to
            // another player.
            int mgu = 0;
            if (initcpu == 5) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMG_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMG_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    mgu = mangan;
                    // After a read, the total restarts from the pending amount so the loaded score
                    // is added to it, and an empty page leaves mangan equal to pmangan. Before any
                    // read, the stored total stands unless a score is loaded.
                    if (leido != -1) {
                        mangan = pmangan;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The raw long score is added to the int pending amount and cast
                                // back to int.
                                mangan = (int) (pmangan + leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore());
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                mangan = mgu;
                                if (isSignedIn()) {
                                    iMG_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            // A null score inside the wrapper leaves mangan as set above, but
                            // leido is still marked.
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                mangan = (int) (pmangan + leaderboardScoreAnnotatedData.get().getRawScore());
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Without a read, mangan is still the stored total, so this equality holds
                    // only when that total equals pmangan, as it does when cargarecords defaulted
                    // the pending copy to the total.
                    if (pmcpu > 0 && (leido != -1 || mangan == pmangan)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                            if (pmangan > 0) {
                                pmangan = 0;
                                guardrecords(false);
                            }
                        }
                    }

                    initcpu++;
                    actualizacpu();
                    // Tied to a confirmed read, so a stored total alone never unlocks the
                    // achievement.
                    if (mangan > 0 && isSignedIn() && leido != -1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
                    }
                    if (isSignedIn())
                        lMP_CPU();
                }
            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 7 list load for the leaderboard merged into the float mpond.
     */
    private void lMV_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_victorias_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMV_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMV_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {

                            // No-data path only while mpond is still 0.
                            if (isSignedIn() && mpond == defrec) {
                                processResultMV_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lMV_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 7 own-score load, used for another player's entry and for timer retries at initcpu 7.
     */
    private void iMV_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_victorias_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMV_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMV_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMV_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 6 handler: the same merge as stage 5, applied to manper and pmanper. For example,
     * pmanper 1 plus a raw score of 30 gives 31. It submits under the pmcpu rule, advances to
     * stage 7 and starts lMV_CPU.
     */
    private void processResultMP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            if (initcpu == 6) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // mpu restores the stored total when the page's first entry is another player.
                    int mpu = manper;
                    if (leido != -1) {
                        manper = pmanper;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Pending amount plus loaded score; after a read, an empty page
                                // leaves manper equal to pmanper.
                                manper = (int) (pmanper + leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore());
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                manper = mpu;
                                if (isSignedIn()) {
                                    iMP_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                manper = (int) (pmanper + leaderboardScoreAnnotatedData.get().getRawScore());
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Same submission rule as stage 5: pmcpu positive and either a read or an
                    // unchanged pending total.
                    if (pmcpu > 0 && (leido != -1 || manper == pmanper)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                            if (pmanper > 0) {
                                pmanper = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lMV_CPU();
                }
            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 8 list load for the leaderboard merged into mejpar.
     */
    private void lMejP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMejP_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {

                            // No-data path only while mejpar is still its 1000 marker.
                            if (isSignedIn() && mejpar == defrec3 ) {
                                processResultMejP_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lMejP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 8 own-score load, used for another player's entry and for timer retries at initcpu 8.
     */
    private void iMejP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_partida_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMejP_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMejP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 7 handler for the float mpond. Advancing from here makes initcpu 8, equal to minrec,
     * so actualizacpu may rebuild the played counts before lMejP_CPU starts stage 8.
     */
    private void processResultMV_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            if (initcpu == 7) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMV_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMV_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // mvu keeps the stored float so it can be restored when the page belongs to
                    // another player.
                    float mvu = mpond;
                    if (leido != -1) {
                        mpond = pmpond;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The raw score is divided by 10.0 and added to pmpond: for
                                // example, raw 125 with pmpond 0.5 gives 13.0, which is submitted
                                // below as (long) (13.0 * 10) = 130.
                                mpond = (float) (pmpond + leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore()/10.0);
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                mpond = mvu;
                                if (isSignedIn()) {
                                    iMV_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                mpond = (float) (pmpond + leaderboardScoreAnnotatedData.get().getRawScore()/10.0);
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Without a read, mpond keeps the stored total, so this float equality holds
                    // when that total equals pmpond, as after cargarecords defaulted the pending
                    // copy.
                    if (pmcpu > 0 && (leido != -1 || mpond == pmpond)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_victorias_cpu), (long) (mpond*10));
                            if (pmpond > 0) {
                                pmpond = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // After this increment initcpu equals minrec, which is the only point where
                    // actualizacpu's rebuild branch can run.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lMejP_CPU();
                }

            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 1 list load for the leaderboard merged into pargan.
     */
    private void lPG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPG_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPG_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {

                            // No-data path only while pargan is still 0.
                            if (isSignedIn() && pargan == defrec) {
                                processResultPG_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lPG_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 1 own-score load, used for another player's entry and for timer retries at initcpu 1.
     */
    private void iPG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPG_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPG_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 0 handler, where the chain normally starts. It keeps the loaded score in anpar, sets
     * npar to anpar + pnpar, submits under the pparcpu rule, clears and saves pnpar, then advances
     * to stage 1 and starts lPG_CPU.
     */
    private void processResultPJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            // Callbacks that arrive after the chain has moved past stage 0 only release their
            // buffer.
            if (initcpu == 0) {

                if (leaderboardScoresAnnotatedData == null && grandes) {

                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iPJ_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lPJ_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // anpar is reset so an empty page, a null own score or the no-data path counts
                    // as 0.
                    anpar = 0;
                    if (grandes) {
                       if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                          if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                               anpar = (int) leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore();
                               if (leido == -1) {
                                    leido = initcpu;
                               }
                          }else{
                               if (isSignedIn()) {
                                   iPJ_CPU();
                               }
                              leaderboardScoresAnnotatedData.get().release();
                              return;
                          }
                       }
                    } else {
                        // Neither flag set is the no-data path from a 26504 failure: nothing is
                        // loaded and leido is left as it is.
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                anpar = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // For example, a leaderboard value of 45 plus 3 pending gives npar 48; on the
                    // no-data path npar is just pnpar.
                    npar = anpar + pnpar;
                    // Submits only if something was pending for stages 0 to 3 at connect time, and
                    // only when the player's score was read or anpar is 0.
                    if (pparcpu > 0 && (leido != -1 || npar == pnpar)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                            // anpar follows the submitted total when it grew, so the rebuild at
                            // stage count minrec (pnpar = pargan + parper - anpar) measures
                            // against what was submitted.
                            if (npar > anpar) {
                                anpar = npar;
                            }
                            if (pnpar > 0) {
                                pnpar = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // Stage 0 done: initcpu becomes 1, actualizacpu clears reintentos, and stage
                    // 1's list load starts.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lPG_CPU();
                }
            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 2 list load for the leaderboard merged into parper.
     */
    private void lPP_CPU() {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_perdidas_cpu), 2, collection, 1, true)
                    .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                            processResultPP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (e.getMessage().startsWith(Integer.toString(26703))) {
                                Depuracion("no_friends:" + initcpu);
                                collection = 0;
                                if (isSignedIn()) {
                                    lPP_CPU();
                                }
                                return;
                            }
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                // No-data path only while parper is still 0.
                                if (isSignedIn() && parper == defrec) {
                                    processResultPP_CPU(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lPP_CPU();
                            } else {
                                tim();
                            }
                        }
                    });
    }

    /**
     * Stage 2 own-score load, used for another player's entry and for timer retries at initcpu 2.
     */
    private void iPP_CPU() {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_perdidas_cpu), 2, 0)
                    .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                            if (leaderboardScoreAnnotatedData != null) {
                                processResultPP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                            } else {
                                reintentos++;
                                if (isSignedIn() && reintentos < maxreint) {
                                    iPP_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPP_CPU();
                            } else {
                                tim();
                            }
                        }
                    });
    }

    /**
     * Stage 1 handler: pargan becomes ppargan plus the loaded score, for example 2 + 25 = 27. It
     * submits under the pparcpu rule, advances to stage 2 and starts lPP_CPU.
     */
    private void processResultPG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            if (initcpu == 1) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iPG_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lPG_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // pgu keeps the stored total so it can be put back when the first entry is
                    // another player's.
                    int pgu = pargan;
                    // After a read the total restarts from the pending amount; before any read the
                    // stored total stands unless a score is loaded.
                    if (leido != -1) {
                        pargan = ppargan;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                pargan = (int) (ppargan + leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore());
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                // The stage is retried through the own-score load with the
                                // original total restored, and the chain does not advance.
                                pargan = pgu;
                                if (isSignedIn()) {
                                    iPG_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            // A null score inside the wrapper leaves pargan as set above but still
                            // marks leido.
                            if (leaderboardScoreAnnotatedData.get() != null) {

                                pargan = (int) (ppargan + leaderboardScoreAnnotatedData.get().getRawScore());
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Without a read, this equality holds only when the stored total equals
                    // ppargan.
                    if (pparcpu > 0 && (leido != -1 || pargan == ppargan)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                            if (ppargan > 0) {
                                ppargan = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // Stage 1 done; stage 2 starts with its list load.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lPP_CPU();
                    }
                }
            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 3 list load for the leaderboard merged into the float pond.
     */
    private void lPV_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_victorias_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPV_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPV_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                            // No-data path only while pond is still 0.
                            if (isSignedIn() && pond == defrec) {
                                processResultPV_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lPV_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 3 own-score load, used for another player's entry and for timer retries at initcpu 3.
     */
    private void iPV_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_victorias_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPV_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPV_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPV_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 2 handler: merges pparper into parper in the same way as stage 1, submits under the
     * pparcpu rule, advances to stage 3 and starts lPV_CPU.
     */
    private void processResultPP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            if (initcpu == 2) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iPP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lPP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // ppu restores the stored total when the page's first entry is another player.
                    int ppu = parper;
                    if (leido != -1) {
                        parper = pparper;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                parper = (int) (pparper + leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore());
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                parper = ppu;
                                if (isSignedIn()) {
                                    iPP_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                parper = (int) (pparper + leaderboardScoreAnnotatedData.get().getRawScore());
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Same rule as stage 1: pparcpu positive and either a read or a total equal to
                    // the pending amount.
                    if (pparcpu > 0 && (leido != -1 || parper == pparper)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                            if (pparper > 0) {
                                pparper = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lPV_CPU();
                    }
                }
            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();


        }
    }

    /**
     * Stage 4 list load for the leaderboard merged into nman.
     */
    private void lMJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_jugadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMJ_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMJ_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {

                            // No-data path only while nman is still 0.
                            if (isSignedIn() && nman == defrec) {
                                processResultMJ_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lMJ_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 4 own-score load, used for another player's entry and for timer retries at initcpu 4.
     */
    private void iMJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_jugadas_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMJ_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMJ_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 3 handler for the float pond. It merges the loaded score, submits under the pparcpu
     * rule, updates one achievement's steps after a read, then advances to stage 4 and starts
     * lMJ_CPU.
     */
    private void processResultPV_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            if (initcpu == 3) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iPV_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lPV_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // pvu restores the stored float when the page's first entry is another player.
                    float pvu = pond;
                    if (leido != -1) {
                        pond = ppond;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The raw score is divided by 10.0 and added to ppond: for
                                // example, raw 253 and ppond 1.0 give 26.3, submitted as 263.
                                pond = (float) (ppond + leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore()/10.0);
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                pond = pvu;
                                if (isSignedIn()) {
                                    iPV_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                pond = (float) (ppond + leaderboardScoreAnnotatedData.get().getRawScore()/10.0);
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }

                    // Without a read, pond keeps the stored total, so this float equality holds
                    // when that total equals ppond.
                    if (pparcpu > 0 && (leido != -1 || pond == ppond)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .submitScore(getString(R.string.leaderboard_partidas_victorias_cpu), (long) (pond*10));
                            if (ppond > 0) {
                                ppond = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // After a read, the steps of achievement_conseguir_100_victorias_ponderadas
                    // are set to (int) pond, which is 26 in the example above.
                    if (pond > 0 && isSignedIn() && leido != -1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_conseguir_100_victorias_ponderadas), (int) pond);
                    }
                    if (isSignedIn())
                        lMJ_CPU();
                }
            }
            if (grandes) {

                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 10 list load for the leaderboard merged into perpar.
     */
    private void lPerP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPerP_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                            // No-data path only while perpar is still its 1000 marker.
                            if (isSignedIn() && perpar == defrec3) {
                                processResultPerP_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lPerP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 10 own-score load, used for another player's entry and for timer retries at initcpu
     * 10.
     */
    private void iPerP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPerP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPerP_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPerP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 9 handler for mejman, where the larger value wins. It unlocks two achievements from
     * the merged value, submits the pending value itself, then advances to stage 10 and starts
     * lPerP_CPU.
     */
    private void processResultMejM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {
            if (initcpu == 9) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMejM_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMejM_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // mju keeps the stored value for the case of another player's entry.
                    int mju = mejman;
                    if (leido != -1) {
                        mejman = pmejman;

                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int mu = (int) leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore();
                                // For example, a loaded 60 against pmejman 35 sets mejman to 60,
                                // while a loaded 20 leaves 35 after a read, or the stored value
                                // before one.
                                if (mu > pmejman) {
                                    mejman = mu;
                                }
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                mejman = mju;
                                if (isSignedIn()) {
                                    iMejM_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                int mu = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                                // The own-score result uses the same larger-wins comparison.
                                if (mu > pmejman) {
                                    mejman = mu;
                                }
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // After a read, mejman of 100 or more unlocks the 100 achievement and, through
                    // the next check, the 50 one as well; 50 to 99 unlocks only the latter.
                    if (mejman >= 100 && isSignedIn() && leido != -1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_100_o_ms));
                    }
                    if (mejman >= 50 && isSignedIn() && leido != -1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_50_o_ms));
                    }
                    // This stage submits pmejman itself and ignores the pmcpu snapshot; the -1000
                    // marker alone says whether anything is pending.
                    if (pmejman != defrec2 && (leido != -1 || mejman == pmejman)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejman);
                            // Reset to the marker and saved, so the same value isn't submitted
                            // again.
                            pmejman =defrec2;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lPerP_CPU();
                }
            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();

        }
    }

    /**
     * Stage 9 list load for the leaderboard merged into mejman.
     */
    private void lMejM_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_mano_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejM_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMejM_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {

                            // No-data path only while mejman is still its -1000 marker.
                            if (isSignedIn() && mejman == defrec2) {
                                processResultMejM_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lMejM_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 9 own-score load, used for another player's entry and for timer retries at initcpu 9.
     */
    private void iMejM_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_mano_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejM_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMejM_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMejM_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 8 handler for mejpar, where the smaller value wins. It unlocks achievements from 100 -
     * mejpar, submits pmejpar when it is not 1000, then advances to stage 9 and starts lMejM_CPU.
     */
    private void processResultMejP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {

            if (initcpu == 8) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMejP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMejP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // mju keeps the stored value for the case of another player's entry.
                    int mju = mejpar;
                    if (leido != -1) {
                        mejpar = pmejpar;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int mu = (int) leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore();
                                // For example, a loaded 15 against pmejpar 22 sets mejpar to 15; a
                                // loaded 30 leaves 22 after a read.
                                if (mu < pmejpar) {
                                    mejpar = mu;
                                }
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                mejpar = mju;
                                if (isSignedIn()) {
                                    iMejP_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                int mu = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                                if (mu < pmejpar) {
                                    mejpar = mu;
                                }
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // 100 - mejpar >= 50 holds for mejpar up to 50, and >= 100 only for mejpar 0
                    // or below. For example, mejpar 40 gives 60 and unlocks only the first
                    // achievement.
                    if(isSignedIn() && leido != -1&&100-mejpar >= 50){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                    }
                    if(isSignedIn() && leido != -1&&100-mejpar >= 100){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
                    }
                    // mejpar exactly 0 also unlocks achievement_dejar_oponente_a_0, together with
                    // both thresholds above.
                    if(isSignedIn() && leido != -1 && mejpar == 0){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_dejar_oponente_a_0));
                    }
                    // Submits pmejpar itself when it is not the 1000 marker, with no snapshot
                    // check.
                    if (pmejpar != defrec3 && (leido != -1 || mejpar == pmejpar)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_partida_cpu), pmejpar);
                            pmejpar =defrec3;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lMejM_CPU();
                }
            }
            if (grandes) {

                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();


        }
    }

    /**
     * Stage 11 list load for the leaderboard merged into perman.
     */
    private void lPerM_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerM_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPerM_CPU();
                            }
                            return;
                        }
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {

                            // No-data path only while perman is still its -1000 marker.
                            if (isSignedIn() && perman == defrec2) {
                                processResultPerM_CPU(null, null, false, false);
                            }
                        } else if (isSignedIn() && reintentos < maxreint) {
                            lPerM_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 11 own-score load, used for another player's entry and for timer retries at initcpu
     * 11.
     */
    private void iPerM_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPerM_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPerM_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPerM_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage 10 handler for perpar, where the smaller value wins. pperpar is submitted when it is
     * not 1000 and then reset, and stage 11 starts with lPerM_CPU.
     */
    private void processResultPerP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {

            if (initcpu == 10) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iPerP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lPerP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    int pu = perpar;
                    if (leido != -1) {
                        perpar = pperpar;
                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int mu = (int) leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore();
                                // For example, a loaded 70 against pperpar 80 sets perpar to 70.
                                if (mu < pperpar) {
                                    perpar = mu;
                                }
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                perpar = pu;
                                if (isSignedIn()) {
                                    iPerP_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                int mu = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                                if (mu < pperpar) {
                                    perpar = mu;
                                }
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Same rule as stage 8: a non-marker pending value, and either a read or an
                    // unchanged value.
                    if (pperpar != defrec3 && (leido != -1 || perpar == pperpar)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_partida_cpu), pperpar);
                            pperpar =defrec3;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lPerM_CPU();
                }
            }
            if (grandes) {

                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();


        }
    }

    /**
     * Last stage (11), for perman, where the larger value wins. pperman is submitted when it is
     * not -1000 and then reset. Advancing makes initcpu equal numrec, so no further load is
     * started here; actualizacpu decides between restarting, final submission and reloading.
     */
    private void processResultPerM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean grandes, boolean otro) {
        try {

            if (initcpu == 11) {
                if (leaderboardScoresAnnotatedData == null && grandes) {
                    if (otro) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iPerM_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lPerM_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    int pu = perman;
                    if (leido != -1) {
                        perman = pperman;

                    }
                    if (grandes) {
                        if (leaderboardScoresAnnotatedData.get().getScores().getCount() > 0) {
                            if (leaderboardScoresAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int mu = (int) leaderboardScoresAnnotatedData.get().getScores().get(0).getRawScore();
                                // For example, a loaded 40 against pperman 25 sets perman to 40.
                                if (mu > pperman) {
                                    perman = mu;
                                }
                                if (leido == -1) {
                                    leido = initcpu;
                                }
                            }else{
                                perman = pu;
                                if (isSignedIn()) {
                                    iPerM_CPU();
                                }
                                leaderboardScoresAnnotatedData.get().release();
                                return;
                            }
                        }
                    } else {
                        if (otro) {
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                int mu = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                                if (mu > pperman) {
                                    perman = mu;
                                }
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Submits pperman itself when it is not the -1000 marker.
                    if (pperman != defrec2 && (leido != -1 || perman == pperman)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_mano_cpu), pperman);
                            pperman =defrec2;
                            guardrecords(false);
                        }
                    }
                    // initcpu becomes 12 here, the value that guardrecords needs before it
                    // uploads.
                    initcpu++;
                    actualizacpu();
                }
            }
            if (grandes) {
                leaderboardScoresAnnotatedData.get().release();
            }
        } catch (SecurityException se) {
            desconectabotones();


        }
    }

    /**
     * Receives diagnostic strings from across the class. The body is empty, so the messages go
     * nowhere, though the caller still builds each string.
     */
    protected void Depuracion(String st) {
    }

    /**
     * Prepares the sign-in options and client, then connects immediately if an account from an
     * earlier session is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
         // Must be set before Connected, which reads its scopes.
         signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // The initial load of the device-wide copy happens in onStart, after this, and only at
        // initcpu 0.
        if (isSignedIn()) {
            Connected();
        }
        Depuracion("onC:" + initcpu + " " + anpar + " " + pnpar + " " + leido + " " + pmangan + " " + pmanper + " " + pnman);

    }
    /**
     * Try to sign in without displaying dialogs to the user.
     * <p>
     * If the user has already signed in previously, it will not show dialog.
     */
    protected void signInSilently() {
        // Only attempted when the last account lacks the default games scopes.
        GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(recordutils.this),signInOption.getScopeArray())) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this,

                    signInOption);
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // Checks conectado again in the callback, so Connected is not
                                // repeated when another path has already run it since the last
                                // pause.
                                if(isSignedIn()&&!conectado) {

                                    Connected();
                                }

                            }
                        }
                    });
        }
    }
    /**
     * Reconnects on each resume: onPause clears conectado, so a signed-in user goes through
     * Connected again, including its player lookup and server fetch.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (isSignedIn()) {
            if(!conectado){
                Connected();
            }
        } else {
            // Silent sign-in is attempted only after the chain has advanced; at initcpu 0, a
            // signed-out user is left signed out here.
            if (initcpu > 0) {
                signInSilently();
            }
        }

    }

    /**
     * Stops any pending retry, saves the records and marks the activity as not connected.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling before the save keeps the timer from restarting a stage while the activity is
        // paused.
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        // Local save only; the server upload is tied to the end of the chain.
        guardrecords(false);
        conectado = false;
    }

    /**
     * Before the chain has begun, reloads the device-wide copy under the empty prefix, which also
     * replaces the pending values because player is empty.
     */
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences sharedPref = getSharedPreferences("OchoLoco", Context.MODE_PRIVATE);
        if (initcpu == 0) {
            cargarecords(sharedPref, "",true);
        }

    }


    /**
     * Timer body for one retry. It runs on the Timer's own thread, restarts the current stage with
     * its own-score load, then cancels the timer so the periodic schedule fires only once.
     */
    class MyTimerTask3 extends TimerTask {
        @Override
        public void run() {
            // Reading the field into a local first means that if onPause has already set timer3 to
            // null, the task does nothing.
            Timer t = timer3;
            if (t != null) {
                reintentos = 0;
                // reintentos is cleared so the retried load gets a full set of attempts.
                recact();
                // Cancelling after recact also stops later periodic runs, and nulling the field
                // lets tim() schedule again.
                t.cancel();
                timer3 = null;
            }
        }
    }

    /**
     * Schedules a retry of the current stage unless one is already pending.
     */
    private void tim() {
        if (timer3 != null) {

            Depuracion("timer3_nonull");

        } else {

            // The delay grows when no stage has advanced since the previous scheduling. For
            // example, a first call at initcpu 3 (antinit -1) waits 10000 ms and stores 3; if the
            // retry fails again at stage 3, the next wait is 61000 ms.
            if (initonl + initcpu == antinit) {
                delay = 61000;
            } else {
                delay = 10000;
            }
            antinit = initonl + initcpu;
            Depuracion("itim:" + initcpu + " " + initonl + " " + antinit + " " + delay);
            timer3 = new Timer();
            myTimerTask3 = new MyTimerTask3();
            // The task is scheduled with the same value as delay and period, but it cancels the
            // timer on its first run.
            timer3.schedule(myTimerTask3, delay, delay);
        }
    }

    /**
     * Timer-driven restart: calls the own-score load of the stage in initcpu. At 12 or any other
     * value, nothing is loaded.
     */
    private void recact() {
        if (isSignedIn()) {
            if (initcpu == 0) {
                iPJ_CPU();
            } else if (initcpu == 1) {
                iPG_CPU();
            } else if (initcpu == 2) {
                iPP_CPU();
            } else if (initcpu == 3) {
                iPV_CPU();
            } else if (initcpu == 4) {
                iMJ_CPU();
            } else if (initcpu == 5) {
                iMG_CPU();
            } else if (initcpu == 6) {
                iMP_CPU();
            } else if (initcpu == 7) {
                iMV_CPU();
            } else if (initcpu == 8) {
                iMejP_CPU();
            } else if (initcpu == 9) {
                iMejM_CPU();
            } else if (initcpu == 10) {
                iPerP_CPU();
            } else if (initcpu == 11) {
                iPerM_CPU();
            }
        }
    }

    /**
     * Same dispatch as recact but to the list loads; Connected uses it when it reconnects part-way
     * through the chain.
     */
    private void recactl() {

        if (isSignedIn()) {
            if (initcpu == 0) {
                lPJ_CPU();
            } else if (initcpu == 1) {
                lPG_CPU();
            } else if (initcpu == 2) {
                lPP_CPU();
            } else if (initcpu == 3) {
                lPV_CPU();
            } else if (initcpu == 4) {
                lMJ_CPU();
            } else if (initcpu == 5) {
                lMG_CPU();
            } else if (initcpu == 6) {
                lMP_CPU();
            } else if (initcpu == 7) {
                lMV_CPU();
            } else if (initcpu == 8) {
                lMejP_CPU();
            } else if (initcpu == 9) {
                lMejM_CPU();
            } else if (initcpu == 10) {
                lPerP_CPU();
            } else if (initcpu == 11) {
                lPerM_CPU();
            }
        }
    }
    /**
     * Background fetch of the player's record from the server. A parsed record replaces all twelve
     * totals, sets sqldat, jumps initcpu to numrec so no leaderboard stage runs, folds in the
     * server-pending amounts and unlocks achievements from the new totals. Any exception clears
     * sqldat, and onPostExecute then starts the chain if it has not begun.
     */
    class getSQL extends AsyncTask<String, Void, String> {
        /**
         * Used for the Games achievement clients that are called from the background thread.
         */
        private Context context;

        public getSQL(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection urlConnection = null;
            try {
                String playerId = arg0[0];
                // Form-encoded body: username carries the player id and playername the display
                // name, both URL-encoded as UTF-8.
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(playerId, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "="
                        + URLEncoder.encode(cplayern, "UTF-8");
                Depuracion("PG_sql_get_1:" + data);
                URL url = new URL(servidor + "OL_GET.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) makes HttpURLConnection send the body, which turns the request
                // into a POST.
                urlConnection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                Depuracion("PG_sql_w");
                // Only the first response line is read. With no line, the method returns null and
                // sqldat stays false, so onPostExecute starts the chain when initcpu is 0.
                if ((line = reader.readLine()) != null) {
                    Depuracion("PG_sql_line:" + line);
                    // Append server response in string
                    builder.append(line);
                    // A record already parsed during this connection is not parsed again;
                    // Connected clears sqldat before each lookup.
                    if (!sqldat) {

                        // The line must be a JSON object with all twelve keys; otherwise the JSON
                        // parser throws and the catch clears sqldat.
                        JSONObject json = new JSONObject(builder.toString());
                        npar = json.getInt("PJ");
                        pargan = json.getInt("PG");
                        parper = json.getInt("PP");
                        pond = (float) json.getDouble("PV");
                        mejpar = json.getInt("MejP");
                        perpar = json.getInt("PerP");
                        nman = json.getInt("MJ");
                        mangan = json.getInt("MG");
                        manper = json.getInt("MP");
                        mpond = (float) json.getDouble("MV");
                        mejman = json.getInt("MejM");
                        perman = json.getInt("PerM");
                        // From now on, guardrecords sends updates instead of inserts, and
                        // actualizacpu's end-of-chain branch no longer applies.
                        sqldat = true;
                        // With initcpu at numrec, any leaderboard callback still in flight finds
                        // its stage index mismatched and does nothing.
                        initcpu = numrec;
                        // The server-pending amounts are added after the parse, because the parse
                        // overwrites the totals they are added to.
                        actpendSQL();
                        if(isSignedIn()) {
                            if (pond > 0) {
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                .setStepsImmediate(getString(R.string.achievement_conseguir_100_victorias_ponderadas), (int)pond);
                            }
                            // npar / 2 is integer division: npar 120 needs pond above 60.
                            if (npar >= 100&&pond > npar / 2) {
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
                            }
                            if (mangan > 0) {
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
                            }
                            if(mejman>=100){
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_100_o_ms));
                            }
                            if(mejman>=50){
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_50_o_ms));
                            }
                            // Same thresholds as stage 8: mejpar up to 50 unlocks the first
                            // achievement, and mejpar 0 or below unlocks the second too.
                            if(100-mejpar >= 50){
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                            }
                            if(100-mejpar >= 100){
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
                            }
                            if(isSignedIn() &&mejpar == 0){
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                        .unlockImmediate(getString(R.string.achievement_dejar_oponente_a_0));
                            }
                        }
                        // actualizacpu is posted to the UI thread rather than run on this
                        // background thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                actualizacpu();
                            }
                        });
                        reader.close();
                        // A non-null string returned here is ignored by onPostExecute, which only
                        // looks at sqldat and initcpu.
                        return builder.toString();
                    }
                }
                reader.close();
                return null;
            } catch (Exception e) {
                sqldat = false;
                return "Exception2: " + e.getMessage();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String arg0) {

            // Falls back to the leaderboard chain only when no server record was parsed and the
            // chain has not started.
            if (sqldat == false && initcpu == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Depuracion("get_nodata");
                            lPJ_CPU();
                        } catch (SecurityException se) {
                            desconectabotones();

                        }
                    }
                });
            }

        }
    }
    /**
     * Background insert of the player's record: posts all twelve totals, plus a fixed VC value of
     * 22, to OL_INS.php and returns the first response line. guardrecords starts it while sqldat
     * is false.
     */
    class guardSQL extends AsyncTask<String, Void, String> {
        public guardSQL() {
        }

        @Override
        protected void onPreExecute() { }
        @SuppressLint("MissingPermission")
        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection urlConnection = null;
            try {
                String playerId = arg0[0];
                // An empty id is rejected before any network call, so onPostExecute sees a string
                // other than "1" and keeps the pending amounts.
                if (playerId.equals("")) {
                    Depuracion("Error_cplayer");
                    return "Error_cplayer";
                }
                Depuracion("sql_guard");
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(playerId, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "="
                        + URLEncoder.encode(cplayern, "UTF-8");
                // Counts are sent with Long.toString and floats with Float.toString; for example,
                // pond 12.5 is sent as "12.5".
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(22), "UTF-8");
                data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                data += "&" + URLEncoder.encode("PV", "UTF-8") + "=" + URLEncoder.encode(Float.toString(pond), "UTF-8");
                data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejpar), "UTF-8");
                data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perpar), "UTF-8");
                data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                data += "&" + URLEncoder.encode("MV", "UTF-8") + "=" + URLEncoder.encode(Float.toString(mpond), "UTF-8");
                data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejman), "UTF-8");
                data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perman), "UTF-8");
                URL url = new URL(servidor + "OL_INS.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                if ((line = reader.readLine()) != null) {
                    // Append server response in string
                    builder.append(line);
                }
                // The connection is closed in finally whether the request succeeds or throws.
                reader.close();
                return builder.toString();
            } catch (Exception e) {
                return "Exception2: " + e.getMessage();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String arg0) {

            Depuracion("PG_sql_g2:" + arg0);
            // "1" is the only answer treated as success: the sp copies go back to their empty
            // markers and all records are saved locally. Any other answer keeps them for the next
            // upload.
            if (arg0.equals("1")) {

                Depuracion("PG_sql_g_ok:" + arg0);
                spnpar = defrec;
                spnman = defrec;
                sppargan = defrec;
                spparper = defrec;
                spmangan = defrec;
                spmanper = defrec;
                sppond = defrec;
                spmejman = defrec2;
                spperman = defrec2;
                spmejpar = defrec3;
                spperpar = defrec3;
                spmpond = defrec;
                guardrecords(false);
            }

        }
    }
    /**
     * Background update of an existing server record, with the same body as guardSQL, posted to
     * OL_UPD.php. guardrecords starts it once sqldat is true, and actpendSQL starts it after
     * merging server-pending amounts.
     */
    class actSQL extends AsyncTask<String, Void, String> {

        public actSQL() {
        }

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("MissingPermission")
        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection urlConnection = null;
            try {
                String playerId = arg0[0];
                // An empty id is rejected before any network call, leaving the sp copies
                // untouched.
                if (playerId.equals("")) {
                    Depuracion("Error_cplayer_upd");
                    return "Error_cplayer_upd";
                }
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(playerId, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "="
                        + URLEncoder.encode(cplayern, "UTF-8");
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(22), "UTF-8");
                data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                data += "&" + URLEncoder.encode("PV", "UTF-8") + "=" + URLEncoder.encode(Float.toString(pond), "UTF-8");
                data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejpar), "UTF-8");
                data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perpar), "UTF-8");
                data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                data += "&" + URLEncoder.encode("MV", "UTF-8") + "=" + URLEncoder.encode(Float.toString(mpond), "UTF-8");
                data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejman), "UTF-8");
                data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perman), "UTF-8");
                // Same request shape as the insert; only the script name differs.
                URL url = new URL(servidor + "OL_UPD.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                if ((line = reader.readLine()) != null) {
                    // Append server response in string
                    builder.append(line);
                }
                reader.close();
                return builder.toString();
            } catch (Exception e) {
                Depuracion("Exception2(actSQL_rec): " + e.getMessage());
                return "Exception2: " + e.getMessage();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String arg0) {
            Depuracion("actSQL_rec:" + arg0);
            // Only "1" clears the server-pending copies; any other answer keeps them for the next
            // upload.
            if (arg0.equals("1")) {
                spnpar = defrec;
                spnman = defrec;
                sppargan = defrec;
                spparper = defrec;
                spmangan = defrec;
                spmanper = defrec;
                sppond = defrec;
                spmejman = defrec2;
                spperman = defrec2;
                spmejpar = defrec3;
                spperpar = defrec3;
                spmpond = defrec;
// When the chain is complete, the leaderboard-pending amounts are also submitted and cleared, so
// the following save writes both sets of cleared copies.
if(initcpu==numrec) {
    actpend();
}
                guardrecords(false);

            }

        }
    }
}
