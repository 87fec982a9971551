/*
 * Clicks links inside topic pages and checks where each branch of the WebView client's routing
 * leads. The branches are a toast for links not ready yet, algorithm and tool screens with their
 * content id, the main app behind a confirmation dialog or its store page, a document viewer for
 * PDFs, image modals, and a view intent for app links no screen handles. seguir checks that the
 * link is in the page, sends it through the page's client, drains the main looper and returns the
 * next activity the topic started. The user's answer is kept in the static
 * ApplicationWrapper.hasConfirmedQuiereIrAFendalor, so it is reset before each test.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

import static com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado.html;
import static com.taldedor.android.stwidoctus.idoctussemi.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.ApplicationWrapper;
import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityAlgoritmos;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityHerramientas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityTemas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityTemasTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A16: the links inside a topic's pages, and the branches of their routing. */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientSemiTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    /**
     * Each test assigns it before calling seguir, which reads started activities from it.
     */
    private ActivityTemas tema;

    @Before
    public void primeraVez() {
        // Without this reset a static answer would carry over between tests. With null, the first
        // fendaLor link asks for confirmation.
        ApplicationWrapper.hasConfirmedQuiereIrAFendalor = null;
    }

    /** Follows a link of the page, which must be there, and returns the screen it starts. */
    private Intent seguir(WebView web, String enlace) {
        assertTrue(html(web).contains("href=\"" + enlace + "\""));
        // true means the client handled the link itself; every link passed to seguir must take
        // that path.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, enlace));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tema).getNextStartedActivity();
    }

    @Test
    public void enlacesDeUnaSeccion() {
        tema = ActivityTemasTest.tema(1);
        ActivityTemasTest.pulsar(tema, "Tratamiento");
        WebView web = tema.findViewById(R.id.webViewSeccion);

        // proximo starts nothing and only shows the deeplink_proximamente toast.
        assertNull(seguir(web, "fendaLorSEMI://proximo"));
        assertEquals(tema.getString(R.string.deeplink_proximamente), ShadowToast.getTextOfLatestToast());
        Intent algoritmo = seguir(web, "fendaLorSEMI://Algoritmo/7");
        assertEquals(ActivityAlgoritmos.class.getName(), algoritmo.getComponent().getClassName());
        // The number after Algoritmo/ arrives as the long extra contenidoId, here 7.
        assertEquals(7L, algoritmo.getLongExtra("contenidoId", 0));
        Intent herramienta = seguir(web, "fendaLorSEMI://Herramienta/5");
        assertEquals(ActivityHerramientas.class.getName(), herramienta.getComponent().getClassName());
        assertEquals(5L, herramienta.getLongExtra("contenidoId", 0));

        // the main app, not installed: confirmation, then its store page
        String pa = "fendaLor://open?contentType=pa&contentId=12";
        // While the package is not installed and no answer is stored, the link starts nothing and
        // opens a dialog with the message for contentType pa.
        assertNull(seguir(web, pa));
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tema.getString(R.string.modal_gotoidoctus_msg_pa), shadowOf(dialogo).getMessage().toString());
        // Accepting starts a market search for the package name.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=com.cymezo.android.apps.fendalor", shadowOf(tema).getNextStartedActivity().getDataString());
        // installed: straight into it, without asking again
        PackageInfo app = new PackageInfo();
        app.packageName = "com.cymezo.android.apps.fendalor";
        // Once the package is installed, the same link is started with itself as data, and no new
        // dialog is shown: the latest dialog is still the earlier one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        assertEquals(pa, seguir(web, pa).getDataString());
        assertEquals(dialogo, ShadowAlertDialog.getLatestAlertDialog());

        // the bibliography's PDF through the document viewer, its web page in the same view
        tema.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ActivityTemasTest.filas(tema).contains("Bibliografía"));
        ActivityTemasTest.pulsar(tema, "Bibliografía");
        WebView biblio = tema.findViewById(R.id.webViewSeccion);
        seguir(biblio, "https://example.org/biblio/ic-2.pdf");
        // A PDF link stays in the same WebView, which loads the Google Docs viewer with the PDF's
        // URL percent-encoded in its url parameter.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=https%3A%2F%2Fexample.org%2Fbiblio%2Fic-2.pdf",
                shadowOf(biblio).getLastLoadedUrl());
        // A web link that is not a PDF returns false, so the WebView loads it itself.
        assertFalse(shadowOf(biblio).getWebViewClient().shouldOverrideUrlLoading(biblio, "https://example.org/biblio/ic-1"));
    }

    @Test
    public void ramasDeEnlaces() {
        tema = ActivityTemasTest.tema(2);
        WebView diagnostico = ActivityTemasTest.fila(tema, "Diagnóstico").findViewById(R.id.webViewDesplegable);
        // an image of the content: the modal over the topic
        seguir(diagnostico, "fendaLorSEMI://imagen/9");
        // The image link opens the middle modal. Its title fills in later, hence the wait.
        View modal = tema.findViewById(R.id.layoutModalMidle);
        waitFor(() -> !((TextView) modal.findViewById(R.id.titulo_modal_top)).getText().toString().isEmpty());
        assertTrue(html(modal.findViewById(R.id.webview_modaltop)).contains("Imagen de ejemplo"));

        // a section of another topic, and any app link with no screen to start it: the deep-link resolver
        WebViewClient seccion = shadowOf(diagnostico).getWebViewClient();
        // A seccion link to another topic's section is started as an intent whose data is the link
        // itself.
        seccion.shouldOverrideUrlLoading(diagnostico, "fendaLorSEMI://seccion/301");
        assertEquals("fendaLorSEMI://seccion/301", shadowOf(tema).getNextStartedActivity().getDataString());
        WebView sinPantalla = new WebView(tema);
        // A fresh WebViewClientSemi on a WebView that no screen shows: the Patologia link goes out
        // as an ACTION_VIEW intent with the link as data, started from the application.
        new WebViewClientSemi().shouldOverrideUrlLoading(sinPantalla, "fendaLorSEMI://Patologia/3");
        Intent vista = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vista.getAction());
        assertEquals("fendaLorSEMI://Patologia/3", vista.getDataString());

        // the main app refused once: later links only say so
        new WebViewClientSemi().shouldOverrideUrlLoading(sinPantalla, "fendaLor://open?contentType=gt&contentId=4");
        // The negative button stores a refusal. The second identical link then shows only the
        // no_aceptado toast and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new WebViewClientSemi().shouldOverrideUrlLoading(sinPantalla, "fendaLor://open?contentType=gt&contentId=4");
        assertEquals(tema.getString(R.string.modal_gotoidoctus_no_aceptado), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
