package com.cymezo.core.fendalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.model.db.DatabaseManager;
import com.cymezo.core.fendalor.model.db.DatabaseManagerLocal;
import com.cymezo.core.fendalor.model.db.LocalSQLiteHelper;
import com.cymezo.core.fendalor.model.db.MySQLiteHelper;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;

/**
 * Test support for the core screens, used as a rule in place of TestBackend: the stand-in running, fresh database
 * singletons for each test; the stand-in's db.db installed where MySQLiteHelper reads it, the seeded user
 * logged in (loginPrefs as LoginFragment leaves them), and a host of the app to load a core fragment into.
 */
public class CoreFixture extends TestBackend {

    @Override
    protected void before() throws Exception {
        super.before();
        reset();
    }

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh local.db and db.db connections for this test's files (the singletons outlive a test). */
    public static void reset() throws Exception {
        for (String[] f : new String[][]{{"LocalSQLiteHelper", "mInstance"}, {"DatabaseManagerLocal", "instance"}}) {
            java.lang.reflect.Field field = Class.forName("com.cymezo.core.fendalor.model.db." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        MySQLiteHelper.refreshMySQLiteHelperInstance(ctx());
        DatabaseManager.refresDatabaseManagerInstance();
        com.cymezo.core.fendalor.model.FendalorRestClient.getInstance().setMyCookieStore(new com.loopj.android.http.PersistentCookieStore(ctx()));
    }

    /** db.db as the stand-in serves it, installed and recorded as the setup flow leaves it. */
    public static void instalarDb() throws Exception {
        Files.copy(StubServer.workDir().resolve("files/db.db"),
                Paths.get(VersionManager.getInstallationDirectory(ctx()), VersionManager.getDbName()), StandardCopyOption.REPLACE_EXISTING);
        ctx().getSharedPreferences("versionPrefs", 0).edit().putString("savedVersionDb", "240001").commit();
    }

    /** ana.medico logged in as a Mexican user, on the db.db the stand-in's getVersionPlus hands the Mexican app, unzipped and recorded where the setup leaves it. */
    public void usuarioMx() throws Exception {
        login();
        ctx().getSharedPreferences("loginPrefs", 0).edit().putString("country_user", "MX").commit();
        JSONObject version = new JSONObject(post("/services/rest/version/getVersionPlus", "app=ANDROID_MEXICO_GRATUITA&versionapp=2.4.0&versiondb="));
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new URL(version.getString("uri")).openStream())) {
            zip.getNextEntry();
            Files.copy(zip, Paths.get(VersionManager.getInstallationDirectory(ctx()), VersionManager.getDbName()), StandardCopyOption.REPLACE_EXISTING);
        }
        ctx().getSharedPreferences("versionPrefs", 0).edit().putString("savedVersionDb", version.getString("versiondb")).commit();
    }

    /** Posts the form to the stand-in as ana.medico (credentials in the query, as FendalorWS adds them); the body. */
    public String post(String path, String form) throws Exception {
        String cypher = ctx().getSharedPreferences("loginPrefs", 0).getString("password_cypher", "");
        HttpURLConnection c = (HttpURLConnection) new URL(url + path + "?usermail=ana.medico%40example.com&password=" + cypher).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs ana.medico in at the stand-in and keeps the reply in loginPrefs as the login screen does. */
    public JSONObject login() throws Exception {
        String body = post("/services/rest/user/login.json", "username=ana.medico%40example.com&password=semi1234");
        JSONObject user = new JSONObject(body).getJSONObject("user");
        ctx().getSharedPreferences("loginPrefs", 0).edit().putString("username", "ana.medico@example.com")
                .putString("password", "semi1234").putString("password_cypher", user.getString("pass"))
                .putString("login_response", body).putString("country_user", "ES").putString("country_name", "ES")
                .putString("uid", user.getString("uid")).putInt("login_state", 2).commit();
        org.json.JSONArray zonas = new JSONObject(body).getJSONObject("codigos").getJSONArray("zonas");
        for (int i = 0; i < zonas.length(); i++)
            com.cymezo.core.fendalor.common.settings.SettingsConstants.setAccesoZona(ctx(),
                    zonas.getJSONObject(i).getString("zona"), zonas.getJSONObject(i).getInt("acceso"));
        return user;
    }

    /** The next activity the code started, built from its intent as the manifest resolves it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T siguiente() throws Exception {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo info = ctx().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) throw new AssertionError("nothing answers " + intent);
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
    }

    /** The text of each row of the list: its TextView01, or else its header (TextCabecera). */
    public static java.util.List<String> filas(android.widget.ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView t = row.findViewById(R.id.TextView01);
            if (t == null) t = row.findViewById(R.id.TextCabecera);
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Taps the row and lets the fragment it loads come up. */
    public static void pulsar(androidx.fragment.app.FragmentActivity host, int list, int position) {
        ((android.widget.ListView) host.findViewById(list)).performItemClick(null, position, 0);
        host.getSupportFragmentManager().executePendingTransactions();
    }

    /** The app's settings host with the fragment loaded through its FendalorCallback. */
    public static ActivityConfiguracion host(Fragment fragment) {
        ActivityConfiguracion host = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        host.loadFragment(fragment);
        host.getSupportFragmentManager().executePendingTransactions();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return host;
    }
}
