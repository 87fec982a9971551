/*
 * Checks the search screen against the installed content database. Typing filters the results
 * after a short delay, and a filter button narrows them. Tapping a result opens its sheet, and the
 * opened item then appears in the history, once even if tapped twice. The test advances the main
 * looper by hand so the delayed search runs.
 */
package com.cymezo.core.fendalor.views.buscador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.views.medicamentos.FichaPA;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** C3: search db.db as the user types, open the tapped item, and find it again in the history. */
@RunWith(RobolectricTestRunner.class)
public class BuscadorTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Collects the text of every row by asking the adapter for each row's view and reading
     * R.id.TextView01 in it.
     */
    static List<String> textos(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TextView01)).getText().toString());
        return out;
    }

    @Test
    public void searchOpensTheItemAndKeepsItInHistory() throws Exception {
        CoreFixture.instalarDb();
        ActivityConfiguracion host = CoreFixture.host(new BuscadorFragment());
        ((EditText) host.findViewById(R.id.texto_buscado)).setText("parác");
        // Advances the main looper 300 ms so the search scheduled on typing runs.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView list = host.findViewById(R.id.listSearch);
        assertEquals(List.of("Paracetamol", "Paracetamol Ejemplo 1 g comprimidos EFG"), textos(list));
        host.findViewById(R.id.boton_herramientas).performClick();
        assertEquals(0, list.getAdapter().getCount());
        host.findViewById(R.id.boton_todos).performClick();

        // The first result, the active ingredient, opens its FichaPA sheet in the container.
        list.performItemClick(null, 0, 0);
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FichaPA);

        host.getOnBackPressedDispatcher().onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
        // Back on the search screen, the list shows a history holding only the tapped item.
        assertEquals(List.of("Paracetamol"), textos(host.findViewById(R.id.listSearch)));
    }

    @Test
    public void aRefusedToolTappedTwiceIsKeptOnceInHistory() throws Exception {
        CoreFixture.instalarDb();
        ActivityConfiguracion host = CoreFixture.host(new BuscadorFragment());
        ((EditText) host.findViewById(R.id.texto_buscado)).setText("indice");
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView list = host.findViewById(R.id.listSearch);
        // Tapped twice, yet the history must hold the tool once.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);

        // A new search fragment shows the history from the database rather than any state of the
        // old fragment.
        host.loadFragment(new BuscadorFragment());
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(List.of("Índice de masa corporal"), textos(host.findViewById(R.id.listSearch)));
    }
}
