/*
 * Drives the login screen reached from the launcher's login button: a successful submit, the
 * handling of pause/resume and of recreation, the dialogs for a wrong password and for an unknown
 * email, and the password reminder. loginScreen launches the launcher, clicks btn_login and
 * follows the started intent into the login activity. App.submit then fills and sends the form,
 * and App.dialog returns the dialog it shows.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.cymezo.core.fendalor.views.downloadVersion1.GetVersionDBActivity;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A2: logging in from the launcher's login button, its error dialogs and the password reminder. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    @Rule public TestBackend backend = new TestBackend();

    /**
     * The returned activity is reused for several submits in the error-dialog test, so the form
     * must accept a second attempt after a failed one.
     */
    private Activity loginScreen() {
        App.device(true);
        App.launch().findViewById(R.id.btn_login).performClick();
        return App.follow();
    }

    @Test
    public void loginStoresTheUserAndGoesToTheVersionCheck() {
        App.submit(loginScreen(), App.USER, App.PASS);
        assertEquals(GetVersionDBActivity.class.getName(), App.next().getComponent().getClassName());
        SharedPreferences prefs = App.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertEquals(App.USER, prefs.getString("username", null));
        assertEquals("1001", prefs.getString("uid", null));
        assertEquals("ES", prefs.getString("country_user", null));
        // Only the length of password_cypher is fixed, at 64 characters; its value is not
        // compared.
        assertEquals(64, prefs.getString("password_cypher", "").length());
    }

    @Test
    public void aLoginScreenResumedTwiceHandlesTheLoginOnce() {
        App.device(true);
        // Built directly rather than through the launcher, so the pause and resume act on this one
        // instance.
        ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class).setup();
        // A pause followed by a resume must not make the screen handle one login twice.
        login.pause().resume();
        App.submit(login.get(), App.USER, App.PASS);
        // App.next takes the first started intent, and the assertNull below proves that no second
        // start followed it.
        App.next();
        assertNull(shadowOf(App.context()).getNextStartedActivity());
    }

    @Test
    public void aRecreatedLoginScreenShowsOneLoginForm() {
        App.device(true);
        // After recreate the fragment manager must hold exactly one fragment, not a restored one
        // plus a newly added copy.
        ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class).setup().recreate();
        assertEquals(1, login.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void wrongPasswordAndUnknownUserShowTheirDialogs() {
        Activity login = loginScreen();
        App.submit(login, App.USER, "mala");
        Dialog passKo = App.dialog();
        assertTrue(App.texts(passKo).contains("La contraseña no es correcta."));
        // The first dialog is closed with boton_cancel so that the next App.dialog returns the
        // unknown-user dialog.
        passKo.findViewById(R.id.boton_cancel).performClick();
        App.submit(login, "nadie@example.com", "x");
        assertTrue(App.texts(App.dialog()).contains("No existe ningún usuario con el correo nadie@example.com."));
        // Neither failed attempt may leave a username in loginPrefs.
        assertNull(App.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("username", null));
    }

    @Test
    public void rememberPasswordSendsTheInstructions() {
        Activity login = loginScreen();
        ((TextView) login.findViewById(R.id.input_user)).setText(App.USER);
        // The reminder takes the email from input_user, which is filled just before this click.
        login.findViewById(R.id.btn_remember_pass).performClick();
        // The first App.dialog is the reminder form. After btnEnviar, a second dialog carries the
        // confirmation text in its contenido view.
        App.dialog().findViewById(R.id.btnEnviar).performClick();
        assertEquals("Le hemos enviado un correo electrónico con las instrucciones para recuperar su contraseña.",
                ((TextView) App.dialog().findViewById(R.id.contenido)).getText().toString());
    }
}
