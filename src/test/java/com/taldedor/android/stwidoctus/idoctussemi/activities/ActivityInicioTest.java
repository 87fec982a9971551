/*
 * Checks which screen the launcher leads to, depending on whether loginPrefs already holds a
 * username and password. Each test stores credentials or leaves them out, calls App.device(true),
 * launches ActivityInicio with App.launch, and then reads either the launcher's visible texts or
 * the next intent it started. The TestBackend rule is active for every test.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cymezo.core.fendalor.views.downloadVersion1.GetVersionDBActivity;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A1: the launcher screen routes by the stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInicioTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void withoutCredentialsShowsLoginAndRegister() {
        App.device(true);
        assertEquals(Arrays.asList("Acceder", "Registrarse"), App.texts(App.launch()));
    }

    @Test
    public void storedCredentialsGoToTheVersionCheckWithTheDefaultCountry() {
        // Committed before App.launch, because the launcher picks its route as it starts.
        SharedPreferences login = App.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        login.edit().putString("username", App.USER).putString("password", App.PASS).commit();
        App.device(true);
        ActivityInicio inicio = App.launch();
        Intent next = App.next();
        assertEquals(GetVersionDBActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("semi", next.getStringExtra("code_app"));
        // After starting the version check the launcher must be finishing. It must also have
        // stored the default country ES, which no step of this test wrote.
        assertTrue(inicio.isFinishing());
        assertEquals("ES", login.getString("country_user", null));
    }
}
