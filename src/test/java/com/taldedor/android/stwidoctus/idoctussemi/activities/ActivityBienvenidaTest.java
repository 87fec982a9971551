/*
 * Logs in through App against the server and checks the welcome screen's greeting for two seeded
 * users, one of them with a zone of empty access. It also checks that the enter button starts the
 * menu.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A5: after login the welcome screen greets the user by name and enters the menu. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBienvenidaTest {
    /**
     * The server starts with fresh data for each test, so the two logins share no state.
     */
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void greetsTheUserByName() {
        Activity bienvenida = App.login();
        assertEquals("¡Bienvenido/a, Dr./Dra. Ana García López!",
                ((TextView) bienvenida.findViewById(R.id.txt_usuario_bienvenida)).getText().toString());
        bienvenida.findViewById(R.id.btn_home_entrar).performClick();
        // App.next returns the intent the last screen started. Only its target class is compared;
        // the menu itself is not built.
        assertEquals(ActivityMenu.class.getName(), App.next().getComponent().getClassName());
    }

    @Test
    public void greetsAUserWithAZoneOfEmptyAccess() {
        Activity bienvenida = App.login("pilar.medico@example.com", App.PASS);
        assertEquals("¡Bienvenido/a, Dr./Dra. Pilar Ruiz!",
                ((TextView) bienvenida.findViewById(R.id.txt_usuario_bienvenida)).getText().toString());
    }
}
