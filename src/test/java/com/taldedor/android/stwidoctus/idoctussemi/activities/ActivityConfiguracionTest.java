/*
 * Drives a full login through App to the menu and its settings screen. It then checks what
 * settings show, the update check, the about page and the home item, and what logout clears: the
 * stored username and the user's notes table.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cymezo.core.fendalor.common.ui.FendalorWebviewFragment;
import com.cymezo.core.fendalor.model.db.LocalSQLiteHelper;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A18 settings and A19 logout, reached from the menu's settings button. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfiguracionTest {
    @Rule public TestBackend backend = new TestBackend();

    /**
     * Each step follows the intent the previous screen started, so the order welcome, menu,
     * settings must match the app's own navigation.
     */
    private FragmentActivity settings() {
        App.login().findViewById(R.id.btn_home_entrar).performClick();
        App.follow().findViewById(R.id.btn_settings_cabecera_menu).performClick();
        return App.follow();
    }

    @Test
    public void settingsShowVersionsUpdateAboutPagesAndHome() {
        FragmentActivity conf = settings();
        List<String> texts = App.texts(conf);
        // The texts must include the version name with its build and the database version 230001
        // saved by the download, and must not include the vaccines database row.
        assertTrue(texts.containsAll(Arrays.asList("v2.3.0 ESGP r24003130", "230001")));
        assertFalse(texts.contains("Base de datos de vacunas"));
        conf.findViewById(R.id.btn_update).performClick();
        // The update button opens a dialog whose text says the database is already current.
        assertTrue(App.texts(App.dialog()).contains("Su base de datos ya está actualizada."));
        conf.findViewById(R.id.acerca_de).performClick();
        // The about page is added as a fragment in the container by a transaction that runs on the
        // main looper. Only its link argument is checked, not what it loads.
        shadowOf(Looper.getMainLooper()).idle();
        FendalorWebviewFragment about = (FendalorWebviewFragment) conf.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("https://www.portal.example/acerca-de", about.requireArguments().getString("link"));
        shadowOf(conf).clickMenuItem(R.id.menu_home);
        // The home item starts the menu by its action, not by class.
        assertEquals("com.taldedor.android.stwidoctus.idoctussemi.HOME_SEMI", App.next().getAction());
    }

    @Test
    public void logoutClearsTheUserAndShowsTheStartScreen() {
        settings().findViewById(R.id.btn_logout).performClick();
        Activity inicio = App.follow();
        assertEquals(ActivityInicio.class, inicio.getClass());
        assertTrue(App.texts(inicio).contains("Acceder"));
        // getString with a null default returns null only when logout has removed the username key
        // from loginPrefs.
        assertNull(App.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("username", null));
    }

    @Test
    public void logoutEmptiesTheUsersNotes() {
        FragmentActivity conf = settings();
        SQLiteDatabase local = LocalSQLiteHelper.getInstance(App.context()).getWritableDatabase();
        // The note is written straight into the local database without the UI, so the test depends
        // only on logout emptying the table.
        local.execSQL("INSERT INTO mis_notas (contenido_id, contenido_type, titulo, contenido, timestamp) VALUES (1, 'pa', 'Paracetamol', 'Tomar con agua', 0)");
        conf.findViewById(R.id.btn_logout).performClick();
        App.follow();
        // The table is emptied after logout rather than before the click returns, so the test
        // polls with waitFor, which fails after 60 s.
        TestBackend.waitFor(() -> DatabaseUtils.queryNumEntries(local, "mis_notas") == 0);
    }
}
