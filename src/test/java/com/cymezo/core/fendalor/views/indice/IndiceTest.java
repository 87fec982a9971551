/*
 * Tests of the drug index, which walk its lists with CoreFixture.pulsar and read the rows back
 * with filas. One path goes down the ATC tree to the medicines of one group and applies the
 * lactation grouping. The others go through the laboratory and pathology entries. Fragments are
 * swapped with loadFragment and flushed with executePendingTransactions before the next tap, so
 * the list found by id belongs to the new screen. The lactation button is pressed in one fragment
 * and then checked in another, so whether it still applies can be seen across screens.
 */
package com.cymezo.core.fendalor.views.indice;

import static com.cymezo.core.fendalor.CoreFixture.filas;
import static com.cymezo.core.fendalor.CoreFixture.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.views.medicamentos.FichaMed;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C8: the drug index down to the medicines of an ATC group, grouped by a safety filter, and of a laboratory. */
@RunWith(RobolectricTestRunner.class)
public class IndiceTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /** The medicines of the ATC group that lists Enalapril. */
    static final List<String> ENALAPRIL = List.of("Cardiopres 20 mg comprimidos", "Cardiopres Plus 20/12,5 mg comprimidos",
            "Enalapril Ejemplo 20 mg comprimidos EFG", "Enalapril/Hidroclorotiazida Ejemplo 20/12,5 mg comprimidos EFG");

    /**
     * The header view exists in every row, but only rows that start a group show it; a hidden
     * header returns "" so whole rows can be compared as lists.
     */
    static String cabecera(ListView list, int position) {
        TextView t = list.getAdapter().getView(position, null, list).findViewById(R.id.TextCabecera);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void indexLeadsToTheMedicines() throws Exception {
        CoreFixture.instalarDb();
        ActivityConfiguracion host = CoreFixture.host(new NavigationIndexFragment());
        assertEquals(List.of("Clasificación ATC", "Especialidades farmacológicas", "Especialidades por patología", "Laboratorios"),
                filas(host.findViewById(R.id.lista)));
        // Row 0 is the ATC classification.
        pulsar(host, R.id.lista, 0);
        assertEquals(List.of("Sistema cardiovascular", "Sistema musculoesquelético", "Sistema nervioso"), filas(host.findViewById(R.id.lista)));
        pulsar(host, R.id.lista, 0);
        pulsar(host, R.id.lista, 0);
        pulsar(host, R.id.lista, 0);
        // Four more taps on row 0 go down the ATC tree to the group whose only active ingredient
        // is Enalapril.
        pulsar(host, R.id.lista, 0);
        assertEquals(List.of("Enalapril"), filas(host.findViewById(R.id.lista)));

        host.findViewById(R.id.button_show).performClick();
        ListView medicamentos = host.findViewById(R.id.lista);
        assertEquals(ENALAPRIL, filas(medicamentos));
        // The lactation button reorders the rows: the two single-ingredient products first, under
        // the precautionary header, then the two combinations, under the contraindicated header.
        host.findViewById(R.id.boton_lactancia).performClick();
        assertEquals(List.of("Cardiopres 20 mg comprimidos", "Enalapril Ejemplo 20 mg comprimidos EFG",
                "Cardiopres Plus 20/12,5 mg comprimidos", "Enalapril/Hidroclorotiazida Ejemplo 20/12,5 mg comprimidos EFG"), filas(medicamentos));
        assertEquals(List.of(host.getString(R.string.ID_1600_uso_precautorio), "", host.getString(R.string.ID_1600_uso_contraindicado), ""),
                List.of(cabecera(medicamentos, 0), cabecera(medicamentos, 1), cabecera(medicamentos, 2), cabecera(medicamentos, 3)));
        // Row 2 after grouping is the first combination, and tapping it opens its medicine sheet.
        pulsar(host, R.id.lista, 2);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FichaMed);

        // A new index fragment resets the navigation to the four top entries.
        host.loadFragment(new NavigationIndexFragment());
        host.getSupportFragmentManager().executePendingTransactions();
        pulsar(host, R.id.lista, 3);
        assertEquals(List.of("Laboratorio Ejemplo Norte", "Laboratorio Ejemplo Sur"), filas(host.findViewById(R.id.lista)));
        // The first laboratory lists its medicines in alphabetical order, across different ATC
        // groups.
        pulsar(host, R.id.lista, 0);
        assertEquals(List.of("Analgesal 1 g comprimidos", "Enalapril Ejemplo 20 mg comprimidos EFG",
                "Enalapril/Hidroclorotiazida Ejemplo 20/12,5 mg comprimidos EFG", "Inflamil 600 mg comprimidos"), filas(host.findViewById(R.id.lista)));
    }

    @Test
    public void aPathologyWithNoIngredientsListsItsMedicinesUnfiltered() throws Exception {
        CoreFixture.instalarDb();
        ActivityConfiguracion host = CoreFixture.host(new NavigationIndexFragment());
        // Five taps on row 0 plus button_show reach the same ATC group as the first test, and the
        // lactation grouping is then turned on there.
        for (int i = 0; i < 5; i++) pulsar(host, R.id.lista, 0);
        host.findViewById(R.id.button_show).performClick();
        host.findViewById(R.id.boton_lactancia).performClick();

        host.loadFragment(new NavigationIndexFragment());
        host.getSupportFragmentManager().executePendingTransactions();
        pulsar(host, R.id.lista, 2);
        pulsar(host, R.id.lista, 0);
        // Row 2 of the index is the pathology index, and its first row leads to these two
        // pathologies.
        assertEquals(List.of("Hipertensión arterial", "Insuficiencia cardiaca"), filas(host.findViewById(R.id.lista)));
        pulsar(host, R.id.lista, 1);
        ListView medicamentos = host.findViewById(R.id.lista);
        assertEquals(ENALAPRIL, filas(medicamentos));
        // The result matches the ungrouped ATC order and row 0 shows no header, so the lactation
        // grouping set earlier is not applied here.
        assertEquals("", cabecera(medicamentos, 0));
    }

    @Test
    public void mexicanIndexListsTheMedicines() throws Exception {
        // No database is installed here; the Mexican user alone has to be enough for the same five
        // taps to reach Enalapril.
        backend.usuarioMx();
        ActivityConfiguracion host = CoreFixture.host(new NavigationIndexFragment());
        for (int i = 0; i < 5; i++) pulsar(host, R.id.lista, 0);
        assertEquals(List.of("Enalapril"), filas(host.findViewById(R.id.lista)));
        host.findViewById(R.id.button_show).performClick(); // any country but ES: getMedFromPaIndex
        assertEquals(ENALAPRIL, filas(host.findViewById(R.id.lista)));
    }
}
