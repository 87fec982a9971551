/*
 * Opens the algorithm screen directly for content 7 of type 4 on the installed database. It checks
 * the page rendered into its WebView, the breadcrumb, and the native modal that a note in the page
 * opens through the Android JavaScript interface. It also checks where the page's links lead: a
 * topic link goes to the topics screen and a table link goes to the tables screen. Each test
 * builds a fresh activity, and the ContenidoInstalado rule supplies the database and the logged-in
 * user.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado.html;
import static com.taldedor.android.stwidoctus.idoctussemi.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;

/** A11 and A13 (full screen): the algorithm from the algorithms list, and the table its link opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAlgoritmosTest {
    /**
     * Installs the database and login state before each test and stops the server after it. JUnit
     * applies a rule only when the field is public.
     */
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    static ActivityController<ActivityAlgoritmos> controlador() {
        // setup runs create, start, resume and visible in order, so the page load has already
        // begun when the controller is returned.
        Intent intent = new Intent().putExtra("contenidoId", 7L).putExtra("tipoContenidoId", 4);
        return Robolectric.buildActivity(ActivityAlgoritmos.class, intent).setup();
    }

    static ActivityAlgoritmos algoritmo() {
        return controlador().get();
    }

    @Test
    public void algoritmoConNotaYEnlaces() {
        ActivityAlgoritmos a = algoritmo();
        WebView web = a.findViewById(R.id.webViewAlgoritmo);
        String pagina = html(web);
        // html waits until a page has been loaded, so these checks see the generated markup: the
        // script include closes the head and the body opens with the algorithm's first step.
        assertTrue(pagina.contains("<script src=\"algoritmos.js\"></script></head><body><div class=\"algoritmo\"><p class=\"paso\">Paciente con disnea"));
        assertTrue(pagina.contains("$('[data-fendalor-modaltarget]')"));
        assertEquals("Insuficiencia cardiaca aguda: manejo inicial", ((TextView) a.findViewById(R.id.breadcrumb)).getText().toString());

        ((FragmentBase.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showNativeModal("<p>Signos de gravedad</p>");
        // The interface is called as the page's script would call it. Idling the main looper lets
        // any work the call posted run before the bottom modal's WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(html(a.findViewById(R.id.webview_modalbottom)).contains("<p>Signos de gravedad</p>"));

        // Returning true means the app handled the link itself instead of letting the WebView load
        // it. The intent it started names the topics screen with content 1 of type 1.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fendaLorSEMI://Patologia/1"));
        Intent tema = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityTemas.class.getName(), tema.getComponent().getClassName());
        assertEquals(1L, tema.getLongExtra("contenidoId", 0));
        assertEquals(1, tema.getIntExtra("tipoContenidoId", 0));
    }

    @Test
    public void giroConUnSoloAlgoritmo() {
        // recreate destroys and rebuilds the activity as a rotation would. Finding exactly one
        // fragment afterwards shows the restored fragment was not joined by a second one.
        ActivityController<ActivityAlgoritmos> c = controlador();
        c.recreate();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void notaPulsadaDosVeces() {
        ActivityAlgoritmos a = algoritmo();
        FragmentBase.WebAppInterface android = (FragmentBase.WebAppInterface)
                shadowOf((WebView) a.findViewById(R.id.webViewAlgoritmo)).getJavascriptInterface("Android");
        android.showNativeModal("<p>Signos de gravedad</p>");
        shadowOf(Looper.getMainLooper()).idle();
        // The second call arrives after the first modal has already been shown. The test passes
        // only if the modal still holds the note afterwards.
        android.showNativeModal("<p>Signos de gravedad</p>");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(html(a.findViewById(R.id.webview_modalbottom)).contains("<p>Signos de gravedad</p>"));
    }

    @Test
    public void tablaAPantallaCompleta() {
        ActivityAlgoritmos a = algoritmo();
        WebView web = a.findViewById(R.id.webViewAlgoritmo);
        assertTrue(html(web).contains("<a href=\"fendaLorSEMI://tabla/8\">NYHA</a>"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fendaLorSEMI://tabla/8");
        // Robolectric records startActivity without launching anything, so the recorded intent is
        // used to build ActivityTablas by hand. The table page and both titles then come from
        // table 8.
        ActivityTablas t = Robolectric.buildActivity(ActivityTablas.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(html(t.findViewById(R.id.webViewTabla)).contains(
                "<script src=\"jquery.stickyheader.js\"></script></head><body><table border=\"1\"><tr><th>Clase</th><th>Descripción</th>"));
        assertEquals("Clases funcionales NYHA", ((TextView) t.findViewById(R.id.breadcrumb)).getText().toString());
        assertEquals("Clases funcionales NYHA", ((TextView) t.findViewById(R.id.action_title)).getText().toString());
    }
}
