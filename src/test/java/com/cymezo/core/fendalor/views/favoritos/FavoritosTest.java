/*
 * Tests of the favourites screen, hosted in ActivityConfiguracion through CoreFixture. Each test
 * bookmarks items on the backend, then hosts a fragment and waits until the local
 * FavoritosDataSource holds them. The UI is then driven through its filter dialog, swipe menu and
 * delete-all menu. Results are checked in two places: the rows the list adapter produces, and the
 * raw favourites list the server returns. Server-side checks go through TestBackend.waitFor,
 * because the deletions reach the backend after the UI has already changed.
 */
package com.cymezo.core.fendalor.views.favoritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** C5: favourites synced from the server, filtered, and deleted one by one or all together. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Builds a fresh row view for each adapter position and reads its R.id.nombre text, so the
     * result follows the adapter's current contents rather than what is on screen.
     */
    static List<String> nombres(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nombre)).getText().toString());
        return out;
    }

    /**
     * Opens and closes its own data source on each call, so it can be polled from waitFor while
     * the sync writes to the database.
     */
    static int marcados() {
        FavoritosDataSource ds = new FavoritosDataSource(CoreFixture.ctx());
        ds.open();
        int n = ds.getAllMarkFavoritos().size();
        ds.close();
        return n;
    }

    /**
     * Returns the raw response body of the server's favourites list; the tests only check it for
     * substrings or compare it with "[]".
     */
    String servidor() throws Exception {
        return backend.post("/services/rest/favoritos/getfavoritos", "");
    }

    @Test
    public void favouritesAreSyncedFilteredAndDeleted() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        // The first two bookmarks share nid 1 but differ in type, so a later deletion must tell
        // them apart by type and not just by id.
        backend.post("/services/rest/favoritos/bookmark", "nid=1&type=medicamento");
        backend.post("/services/rest/favoritos/bookmark", "nid=1&type=principio+activo");
        backend.post("/services/rest/favoritos/bookmark", "nid=9002&type=docalert");
        ActivityConfiguracion host = CoreFixture.host(new FavoritosFragment());
        // Hosting a fragment starts the sync, and the wait ends once all three bookmarks are
        // marked locally.
        TestBackend.waitFor(() -> marcados() == 3);

        FavoritosFragment favoritos = new FavoritosFragment();
        host.loadFragment(favoritos);
        host.getSupportFragmentManager().executePendingTransactions();
        SwipeMenuListView lista = host.findViewById(R.id.favoritos_lista);
        // Rows appear in this order: the medicine, then the active ingredient, then the docalert.
        assertEquals(List.of("Analgesal 1 g comprimidos", "Paracetamol", "Péptidos natriuréticos en urgencias"), nombres(lista));

        favoritos.getView().findViewById(R.id.btn_filtrar).performClick();
        ListView filtros = favoritos.getAlertDialog().findViewById(R.id.filtros_list);
        ((CheckBox) filtros.getAdapter().getView(1, null, filtros).findViewById(R.id.checkbox)).setChecked(true);
        favoritos.getAlertDialog().findViewById(R.id.btn_filtrar).performClick();
        assertEquals(List.of("Paracetamol"), nombres(host.findViewById(R.id.favoritos_lista)));

        favoritos.getView().findViewById(R.id.btn_filtrar).performClick();
        // Clearing the filter restores all three rows in the same list.
        favoritos.getAlertDialog().findViewById(R.id.btn_limpiar).performClick();
        assertEquals(3, lista.getAdapter().getCount());

        // deleting the medicine leaves the active ingredient of the same id
        lista.getOnMenuItemClickListener().onMenuItemClick(0, new SwipeMenu(), 0);
        // Only the medicine row goes; the active ingredient with the same nid 1 stays.
        assertEquals(List.of("Paracetamol", "Péptidos natriuréticos en urgencias"), nombres(lista));
        TestBackend.waitFor(() -> {
            try {
                // An exception from the request counts as "not yet", so waitFor keeps asking
                // instead of failing.
                return !servidor().contains("\"medicamento\"");
            } catch (Exception e) {
                return false;
            }
        });
        // The server still holds the other type with nid 1.
        assertTrue(servidor().contains("principio activo"));

        Shadows.shadowOf(host).clickMenuItem(R.id.menu_borrar);
        ShadowDialog.getLatestDialog().findViewById(R.id.boton_ok).performClick();
        // Confirming the delete-all dialog empties the adapter at once, and the server is then
        // expected to reach an empty list.
        assertEquals(0, lista.getAdapter().getCount());
        TestBackend.waitFor(() -> {
            try {
                return servidor().equals("[]");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void deletingAllWhileFilteredUnbookmarksEveryFavourite() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        backend.post("/services/rest/favoritos/bookmark", "nid=1&type=medicamento");
        backend.post("/services/rest/favoritos/bookmark", "nid=1&type=principio+activo");
        ActivityConfiguracion host = CoreFixture.host(new FavoritosFragment());
        TestBackend.waitFor(() -> marcados() == 2);

        FavoritosFragment favoritos = new FavoritosFragment();
        host.loadFragment(favoritos);
        host.getSupportFragmentManager().executePendingTransactions();
        favoritos.getView().findViewById(R.id.btn_filtrar).performClick();
        ListView filtros = favoritos.getAlertDialog().findViewById(R.id.filtros_list);
        ((CheckBox) filtros.getAdapter().getView(1, null, filtros).findViewById(R.id.checkbox)).setChecked(true);
        favoritos.getAlertDialog().findViewById(R.id.btn_filtrar).performClick();
        assertEquals(List.of("Paracetamol"), nombres(host.findViewById(R.id.favoritos_lista)));

        Shadows.shadowOf(host).clickMenuItem(R.id.menu_borrar);
        ShadowDialog.getLatestDialog().findViewById(R.id.boton_ok).performClick();
        TestBackend.waitFor(() -> {
            try {
                return servidor().equals("[]");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
