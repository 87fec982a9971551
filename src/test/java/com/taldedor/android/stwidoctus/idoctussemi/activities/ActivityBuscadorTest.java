/*
 * Starts the search screen as the menu does and reads its list through the adapter: by area, all
 * contents, the global search, and the fast-scroll index. The static helpers desdeMenu, filas and
 * pulsar are also used by other screen tests that reach content from a menu tile. Row texts and
 * ids come from the database that ContenidoInstalado installs.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A7 and A8: the menu's tiles and search box open the content lists of the installed database. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBuscadorTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    /** The screen the menu starts when the view with this id is tapped. */
    static ActivityBuscador desdeMenu(int id) {
        // The menu only records the intent it starts. Building ActivityBuscador from that intent
        // gives the screen the same extras a real tap would.
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        menu.findViewById(id).performClick();
        return Robolectric.buildActivity(ActivityBuscador.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    static List<String> filas(ActivityBuscador b) {
        // Idling first lets list updates that a query or tap posted reach the adapter. Each row's
        // view is then built with no parent and its content text read, so the list comes back in
        // adapter order.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = ((ListView) b.findViewById(R.id.lista)).getAdapter();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            textos.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.tx_contenido)).getText().toString());
        return textos;
    }

    static Intent pulsar(ActivityBuscador b, String texto) {
        // Clicks the first row whose text contains the string, so a prefix such as Neumonía is
        // enough. The result is null when the tap only changed the list in place and started no
        // screen.
        shadowOf((ListView) b.findViewById(R.id.lista)).clickFirstItemContainingText(texto);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(b).getNextStartedActivity();
    }

    @Test
    public void porAreasYVerTodos() {
        ActivityBuscador b = desdeMenu(R.id.menu_action_patologias);
        assertEquals(Arrays.asList("Cardiología", "Enfermedades infecciosas"), filas(b));

        // Tapping an area narrows the list in place to that area's contents and sets the
        // breadcrumb. Tapping a content starts the topics screen.
        pulsar(b, "Enfermedades infecciosas");
        assertEquals(Arrays.asList("Neumonía adquirida en la comunidad"), filas(b));
        assertEquals("Enfermedades infecciosas", ((TextView) b.findViewById(R.id.breadcrumb)).getText().toString());
        Intent tema = pulsar(b, "Neumonía");
        assertEquals(ActivityTemas.class.getName(), tema.getComponent().getClassName());
        assertEquals(2L, tema.getLongExtra("contenidoId", 0));
        assertEquals(1, tema.getIntExtra("tipoContenidoId", 0));

        // Back leaves the area for the area list, and the see-all button then lists every
        // pathology.
        b.onBackPressed();
        b.findViewById(R.id.btn_buscar_ver_todo).performClick();
        assertEquals(Arrays.asList("Insuficiencia cardiaca", "Neumonía adquirida en la comunidad"), filas(b));
        ((SearchView) b.findViewById(R.id.searchView)).setQuery("tos", false);
        // Neither listed title contains tos, so the match must come from text other than the
        // title.
        assertEquals(Arrays.asList("Neumonía adquirida en la comunidad"), filas(b));
    }

    @Test
    public void buscadorGlobal() {
        ActivityBuscador b = desdeMenu(R.id.buscador);
        // With no query the global search lists nothing. The query Fiebre then finds one content
        // by its title and another, of a different type, by other text.
        assertEquals(Arrays.asList(), filas(b));
        ((SearchView) b.findViewById(R.id.searchView)).setQuery("Fiebre", false);
        assertEquals(Arrays.asList("Fiebre sin foco", "Neumonía adquirida en la comunidad"), filas(b));
        Intent tema = pulsar(b, "Fiebre sin foco");
        assertEquals(4L, tema.getLongExtra("contenidoId", 0));
        assertEquals(2, tema.getIntExtra("tipoContenidoId", 0));
    }

    @Test
    public void indiceRapidoALaPrimeraFila() {
        ActivityBuscador b = desdeMenu(R.id.buscador);
        ((SearchView) b.findViewById(R.id.searchView)).setQuery("cardiaca", false);
        assertEquals(Arrays.asList("Insuficiencia cardiaca", "Insuficiencia cardiaca aguda: manejo inicial"), filas(b));
        SectionIndexer indice = (SectionIndexer) ((ListView) b.findViewById(R.id.lista)).getAdapter();
        assertEquals(0, indice.getPositionForSection(Arrays.asList(indice.getSections()).indexOf("I")));
    }
}
