/*
 * Covers installing and updating the content database. The cases are the first-run setup that
 * downloads and installs it, the version check that starts the SQL update service, and the
 * background download whose notification opens the unpacker. They also cover a failing download
 * and a failing SQL file. descargar waits for the download-complete broadcast and then idles the
 * main looper so the app's handling runs. precio rebuilds the database singletons before each
 * read, so it sees the file as it is now. savedVersionDb in versionPrefs is the installed version
 * the tests check.
 */
package com.cymezo.core.fendalor.views.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.viewpager.widget.ViewPager;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.model.db.DatabaseManager;
import com.cymezo.core.fendalor.model.db.MySQLiteHelper;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** C17: the core setup installs db.db from the stand-in, and an installed database is brought up to date. */
@RunWith(RobolectricTestRunner.class)
public class InstalacionTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reports a connected Wi-Fi network, so code that checks connectivity finds one.
     */
    static void conWifi() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /** Lets the download the app enqueued finish (SystemDownloads) and its completion reach the app. */
    static void descargar(Context context) {
        // The shadow records every broadcast the app sent; a DOWNLOAD_COMPLETE among them means
        // the download has finished.
        TestBackend.waitFor(() -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(i.getAction())));
        // Runs the queued main-thread work, including the app's handling of that broadcast.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static String precio(int id) {
        // Both singletons are rebuilt, so the read opens the database as it is after an install or
        // update changed it.
        MySQLiteHelper.refreshMySQLiteHelperInstance(app());
        DatabaseManager.refresDatabaseManagerInstance();
        MedicamentDataSource ds = new MedicamentDataSource(app());
        ds.open();
        // Prices come back as text with two decimals, e.g. "4.20" before the update and "4.35"
        // after.
        String precio = ds.getMedicamentById(id).getPriceWithIva();
        ds.close();
        return precio;
    }

    /** Activities the code started and the test has not taken yet, oldest first. */
    private final java.util.LinkedList<Intent> iniciadas = new java.util.LinkedList<>();

    /** The next activity the code started, in the order started (Robolectric hands back the newest first). */
    Intent siguienteIniciada() {
        TestBackend.waitFor(() -> {
            // Moves every newly started intent into iniciadas, inserting each at n, the size
            // before this pass, so the batch ends up oldest first behind those already queued.
            // Example: with A queued and the shadow returning C and then B, C goes in at index 1
            // and B at index 1 ahead of it, giving A, B, C.
            for (int n = iniciadas.size(); shadowOf(app()).peekNextStartedActivity() != null; )
                iniciadas.add(n, shadowOf(app()).getNextStartedActivity());
            // Keeps polling until at least one intent is waiting.
            return !iniciadas.isEmpty();
        });
        return iniciadas.removeFirst();
    }

    @Test
    public void setupDownloadsAndInstallsTheDatabase() throws Exception {
        backend.login();
        conWifi();
        // Registers block counts for the external files directory, so free-space queries on it
        // return these values.
        ShadowStatFs.registerStats(app().getExternalFilesDir(null), 200000, 200000, 200000);
        SetupAppActivity setup = Robolectric.buildActivity(SetupAppActivity.class).setup().get();
        TestBackend.waitFor(setup::isFinishing);
        // The setup has logged in and stored the user's uid.
        assertEquals("1001", app().getSharedPreferences("loginPrefs", 0).getString("uid", ""));
        // Takes the first activity the setup started, which this test does not check.
        CoreFixture.siguiente();
        Intent descarga = siguienteIniciada();
        assertEquals(DownloadActivity.class.getName(), descarga.getComponent().getClassName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, descarga).setup().get();
        // The walkthrough comes after the download screen among the started activities.
        Intent tutorial = siguienteIniciada();
        WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class, tutorial).setup().get();
        assertEquals(7, ((ViewPager) walkthrough.findViewById(R.id.tutorial)).getAdapter().getCount());
        // Once the download completes, the welcome action follows and version 240002 is saved.
        descargar(download);
        assertEquals("com.taldedor.android.stwidoctus.idoctussemi.BIENVENIDA", siguienteIniciada().getAction());
        assertEquals("240002", app().getSharedPreferences("versionPrefs", 0).getString("savedVersionDb", ""));
        // Medicine 4's price, read from the newly installed database.
        assertEquals("4.35", precio(4));
    }

    @Test
    public void installedDatabaseIsUpdatedWithTheSqlFiles() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        // The price before the update, from the database instalarDb installs.
        assertEquals("4.20", precio(4));
        new CheckVersionDBTask(app()).execute();
        Intent servicio = null;
        long fin = System.currentTimeMillis() + 20000;
        // Polls the main looper for up to 20 s until the version check has started the SQL
        // service.
        while (servicio == null && System.currentTimeMillis() < fin) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            servicio = shadowOf(app()).getNextStartedService();
        }
        assertEquals(ExecuteSQLsentencesService.class.getName(), servicio.getComponent().getClassName());
        // Started by hand, since Robolectric only records a service start without running the
        // service.
        Robolectric.buildService(ExecuteSQLsentencesService.class, servicio).create().startCommand(0, 1);
        TestBackend.waitFor(() -> "240002".equals(app().getSharedPreferences("versionPrefs", 0).getString("savedVersionDb", "")));
        assertEquals("4.35", precio(4));
    }

    @Test
    public void backgroundDownloadIsInstalledFromItsNotification() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        // Asks the stub server for the version data the app would receive, and hands its uri and
        // versiondb to the service as appData.
        String versiones = backend.post("/services/rest/version/getVersionPlus", "app=ANDROID_ESPANA_GRATUITA&versionapp=2.4.0&versiondb=");
        java.util.HashMap<String, String> appData = new java.util.HashMap<>();
        appData.put("uri", new org.json.JSONObject(versiones).getString("uri"));
        appData.put("versiondb", new org.json.JSONObject(versiones).getString("versiondb"));
        DownloadDBService servicio = Robolectric.buildService(DownloadDBService.class, new Intent().putExtra("appData", appData))
                .create().startCommand(0, 1).get();
        descargar(servicio);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 18 is the one checked here; its content intent holds the intent that opens
        // UnPackActivity.
        Intent unpack = shadowOf(shadowOf(nm).getNotification(18).contentIntent).getSavedIntent();
        Robolectric.buildActivity(UnPackActivity.class, unpack).setup();
        TestBackend.waitFor(() -> "240002".equals(app().getSharedPreferences("versionPrefs", 0).getString("savedVersionDb", "")));
        assertEquals("4.35", precio(4));
    }

    @Test
    public void aFailedBackgroundDownloadOffersNothingToInstall() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        java.util.HashMap<String, String> appData = new java.util.HashMap<>();
        // A URI for version 240009 whose download fails in this test.
        appData.put("uri", backend.url + "/files/db-es-240009.zip");
        appData.put("versiondb", "240009");
        DownloadDBService servicio = Robolectric.buildService(DownloadDBService.class, new Intent().putExtra("appData", appData))
                .create().startCommand(0, 1).get();
        descargar(servicio);
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // After the failure there is no notification 18, and downloadDB stays false.
        assertNull(shadowOf(nm).getNotification(18));
        assertFalse(app().getSharedPreferences("versionPrefs", 0).getBoolean("downloadDB", false));
    }

    @Test
    public void aFailedSqlDownloadRunsNoEarlierFile() throws Exception {
        CoreFixture.instalarDb();
        // the file an earlier update left in the installation folder
        Files.writeString(new File(VersionManager.getInstallationDirectory(app()), "sqlsentences").toPath(),
                "UPDATE medicamento SET precio_iva_incluido = 5.5 WHERE id = 4;\n");
        java.util.HashMap<String, String> paso = new java.util.HashMap<>();
        paso.put("url", backend.url + "/files/db-update-240009.sql");
        paso.put("version_destino", "240009");
        java.util.ArrayList<java.util.HashMap<String, String>> ficheros = new java.util.ArrayList<>();
        ficheros.add(paso);
        ExecuteSQLsentencesService servicio = Robolectric.buildService(ExecuteSQLsentencesService.class,
                new Intent().putExtra("filesUpdateDB", ficheros)).create().startCommand(0, 1).get();
        TestBackend.waitFor(() -> shadowOf(servicio).isStoppedBySelf());
        assertEquals("4.20", precio(4));
        // The version stays at 240001, the one instalarDb installs.
        assertEquals("240001", app().getSharedPreferences("versionPrefs", 0).getString("savedVersionDb", ""));
    }

    @Test
    public void sqlUpdatesStopAtTheFirstFailingFileAndUndoIt() throws Exception {
        CoreFixture.instalarDb();
        File bueno = new File(app().getCacheDir(), "bueno.sql");
        File malo = new File(app().getCacheDir(), "malo.sql");
        Files.writeString(bueno.toPath(), "UPDATE medicamento SET precio_iva_incluido = 5.5 WHERE id = 4;\n");
        // The second file changes medicine 1 and then hits a missing table, so its first statement
        // must be undone.
        Files.writeString(malo.toPath(), "UPDATE medicamento SET precio_iva_incluido = 9 WHERE id = 1;\nUPDATE tabla_que_no_existe SET x = 1;\n");
        java.util.ArrayList<java.util.HashMap<String, String>> ficheros = new java.util.ArrayList<>();
        // The files are given in order as local file URIs, each paired with the version it brings
        // the database to.
        for (String[] f : new String[][]{{bueno.toURI().toString(), "240002"}, {malo.toURI().toString(), "240003"}}) {
            java.util.HashMap<String, String> paso = new java.util.HashMap<>();
            paso.put("url", f[0]);
            paso.put("version_destino", f[1]);
            ficheros.add(paso);
        }
        new ExecuteSQLsentencesTask(app()).execute(ficheros).get();
        // The first file is applied: 5.5 reads back as "5.50".
        assertEquals("5.50", precio(4));
        // Medicine 1 keeps its price, so the failing file's first statement was rolled back.
        assertEquals("2.50", precio(1));
        // savedVersionDb still reads 240001 after this run.
        assertEquals("240001", app().getSharedPreferences("versionPrefs", 0).getString("savedVersionDb", ""));
    }
}
