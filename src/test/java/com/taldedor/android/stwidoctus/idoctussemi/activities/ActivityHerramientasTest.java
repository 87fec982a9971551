/*
 * Reaches a calculator tool through the tools tile and the Pediatría area, then checks the URLs
 * its two WebViews load. It covers switching between the calculator tab and the complementary
 * information tab, a link from the information page back to the calculator, and a link to another
 * tool with its own parameters. It ends with the authors modal. Title checks wait, because the
 * title is set some time after the page loads.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado.html;
import static com.taldedor.android.stwidoctus.idoctussemi.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A12: a calculator tool from the tools tile, its two tabs, and the links between sections and tools. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHerramientasTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    /**
     * Base URL of the tool pages bundled in the app's assets; every expected URL is built from it.
     */
    private static final String RAIZ = "file:///android_asset/fendaLorHTML/";

    /**
     * The last URL passed to loadUrl on that WebView, as Robolectric's shadow records it. No page
     * is actually rendered.
     */
    static String url(ActivityHerramientas a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    static String titulo(ActivityHerramientas a) {
        return ((TextView) a.findViewById(R.id.action_title)).getText().toString();
    }

    @Test
    public void calculadoraPestanasYEnlaces() throws Exception {
        // the pages of the sample database's two tools ship as assets
        for (String pagina : new String[]{"ApgarIndex", "ApgarInformacionComplementaria",
                "IndiceMasaCorporalIndex", "IndiceMasaCorporalInformacionComplementaria"})
            RuntimeEnvironment.getApplication().getAssets().open("fendaLorHTML/" + pagina + ".html").close();
        // Goes from the tools tile to the Pediatría area to the tool. The tap on the tool returns
        // the intent that is then used to build the tool screen.
        ActivityBuscador b = ActivityBuscadorTest.desdeMenu(R.id.menu_action_herramientas);
        ActivityBuscadorTest.pulsar(b, "Pediatría");
        ActivityHerramientas a = Robolectric.buildActivity(ActivityHerramientas.class,
                ActivityBuscadorTest.pulsar(b, "Test de Apgar")).setup().get();
        // The loaded URL carries app=semi and the user's country ES as query parameters.
        assertEquals(RAIZ + "ApgarIndex.html?app=semi&country=ES", url(a, R.id.webViewCalc));
        waitFor(() -> titulo(a).equals("Test de Apgar"));
        a.findViewById(R.id.btn_launch_left_navigator).performClick();
        // Tapping the tab already shown must not reload the calculator.
        assertEquals(0, shadowOf((WebView) a.findViewById(R.id.webViewCalc)).getReloadInvocations());

        a.findViewById(R.id.btn_launch_right_navigator).performClick();
        // The right tab loads the information page, hides the calculator and marks itself
        // selected.
        assertEquals(RAIZ + "ApgarInformacionComplementaria.html?app=semi&country=ES", url(a, R.id.webViewIC));
        assertEquals(View.GONE, a.findViewById(R.id.webViewCalc).getVisibility());
        assertTrue(a.findViewById(R.id.btn_launch_right_navigator).isSelected());

        WebView ic = a.findViewById(R.id.webViewIC);
        // The app handles a link to the calculator page from the information page by switching
        // back to the calculator tab, instead of loading the link in the information WebView.
        assertTrue(shadowOf(ic).getWebViewClient().shouldOverrideUrlLoading(ic, RAIZ + "ApgarIndex.html"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.webViewCalc).getVisibility());
        assertTrue(a.findViewById(R.id.btn_launch_left_navigator).isSelected());

        WebView calc = a.findViewById(R.id.webViewCalc);
        assertTrue(shadowOf(calc).getWebViewClient().shouldOverrideUrlLoading(calc, RAIZ + "IndiceMasaCorporalIndex.html?peso=70"));
        shadowOf(Looper.getMainLooper()).idle();
        // The link's own peso parameter is kept, with app placed before it and country after it.
        assertEquals(RAIZ + "IndiceMasaCorporalIndex.html?app=semi&peso=70&country=ES", url(a, R.id.webViewCalc));
        waitFor(() -> titulo(a).equals("Índice de masa corporal"));
        // The authors button shows the tool's authors in the top modal's WebView.
        a.findViewById(R.id.btn_action_autores).performClick();
        assertTrue(html(a.findViewById(R.id.webview_modaltop)).contains("Dra. Marta Casas León"));
    }
}
