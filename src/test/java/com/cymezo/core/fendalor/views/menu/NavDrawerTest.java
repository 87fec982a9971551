/*
 * Tests the navigation drawer through a small activity that subclasses AbstractNavDrawerActivity
 * as the apps do. The subclass supplies the drawer configuration and records the ids passed to
 * onNavItemSelected. The test first syncs the user profile so the header has a speciality to show.
 * It then checks the header, section label, item selection and toolbar title, and the two header
 * buttons that open the share and profile fragments.
 */
package com.cymezo.core.fendalor.views.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.task.SincronizePerfilUser;
import com.cymezo.core.fendalor.views.perfil.CompartirFragment;
import com.cymezo.core.fendalor.views.perfil.PerfilUsuario;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** C15: a drawer built as an app of the family builds it, with the user header and its shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /** A home screen with a drawer, as the apps of the family subclass it. */
    public static class Inicio extends AbstractNavDrawerActivity {
        /**
         * Ids are recorded in order, so the test can check both that a selection happened and that
         * it happened once.
         */
        final List<Integer> elegidos = new ArrayList<>();

        @Override
        protected void onNavItemSelected(int id) {
            elegidos.add(id);
        }

        @Override
        protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
            // Positions in the drawer match the item ids: header at 0, section at 1, and the two
            // menu items at 2 and 3.
            NavDrawerItem[] items = {new NavMenuHeader(0, "Dra. Ana García López"), new NavMenuSection(1, "Contenidos"),
                    new NavMenuItem(2, "Favoritos", R.drawable.ic_menu_favorito, true, false),
                    new NavMenuItem(3, "Notas", R.drawable.icon_kc, true, true)};
            // Layout, drawer and list ids come from the library's resources, so the base class
            // finds its views in the same layout the apps use.
            return new NavDrawerActivityConfiguration(R.layout.navdrawer_main, R.id.drawer_layout, R.id.left_drawer,
                    new NavDrawerAdapter(this, R.layout.navdrawer_item, items, getSupportFragmentManager()),
                    R.drawable.background_medium_grey, items);
        }
    }

    @Test
    public void drawerShowsTheUserAndOpensItsScreens() throws Exception {
        backend.login();
        // The profile sync writes the speciality to the settings, and the wait keeps the activity
        // from being built before the header can show it.
        new SincronizePerfilUser().execute(CoreFixture.ctx());
        TestBackend.waitFor(() -> !com.cymezo.core.fendalor.common.settings.SettingsConstants.getEspecialidad(CoreFixture.ctx()).isEmpty());
        // setup() runs the activity through its lifecycle until resumed, so the drawer list and
        // its adapter exist before the test looks them up.
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        ListView drawer = inicio.findViewById(R.id.left_drawer);
        // The header view is obtained from the adapter once and reused below, so its buttons are
        // clicked on that same view.
        android.view.View cabecera = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Dra. Ana García López", ((TextView) cabecera.findViewById(R.id.header_dr_name)).getText().toString());
        assertEquals("Especialista en Medicina Interna", ((TextView) cabecera.findViewById(R.id.header_dr_speciality)).getText().toString());
        assertEquals("Contenidos", ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.navmenusection_label)).getText().toString());

        // Clicking position 3 must pass id 3 to onNavItemSelected and set the toolbar title to
        // that item's label.
        drawer.performItemClick(null, 3, 3);
        assertEquals(List.of(3), inicio.elegidos);
        assertEquals("Notas", ((TextView) inicio.findViewById(R.id.toolbar_title)).getText().toString());

        // The invite button of the header opens CompartirFragment in the container, and edit
        // profile then replaces it with PerfilUsuario.
        cabecera.findViewById(R.id.btn_inivitar).performClick();
        inicio.getSupportFragmentManager().executePendingTransactions();
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CompartirFragment);
        cabecera.findViewById(R.id.header_edit_perfil).performClick();
        inicio.getSupportFragmentManager().executePendingTransactions();
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PerfilUsuario);
    }
}
