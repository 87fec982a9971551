/*
 * Tests of the medicine, active-ingredient and combination sheets, each hosted with an integer id
 * in its arguments. The texts under each sheet's title are read from the rows of the epigraph
 * container. Tapping the header swaps in a back side whose list is read with CoreFixture.filas,
 * and executePendingTransactions runs before each check because that swap is a fragment
 * transaction. Other tests cover the posology WebView tabs, adding two sheets to the interaction
 * checker with the result read from the local data source, and a sheet with an unknown id.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.interacciones.LocalInteraccionesDataSource;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccionResultado;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** C7: drug sheets with their epigraphs and back sides, posology, and adding to interactions. */
@RunWith(RobolectricTestRunner.class)
public class FichasTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Puts the id under the "id" key of a new arguments Bundle and returns the same fragment, so
     * it can be passed straight to host or loadFragment.
     */
    static <T extends Fragment> T ficha(T f, int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        f.setArguments(args);
        return f;
    }

    /**
     * Only direct children are read, and children without an R.id.TextView01 are skipped, so
     * separators or other non-epigraph rows do not show up in the result.
     */
    static List<String> textos(ViewGroup rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.TextView01);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static String texto(ActivityConfiguracion host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Goes back through the OnBackPressedDispatcher and then runs pending transactions, so the
     * previous fragment is in place when it returns.
     */
    static void volver(ActivityConfiguracion host) {
        host.getOnBackPressedDispatcher().onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void sheetsShowTheirEpigraphsAndBackSides() throws Exception {
        CoreFixture.instalarDb();
        ActivityConfiguracion host = CoreFixture.host(ficha(new FichaMed(), 4));
        assertEquals("Cardiopres 20 mg comprimidos", texto(host, R.id.title));
        assertEquals("Enalapril", texto(host, R.id.subtitle));
        assertEquals(List.of("Alertas y advertencias", "Indicaciones", "Contraindicaciones", "Posología", "Interacciones",
                "Consejos al paciente", "Presentaciones y precios"), textos(host.findViewById(R.id.container_epigrafes)));
        // Tapping the header opens the sheet's back side: pairs of heading and value for
        // ingredients, ATC class, pharmacological activity and laboratory.
        host.findViewById(R.id.cabecera).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(List.of("Principios activos", "Enalapril", "Clasificación ATC", "Inhibidores de la ECA, monofármacos (C09AA)",
                "Clasificación por actividad farmacológica", "Inhibidor de la ECA", "Laboratorio", "Laboratorio Ejemplo Sur"),
                CoreFixture.filas(host.findViewById(R.id.lista)));

        host.loadFragment(ficha(new FichaPA(), 3));
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Enalapril", texto(host, R.id.title));
        assertEquals(List.of("Indicaciones", "Posología", "Consejos al paciente"), textos(host.findViewById(R.id.container_epigrafes)));
        host.findViewById(R.id.cabecera).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        // On the active ingredient's back side, rows 5 and 6 are the medicines that contain it.
        assertEquals(List.of("Cardiopres 20 mg comprimidos", "Cardiopres Plus 20/12,5 mg comprimidos"),
                CoreFixture.filas(host.findViewById(R.id.lista)).subList(5, 7));

        host.loadFragment(ficha(new FichaCombi(), 1));
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Enalapril + Hidroclorotiazida", texto(host, R.id.title));
        assertEquals(List.of("Enalapril", "Hidroclorotiazida", "Presentaciones"), textos(host.findViewById(R.id.container_epigrafes)));
        host.findViewById(R.id.cabecera).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        // The combination's back side starts with its two active ingredients.
        assertEquals(List.of("Principios activos", "Enalapril", "Hidroclorotiazida"), CoreFixture.filas(host.findViewById(R.id.lista)).subList(0, 3));
    }

    @Test
    public void posologyShowsGeneralAndRenalTabs() throws Exception {
        CoreFixture.instalarDb();
        EpigrafePosologia posologia = new EpigrafePosologia();
        Bundle args = new Bundle();
        // The arguments ask for the posology of an active ingredient (id 3) and not of a medicine.
        args.putInt(EpigrafePosologia.BUNDLE_ID_MEDICAMENTO, 3);
        args.putBoolean(EpigrafePosologia.BUNDLE_IS_PRINCIPIO_ACTIVO, true);
        args.putString(EpigrafePosologia.BUNDLE_TITTLE, "Enalapril");
        posologia.setArguments(args);
        ActivityConfiguracion host = CoreFixture.host(posologia);
        WebView web = host.findViewById(R.id.webview);
        // The general tab is loaded through loadDataWithBaseURL, and the Robolectric shadow keeps
        // its last data for checking.
        String general = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(general, general.contains("Texto de muestra: dosis según ficha técnica."));
        // For this ingredient the btn_posologia_ih button is hidden, while btn_posologia_ir stays
        // usable.
        assertEquals(View.GONE, host.findViewById(R.id.btn_posologia_ih).getVisibility());
        // Pressing btn_posologia_ir replaces the WebView content, so the last loaded data now
        // holds the renal text.
        host.findViewById(R.id.btn_posologia_ir).performClick();
        String renal = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(renal, renal.contains("Texto de muestra: ajustar al filtrado glomerular."));
    }

    @Test
    public void addingToInteractionsStoresTheResultsWithTheirItem() throws Exception {
        CoreFixture.instalarDb();
        ActivityConfiguracion host = CoreFixture.host(ficha(new FichaMed(), 4));
        // The view with id 21 is pressed on the sheet for medicine 4, then again on the sheet for
        // medicine 3, which puts two items into the interaction checker.
        host.findViewById(21).performClick();
        host.loadFragment(ficha(new FichaMed(), 3));
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(21).performClick();
        LocalInteraccionesDataSource ds = new LocalInteraccionesDataSource(CoreFixture.ctx());
        ds.open();
        List<LocalInteraccionResultado> resultados = ds.getInteraccionesResultado();
        ds.close();
        assertEquals(1, resultados.size());
        LocalInteraccionResultado r = resultados.get(0);
        // The single stored result pairs medicine 3 (with Ibuprofeno as its subtext) with medicine
        // 4, with severity 2 and id_vinculante 3.
        assertEquals(List.of("Inflamil 600 mg comprimidos", "Ibuprofeno", "Cardiopres 20 mg comprimidos", "2", "3"),
                List.of(r.getTexto1(), r.getSubtexto1(), r.getTexto2(), String.valueOf(r.getSeveridad()), String.valueOf(r.getId_vinculante())));
    }

    @Test
    public void aSheetWithAnUnknownIdClosesQuietly() throws Exception {
        CoreFixture.instalarDb();
        // An id that is not in the database finishes the host activity instead of showing an empty
        // sheet.
        ActivityConfiguracion host = CoreFixture.host(ficha(new FichaMed(), 999));
        assertTrue(host.isFinishing());
    }
}
