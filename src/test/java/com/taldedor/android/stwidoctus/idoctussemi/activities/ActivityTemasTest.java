/*
 * Opens ActivityTemas the way the search list does, with contenidoId and tipoContenidoId 1 as
 * extras, over the content installed by the ContenidoInstalado rule. It checks the index rows, the
 * section pages, the whole-topic and bibliography pages, and the three modal layers. Shared static
 * helpers build the screen and wait for its list, read each row's text1 label, and click a row by
 * its label; other test classes reuse them. Going back to the index always goes through
 * onBackPressed, an idle main looper and a waitFor on a known row label.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado.html;
import static com.taldedor.android.stwidoctus.idoctussemi.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A9, A10, A13 (modal) and A14: a topic opened from the search lists, as ActivityBuscador.showContenido starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTemasTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    /**
     * The list fills asynchronously, so waitFor blocks until R.id.lista has at least one child.
     * Without it, filas and fila would see an empty list.
     */
    public static ActivityTemas tema(long contenidoId) {
        Intent intent = new Intent().putExtra("contenidoId", contenidoId).putExtra("tipoContenidoId", 1);
        ActivityTemas a = Robolectric.buildActivity(ActivityTemas.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.lista)).getChildCount() > 0);
        return a;
    }

    public static List<String> filas(ActivityTemas a) {
        ViewGroup lista = a.findViewById(R.id.lista);
        List<String> textos = new ArrayList<>();
        // Each row must contain an android.R.id.text1 TextView. A row without one makes getText
        // throw a NullPointerException.
        for (int i = 0; i < lista.getChildCount(); i++)
            textos.add(((TextView) lista.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        return textos;
    }

    public static View fila(ActivityTemas a, String texto) {
        ViewGroup lista = a.findViewById(R.id.lista);
        // indexOf gives -1 for a label that is not shown, and getChildAt(-1) returns null. A wrong
        // label therefore fails at the caller's click, not here.
        return lista.getChildAt(filas(a).indexOf(texto));
    }

    /** Taps a row and lets the screen it opens build itself. */
    public static void pulsar(ActivityTemas a, String texto) {
        fila(a, texto).performClick();
        // Idling the main looper runs the work the click posted, such as building the section
        // page, before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    @Test
    public void indiceConCarrusel() {
        ActivityTemas a = tema(2);
        // While the index is shown, the breadcrumb holds the topic title. After a section row is
        // opened it holds that section's name, as the next test checks.
        assertEquals("Neumonía adquirida en la comunidad", texto(a.getWindow().getDecorView(), R.id.breadcrumb));
        assertEquals(Arrays.asList("Definición", "Diagnóstico", "Tratamiento", "Bibliografía", "Tema completo"), filas(a));

        View definicion = fila(a, "Definición");
        assertTrue(html(definicion.findViewById(R.id.webViewDesplegable)).contains("parénquima pulmonar"));
        // Each row already has its section HTML loaded into webViewDesplegable while the container
        // stays GONE. Clicking the row makes it VISIBLE.
        assertEquals(View.GONE, definicion.findViewById(R.id.webViewContainer).getVisibility());
        definicion.performClick();
        assertEquals(View.VISIBLE, definicion.findViewById(R.id.webViewContainer).getVisibility());

        ViewGroup carrusel = a.findViewById(R.id.carousel_inner);
        // The image carousel fills separately from the list, so the test waits for its single item
        // before clicking it.
        waitFor(() -> carrusel.getChildCount() == 1);
        carrusel.getChildAt(0).performClick();
        View modal = a.findViewById(R.id.layoutModalMidle);
        // The modal title appears only after the click has been processed, hence the wait. The
        // image then sits in the page as a PNG data URI rather than a media link.
        waitFor(() -> !texto(modal, R.id.titulo_modal_top).isEmpty());
        assertEquals("Radiografía de tórax: consolidación", texto(modal, R.id.titulo_modal_top));
        assertTrue(html(modal.findViewById(R.id.webview_modaltop)).contains("<img src=\"data:image/png;base64,iVBORw0KGgo"));
    }

    @Test
    public void seccionesTemaCompletoYBibliografia() {
        ActivityTemas a = tema(1);
        // Diagnóstico has subsections, so clicking it replaces the list with its children instead
        // of opening a page, and webViewSeccion stays GONE.
        pulsar(a, "Diagnóstico");
        assertEquals("Diagnóstico", texto(a.getWindow().getDecorView(), R.id.breadcrumb));
        assertEquals(Arrays.asList("Clínica", "Pruebas complementarias"), filas(a));
        assertTrue(html(fila(a, "Clínica").findViewById(R.id.webViewDesplegable)).contains("Disnea de esfuerzo"));
        assertEquals(View.GONE, a.findViewById(R.id.webViewSeccion).getVisibility());

        // Back returns to the topic index, which rebuilds asynchronously. The wait for a known
        // label must come before the next click.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> filas(a).contains("Tema completo"));
        pulsar(a, "Tema completo");
        String tema = html(a.findViewById(R.id.webViewSeccion));
        // Tema completo joins the whole tree into one page, with h1 for the topic and h2 for its
        // top sections. The bibliography follows with linked items, and no Autores line is
        // included.
        assertTrue(tema.contains("<h1>Insuficiencia cardiaca</h1><h2>Definición</h2>"));
        assertTrue(tema.contains("<h2>Bibliografía</h2><ol><li><a href=\"https://example.org/biblio/ic-1\">Ruiz Prado E."));
        assertFalse(tema.contains("Autores:"));

        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> filas(a).contains("Bibliografía"));
        pulsar(a, "Bibliografía");
        assertTrue(html(a.findViewById(R.id.webViewSeccion)).contains(
                "<li><a href=\"https://example.org/biblio/ic-2.pdf\">Vidal Soler T. Péptidos natriuréticos"));
    }

    @Test
    public void tablaModalDesdeUnEnlace() {
        ActivityTemas a = tema(1);
        WebView definicion = fila(a, "Definición").findViewById(R.id.webViewDesplegable);
        assertTrue(html(definicion).contains("href=\"fendaLorSEMI://tabla/8\""));
        // A true result means the client handled the tabla link itself: it shows the table in the
        // middle modal instead of letting the WebView navigate.
        assertTrue(shadowOf(definicion).getWebViewClient().shouldOverrideUrlLoading(definicion, "fendaLorSEMI://tabla/8"));
        View modal = a.findViewById(R.id.layoutModalMidle);
        assertEquals(View.VISIBLE, modal.getVisibility());
        String tabla = html(modal.findViewById(R.id.webview_modaltop));
        // The table page loads the sticky-header script in its head, right before the table body.
        assertTrue(tabla.contains("<script src=\"jquery.stickyheader.js\"></script></head><body><table border=\"1\"><tr><th>Clase</th><th>Descripción</th>"));
        modal.findViewById(R.id.btn_aspa_cerrar).performClick();
        assertEquals(View.GONE, modal.getVisibility());
    }

    @Test
    public void autoresAbreviaturasYNotas() {
        ActivityTemas a = tema(1);
        View arriba = a.findViewById(R.id.layoutModalTop);
        // The authors open in the top modal, layoutModalTop, not in the middle one used for tables
        // and images.
        a.findViewById(R.id.btn_action_autores).performClick();
        assertTrue(html(arriba.findViewById(R.id.webview_modaltop)).contains("Dra. Elena Ruiz Prado, Dr. Tomás Vidal Soler"));

        // a note: the section of the pop-up, reached by its link in "Definición"
        WebView definicion = fila(a, "Definición").findViewById(R.id.webViewDesplegable);
        // The seccion link is sent through the row's own client, and after the looper runs,
        // section 105 is shown in webViewSeccion.
        shadowOf(definicion).getWebViewClient().shouldOverrideUrlLoading(definicion, "fendaLorSEMI://seccion/105");
        shadowOf(Looper.getMainLooper()).idle();
        WebView seccion = a.findViewById(R.id.webViewSeccion);
        String pagina = html(seccion);
        // Notes are spans marked with data-fendalor-modaltarget, and the page binds their click in
        // jQuery with off('click') before on('click'), so a handler is never bound twice.
        assertTrue(pagina.contains("<span data-fendalor-modaltarget=\"nota-bnp\">"));
        assertTrue(pagina.contains("$('[data-fendalor-modaltarget]').off('click').on('click'"));
        ((FragmentBase.WebAppInterface) shadowOf(seccion).getJavascriptInterface("Android"))
                .showNativeModal("<p>Los valores de referencia dependen de la edad</p>");
        // The test calls showNativeModal directly on the interface registered as Android, as the
        // page's click handler would. Idling lets the posted work put the note's HTML into the
        // body of the bottom modal.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(html(a.findViewById(R.id.webview_modalbottom)).contains("<body><p>Los valores de referencia dependen de la edad</p></body>"));

        // abbreviations: on a section page without pop-ups
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> filas(a).contains("Diagnóstico"));
        pulsar(a, "Diagnóstico");
        // The abbreviations open in the top modal as one bold term, a colon and its expansion,
        // each followed by br.
        a.findViewById(R.id.btn_action_abbr).performClick();
        assertTrue(html(a.findViewById(R.id.layoutModalTop).findViewById(R.id.webview_modaltop))
                .contains("<strong>BNP:</strong> Péptido natriurético tipo B<br><strong>ECG:</strong> Electrocardiograma<br>"));
    }
}
