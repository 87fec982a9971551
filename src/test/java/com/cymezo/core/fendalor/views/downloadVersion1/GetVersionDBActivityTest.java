/*
 * Robolectric tests of the version check that runs after login, driven through the App helpers
 * against the TestBackend rule. They read the outcome from the activity login returns, the Intent
 * the version-check activity starts next, and two shared-preference files, versionPrefs and
 * loginPrefs. The first test inspects the installed SQLite file itself. The second relies on login
 * having installed the current database before the version check runs again.
 */
package com.cymezo.core.fendalor.views.downloadVersion1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.common.VersionManager;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBienvenida;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A4: the version check after login downloads and installs the content database, or lets the user through. */
@RunWith(RobolectricTestRunner.class)
public class GetVersionDBActivityTest {
    /**
     * As a JUnit rule, the backend wraps every test method in this class.
     */
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void firstLoginDownloadsAndInstallsTheDatabase() {
        // Login ends on the welcome activity, and only then is the saved database version compared
        // with the expected value.
        assertEquals(ActivityBienvenida.class, App.login().getClass());
        assertEquals("230001", App.context().getSharedPreferences("versionPrefs", Context.MODE_PRIVATE).getString("savedVersionDb", ""));
        // The database is read from the installation directory that VersionManager reports, under
        // the file name fendaLorSEMI.db.
        String db = VersionManager.getInstallationDirectory(App.context()) + "/fendaLorSEMI.db";
        try (SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sqlite.rawQuery("SELECT count(*) FROM semi_contenido", null)) {
            c.moveToFirst();
            // A non-zero row count shows that content was installed, not just an empty file with
            // the right name.
            assertFalse(c.getInt(0) == 0);
        }
    }

    @Test
    public void anInstalledCurrentDatabaseGoesStraightToTheWelcome() {
        // Login has already installed the current database, so the second pass through the version
        // check has nothing to download.
        App.login();
        App.launch();
        App.follow(); // GetVersionDBActivity
        // next() gives the Intent that the version-check activity starts, and its action tells
        // which screen comes after it.
        Intent next = App.next();
        assertEquals("com.taldedor.android.stwidoctus.idoctussemi.BIENVENIDA", next.getAction());
    }

    @Test
    public void rejectedStoredCredentialsGoBackToLogin() {
        // Stored credentials are written before launch so that the version check picks them up;
        // the test expects the server to answer getAccesos with 401 for them.
        App.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("username", App.USER)
                .putString("password", App.PASS).putString("password_cypher", "caducada").commit();
        App.device(true);
        App.launch();
        App.follow(); // GetVersionDBActivity: getAccesos answers 401
        assertEquals("com.taldedor.android.stwidoctus.idoctussemi.LOGIN", App.next().getAction());
        // A rejection must also clear the stored username, so the user is not logged in again with
        // the same credentials.
        assertNull(App.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("username", null));
    }
}
