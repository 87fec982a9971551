/*
 * Robolectric tests of the signed-in account, each run under CoreFixture, which clears the
 * database singletons and gives the REST client a new cookie store before every test. The first
 * logs in, runs the profile sync and waits for its picture file before checking the specialty
 * saved in the settings. It then opens a server session through RestUserSource, waiting for its
 * login broadcast, and closes it, waiting until the client reports expired with no cookies left.
 * The second seeds one short-lived and one day-long cookie. The third adds and removes the shared
 * device account, then sets a second key in its user data and expects a login offer carrying the
 * stored credentials.
 */
package com.cymezo.core.fendalor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.task.SincronizePerfilUser;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.rest.RestUserSource;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C19: the profile synced into the settings, the server session opened and expired, and the account shared with sibling apps. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    @Test
    public void profileSyncAndSession() throws Exception {
        // login() fills loginPrefs and the zone access from the server's reply before the sync
        // runs.
        backend.login();
        Context ctx = CoreFixture.ctx();
        new SincronizePerfilUser().execute(ctx);
        // The sync is started with execute, and the settings are read only after default.png in
        // the app's files has content.
        TestBackend.waitFor(() -> ctx.getFileStreamPath("default.png").length() > 0);
        assertEquals("Medicina Interna", SettingsConstants.getEspecialidad(ctx));
        assertEquals(24292, SettingsConstants.getEspecialidadID(ctx));

        FendalorRestClient irc = FendalorRestClient.getInstance();
        irc.initClient(ctx);
        // A one-element array, since the anonymous receiver can only capture effectively final
        // locals.
        boolean[] dentro = {false};
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                dentro[0] = true;
            }
        }, new IntentFilter(RestUserSource.ACTION_LOGIN_OK), Context.RECEIVER_NOT_EXPORTED);
        RequestParams params = new RequestParams();
        params.put("username", "ana.medico@example.com");
        params.put("password", "semi1234");
        RestUserSource usuario = new RestUserSource(ctx, irc);
        usuario.doRestLoginRequest(new FendalorWS(ctx).getUrlWebService("/services/rest/user/login.json", "ES", false), "ana.medico@example.com", params);
        TestBackend.waitFor(() -> dentro[0]);
        // The same client must report the session open after the login broadcast, then expired and
        // without cookies once the logout has completed.
        assertFalse(irc.isExpired(false));
        usuario.doRestLogoutRequest(new FendalorWS(ctx).getUrlWebService("/services/rest/user/logout.json"), null);
        TestBackend.waitFor(irc::isExpired);
        assertTrue(irc.getCookieStore().getCookies().isEmpty());
    }

    @Test
    public void aSessionWithAnExpiredCookieIsExpired() throws Exception {
        PersistentCookieStore cookies = FendalorRestClient.getInstance().getCookieStore();
        BasicClientCookie idioma = new BasicClientCookie("idioma", "es");
        idioma.setDomain("127.0.0.1");
        // The idioma cookie lapses after one second and SESSSTUB after a day (86400000 ms). The
        // 1100 ms sleep passes only the first, so the test expects the session to count as expired
        // as soon as one cookie has lapsed.
        idioma.setExpiryDate(new Date(System.currentTimeMillis() + 1000));
        cookies.addCookie(idioma);
        BasicClientCookie sesion = new BasicClientCookie("SESSSTUB", "abc");
        sesion.setDomain("127.0.0.1");
        sesion.setExpiryDate(new Date(System.currentTimeMillis() + 86400000));
        cookies.addCookie(sesion);
        Thread.sleep(1100);
        assertTrue(FendalorRestClient.getInstance().isExpired(false));
    }

    @Test
    public void accountIsSharedWithSiblingApps() throws Exception {
        // The account calls below run with GET_ACCOUNTS granted on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Context ctx = CoreFixture.ctx();
        AccountManager am = AccountManager.get(ctx);
        FendalorAccountManager.manageAccounts(ctx, "ana.medico@example.com", "cifrada");
        // Indexing [0] throws and fails the test if manageAccounts added no account of this type.
        Account cuenta = am.getAccountsByType("com.cymezo.android.ACCOUNT")[0];
        assertEquals("true", am.getUserData(cuenta, "fendalor"));
        FendalorAccountManager.deleteFendalorAccount(ctx, "ana.medico@example.com");
        assertEquals(0, am.getAccountsByType("com.cymezo.android.ACCOUNT").length);

        // a sibling app keeps the account when this one leaves, and it offers its user to log in
        FendalorAccountManager.manageAccounts(ctx, "ana.medico@example.com", "cifrada");
        cuenta = am.getAccountsByType("com.cymezo.android.ACCOUNT")[0];
        // A second key in the user data marks another app on the same account.
        am.setUserData(cuenta, "kcvih", "true");
        FendalorAccountManager.deleteFendalorAccount(ctx, "ana.medico@example.com");
        assertNull(am.getUserData(cuenta, "fendalor"));
        ActivityConfiguracion host = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        FendalorAccountManager.existFendalorAccount(host);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's click finish before the started
        // activity is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent login = shadowOf(host).getNextStartedActivity();
        // The login intent carries the account's name and stored password as extras, and the
        // manifest resolves it to ActivityLogin.
        assertEquals("ana.medico@example.com", login.getStringExtra("usermail"));
        assertEquals("cifrada", login.getStringExtra("userpass"));
        assertEquals("com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityLogin",
                host.getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }
}
