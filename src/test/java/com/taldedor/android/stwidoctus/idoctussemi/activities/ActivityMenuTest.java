/*
 * Walks from a logged-in home screen into the main menu and checks its four section labels. It
 * then clicks the Herramientas tile, the search box and the settings button in turn, reading each
 * started intent with App.next. App.login supplies the home activity, and App.follow starts the
 * menu from the intent the home button produced.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A6: the main menu's tiles, search box and settings button open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMenuTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void menuOpensSectionsSearchAndSettings() {
        App.login().findViewById(R.id.btn_home_entrar).performClick();
        Activity menu = App.follow();
        assertTrue(App.texts(menu).containsAll(Arrays.asList("Patologías", "Diagnóstico diferencial", "Algoritmos", "Herramientas")));
        menu.findViewById(R.id.menu_action_herramientas).performClick();
        Intent tile = App.next();
        assertEquals(ActivityBuscador.class.getName(), tile.getComponent().getClassName());
        // The tools tile opens ActivityBuscador with tipoContenidoId 3.
        assertEquals(3, tile.getIntExtra("tipoContenidoId", 0));
        menu.findViewById(R.id.buscador).performClick();
        // The search box sends no tipoContenidoId extra, since the -1 default comes back.
        assertEquals(-1, App.next().getIntExtra("tipoContenidoId", -1));
        menu.findViewById(R.id.btn_settings_cabecera_menu).performClick();
        assertEquals(ActivityConfiguracion.class.getName(), App.next().getComponent().getClassName());
    }
}
