/*
 * Covers two Herramientas helpers and the calculator screen that uses them: media links in HTML
 * replaced by base64 images from the installed content, and query strings parsed and rebuilt. The
 * second test also opens ActivityHerramientas for content 6 and sends two openUrl links through
 * the calculator WebView's client, checking the asset URLs loaded.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityHerramientas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The images of the database put into the pages, and the query strings passed between calculator pages. */
@RunWith(RobolectricTestRunner.class)
public class HerramientasTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    @Test
    public void imagenesEmbebidas() {
        // Both spellings of the scheme are replaced, so it is matched without regard to case. Id
        // 99, which has no stored image, becomes an empty src.
        String html = "<p><img src=\"fendaLorSEMI://media/1\"></p><p><img src=\"fendalorsemi://media/1\"><img src=\"fendaLorSEMI://media/99\"></p>";
        String img = "<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=\">";
        assertEquals("<p>" + img + "</p><p>" + img + "<img src=\"\"></p>",
                Herramientas.reemplazarImagenesPorBase64(html, RuntimeEnvironment.getApplication()));
        // HTML with no media link comes back unchanged.
        assertEquals("<p>sin imágenes</p>", Herramientas.reemplazarImagenesPorBase64("<p>sin imágenes</p>", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void consultasEntreCalculadoras() {
        // A key with no = (sexo) and one with nothing after = (talla) both map to an empty string.
        // The map keeps the input order, as the toString check requires. getQueryString writes
        // every entry as key=value, so sexo gains its =.
        Map<String, String> q = Herramientas.getQueryMap("peso=70&talla=&sexo");
        assertEquals("{peso=70, talla=, sexo=}", q.toString());
        assertEquals("peso=70&talla=&sexo=", Herramientas.getQueryString(q));
        // A null map gives null, not an empty string.
        assertNull(Herramientas.getQueryString(null));

        ActivityHerramientas a = Robolectric.buildActivity(ActivityHerramientas.class, new Intent().putExtra("contenidoId", 6L)).setup().get();
        WebView calc = a.findViewById(R.id.webViewCalc);
        // a section of the same tool, and another tool, each with its parameters
        assertTrue(shadowOf(calc).getWebViewClient().shouldOverrideUrlLoading(calc, "fendaLor://openUrl=ApgarInformacionComplementaria?minuto=5"));
        assertEquals("file:///android_asset/fendaLorHTML/ApgarInformacionComplementaria.html?app=semi&minuto=5&country=ES",
                shadowOf((WebView) a.findViewById(R.id.webViewIC)).getLastLoadedUrl());
        // Another tool, whose parameters follow its name with &, replaces the calculator page
        // itself. That load only shows after the main looper runs, hence the idle.
        assertTrue(shadowOf(calc).getWebViewClient().shouldOverrideUrlLoading(calc, "fendaLor://openUrl=IndiceMasaCorporalIndex&peso=70&talla=175"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/fendaLorHTML/IndiceMasaCorporalIndex.html?app=semi&peso=70&talla=175&country=ES",
                shadowOf((WebView) a.findViewById(R.id.webViewCalc)).getLastLoadedUrl());
    }
}
