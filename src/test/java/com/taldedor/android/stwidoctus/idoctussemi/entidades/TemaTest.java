/*
 * Reads topic 1 from the installed content through the contents, bibliography and sections
 * adapters, then checks the headings of the HTML that Tema builds from them. A second test checks
 * a content's index, one section with its subsections and flags, and the bibliography page. Each
 * adapter is opened before use and closed after it, and each cursor is closed once read. Headings
 * are pulled from the HTML with a regex, so only the tree's order and depth are compared, not the
 * section text.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDBibliografiaAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The section tree of a topic as the database gives it, and the whole topic built from it. */
@RunWith(RobolectricTestRunner.class)
public class TemaTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void temaCompletoEnElOrdenDelArbol() {
        BDContenidosAdapter ca = new BDContenidosAdapter(ctx).open();
        Contenido tema = ca.fetchContenido(1, 1);
        ca.close();
        BDBibliografiaAdapter ba = new BDBibliografiaAdapter(ctx).open();
        // Tema gets this bibliography twice: as its own argument, and as the last entry of the
        // sections list.
        SeccionBibliografia biblio = new SeccionBibliografia(1, ba.retrieveItems(1));
        ba.close();
        BDSeccionesAdapter sa = new BDSeccionesAdapter(ctx).open();
        List<Seccion> secciones = new ArrayList<>();
        // One SeccionDBParaTema per row, in the order the cursor returns them.
        Cursor c = sa.retrieveSeccionesDelTema(1);
        while (c.moveToNext()) secciones.add(new SeccionDBParaTema(c));
        c.close();
        sa.close();
        secciones.add(biblio);

        // The regex captures the level and text of each heading with no tags inside it. The level
        // follows depth: 1 for the topic, 2 for top sections, then 3 and 4 below.
        Matcher h = Pattern.compile("<h(\\d)>([^<]*)</h\\d>").matcher(new Tema(biblio, tema, secciones, ctx).getHtmlBody());
        List<String> titulos = new ArrayList<>();
        while (h.find()) titulos.add(h.group(1) + " " + h.group(2));
        // Depth-first order: Diagnóstico's subsections, and Péptidos natriuréticos under them,
        // come before Tratamiento. Bibliografía is last because it was appended last.
        assertEquals(Arrays.asList("1 Insuficiencia cardiaca", "2 Definición", "2 Diagnóstico", "3 Clínica",
                "3 Pruebas complementarias", "4 Péptidos natriuréticos", "2 Tratamiento", "2 Clasificación", "2 Bibliografía"), titulos);
    }

    @Test
    public void clasesDeSeccion() {
        BDSeccionesAdapter sa = new BDSeccionesAdapter(ctx).open();
        List<Long> indice = new ArrayList<>();
        for (Seccion s : sa.findIndiceDelContenido(1)) indice.add(s.getId_seccion());
        // The index lists only top-level sections, 101, 102, 106 and 107. The subsections of 102
        // are not in it.
        assertEquals(Arrays.asList(101L, 102L, 106L, 107L), indice);

        SeccionDB diagnostico = sa.retrieveSeccion(102);
        assertNull(diagnostico.getParent());
        assertTrue(diagnostico.isTarget_blank());
        assertEquals(2, diagnostico.getSubsecciones().size());
        // A subsection's getParent is its parent's id, 102, while the top-level section 102 has a
        // null parent.
        assertEquals(Long.valueOf(102), diagnostico.getSubsecciones().get(1).getParent());
        assertEquals("Pruebas complementarias", diagnostico.getSubsecciones().get(1).getSeccion());
        assertTrue(sa.retrieveSeccion(107).isZoomable());
        sa.close();

        // the bibliography: its items, linked when they have a url; none at all gives an empty page
        MatrixCursor items = new MatrixCursor(new String[]{"anchor", "url"});
        items.addRow(new Object[]{"Libro sin enlace", null});
        items.addRow(new Object[]{"Artículo", "https://example.org/a"});
        ArrayList<ItemBibliografia> lista = new ArrayList<>();
        while (items.moveToNext()) lista.add(new ItemBibliografia(items));
        // An item with a null url stays plain text, while one with a url is wrapped in an anchor;
        // both go into one ordered list.
        assertEquals("<ol><li>Libro sin enlace</li><li><a href=\"https://example.org/a\">Artículo</a></li></ol>",
                new SeccionBibliografia(1, lista).getContenido_html());
        // A null item list gives an empty string, not an empty ol.
        assertEquals("", new SeccionBibliografia(1, null).getContenido_html());
    }
}
