package com.taldedor.android.stwidoctus.idoctussemi;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;

/**
 * Test support: the state a logged-in user is in after the download, as the start of the content jobs. On top of
 * TestBackend, it installs the stand-in's fendaLorSEMI.db where the download leaves it, with the versionPrefs the
 * download writes, and the loginPrefs the login writes for the seeded user ana.medico (ES).
 */
public class ContenidoInstalado extends TestBackend {

    @Override
    protected void before() throws Exception {
        super.before();
        Context ctx = RuntimeEnvironment.getApplication();
        Files.copy(StubServer.workDir().resolve("files/fendaLorSEMI.db"),
                Paths.get(VersionManager.getInstallationDirectory(ctx), "fendaLorSEMI.db"), StandardCopyOption.REPLACE_EXISTING);
        ctx.getSharedPreferences(SettingsConstants.VERSION_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SettingsConstants.PREF_VERSION_SAVED_DB, "230001")
                .putString(SettingsConstants.PREF_VERSION_WS_DB, "230001")
                .putLong(SettingsConstants.PREF_VERSION_LAST_CHECK_DB, System.currentTimeMillis()).commit();
        ctx.getSharedPreferences(SettingsConstants.LOGIN_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SettingsConstants.PREF_LOGIN_USERNAME, "ana.medico@example.com")
                .putString(SettingsConstants.PREF_LOGIN_PASSWORD, "semi1234")
                .putString(SettingsConstants.PREF_LOGIN_COUNTRY_USER, "ES")
                .putString(SettingsConstants.PREF_LOGIN_UID, "1001")
                .putInt(SettingsConstants.PREF_LOGIN_STATE, 2).commit();
    }

    /** The page the app computed and loaded last into this WebView (loadDataWithBaseURL). */
    public static String html(View webView) {
        waitFor(() -> Shadows.shadowOf((WebView) webView).getLastLoadDataWithBaseURL() != null);
        return Shadows.shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }
}
