/*
 * Robolectric tests for the presentation lists of an active ingredient and the details they open.
 * Fragments get their id and tipo arguments through conArgs and are placed in a host activity.
 * Each test waits for the list's adapter, because it is filled in the background, and then reads
 * the row texts through nombres. Two tests cover the Spanish list with its region filter and a
 * combination with nothing to show. The other two cover the Latin American fragment, for a user
 * whose country is CO and for a Mexican user.
 */
package com.cymezo.core.fendalor.views.presentaciones;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.model.entities.presentaciones.FiltroPresentaciones;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.views.presentaciones.latam.PresentacionDetailLatam;
import com.cymezo.core.fendalor.views.presentaciones.latam.PresentacionesLatamFragment;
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

/** C9: the presentations of an active ingredient with their prices, a region filter, and the detail with its PDF. */
@RunWith(RobolectricTestRunner.class)
public class PresentacionesTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Builds each row's view from the adapter instead of reading the list's laid-out children, so
     * every row is read even when the list was never measured. It needs a non-null adapter.
     */
    static List<String> nombres(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nombre_presentacion)).getText().toString());
        return out;
    }

    /**
     * Sets the id and tipo arguments the fragments read. It must run before the fragment is
     * attached, and it returns the same fragment so the call can be chained.
     */
    static Fragment conArgs(Fragment f, int id, int tipo) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("tipo", tipo);
        f.setArguments(args);
        return f;
    }

    @Test
    public void presentationsAreListedFilteredByRegionAndDetailed() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        PresentacionesPAFragment presentaciones = (PresentacionesPAFragment) conArgs(new PresentacionesPAFragment(), 3, 0);
        ActivityConfiguracion host = CoreFixture.host(presentaciones);
        ListView lista = host.findViewById(R.id.lista);
        TestBackend.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        // Both presentations of ingredient 3 are listed in this order, each name followed by its
        // pack size.
        assertEquals(List.of("Cardiopres 20 mg comprimidos 28 comprimidos", "Cardiopres Plus 20/12,5 mg comprimidos 28 comprimidos"), nombres(lista));

        Shadows.shadowOf(host).clickMenuItem(R.id.menu_filtrar);
        // The filter dialog is reached through the fragment's getAlertDialog, because its views
        // are not in the host's view tree.
        ExpandableListView filtros = presentaciones.getAlertDialog().findViewById(R.id.filtros_list);
        // Group 4, child 2 is asserted to be Madrid, so the checkbox set below belongs to that
        // region.
        assertEquals("Madrid", ((FiltroPresentaciones) filtros.getExpandableListAdapter().getChild(4, 2)).getNombre());
        ((CheckBox) filtros.getExpandableListAdapter().getChildView(4, 2, false, null, filtros).findViewById(R.id.check_item)).setChecked(true);
        presentaciones.getAlertDialog().findViewById(R.id.btn_filtrar).performClick();
        // The filtered result arrives in the background, so the row count is polled until it drops
        // from 2 to 1.
        TestBackend.waitFor(() -> ((ListView) host.findViewById(R.id.lista)).getAdapter().getCount() == 1);
        assertEquals(List.of("Cardiopres 20 mg comprimidos 28 comprimidos"), nombres(host.findViewById(R.id.lista)));

        ((ListView) host.findViewById(R.id.lista)).performItemClick(null, 0, 0);
        PresentacionDetail detalle = CoreFixture.siguiente();
        // The price shows with two decimals, and the visado field shows the localized "yes"
        // string.
        assertEquals("4.20", ((TextView) detalle.findViewById(R.id.pvp)).getText().toString());
        assertEquals(detalle.getString(R.string.ID_0000_si), ((TextView) detalle.findViewById(R.id.visado)).getText().toString());
        detalle.findViewById(R.id.buttonPDF).performClick();
        Intent pdf = Shadows.shadowOf(detalle).getNextStartedActivity();
        assertEquals("https://example.org/fichas/4", pdf.getStringExtra("link"));
        // The PDF intent carries the sheet's address in its link extra. Resolving it shows that it
        // opens the app's FendalorPdfDwActivity.
        assertEquals("com.cymezo.core.fendalor.common.ui.FendalorPdfDwActivity",
                detalle.getPackageManager().resolveActivity(pdf, 0).activityInfo.name);
    }

    @Test
    public void latinAmericanPresentations() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        // country_user is written as CO before the fragment is hosted, so the fragment reads it
        // when it loads.
        CoreFixture.ctx().getSharedPreferences("loginPrefs", 0).edit().putString("country_user", "CO").commit();
        ActivityConfiguracion host = CoreFixture.host(conArgs(new PresentacionesLatamFragment(), 3, 0));
        ListView lista = host.findViewById(R.id.lista);
        TestBackend.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        assertEquals(4, lista.getAdapter().getCount());
        lista.performItemClick(null, 0, 0);
        PresentacionDetailLatam detalle = CoreFixture.siguiente();
        // The composition reads as the ingredient followed by its strength in parentheses.
        assertEquals("Enalapril (20 mg)", ((TextView) detalle.findViewById(R.id.composicion)).getText().toString());
    }

    @Test
    public void mexicanPresentationsShowTheirType() throws Exception {
        // This test has no instalarDb call; usuarioMx sets up the Mexican user instead.
        backend.usuarioMx();
        ActivityConfiguracion host = CoreFixture.host(conArgs(new PresentacionesLatamFragment(), 1, 0));
        ListView lista = host.findViewById(R.id.lista);
        TestBackend.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        assertEquals(List.of("Analgesal 1 g comprimidos 20 comprimidos", "Paracetamol Ejemplo 1 g comprimidos EFG 40 comprimidos"), nombres(lista));
        // The first row's type label is the OTC string resource.
        assertEquals(host.getString(R.string.ID_2400_otc),
                ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.tipo)).getText().toString());
        lista.performItemClick(null, 0, 0);
        PresentacionDetailLatam detalle = CoreFixture.siguiente();
        assertEquals("60001", ((TextView) detalle.findViewById(R.id.registro)).getText().toString());
    }

    @Test
    public void filteringACombinationWithNoPresentationsKeepsTheEmptyScreen() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        PresentacionesCombiFragment combi = (PresentacionesCombiFragment) conArgs(new PresentacionesCombiFragment(), 2, 0);
        ActivityConfiguracion host = CoreFixture.host(combi);
        // Waits until the most recent dialog, shown while the combination loads, is hidden before
        // the menu is used.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        Shadows.shadowOf(host).clickMenuItem(R.id.menu_filtrar);
        // Filters with no item checked in the dialog.
        combi.getAlertDialog().findViewById(R.id.btn_filtrar).performClick();
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no presentations the list never gets an adapter, so the empty screen stays as it
        // loaded.
        assertEquals(null, ((ListView) host.findViewById(R.id.lista)).getAdapter());
    }
}
