/*
 * Feeds links in the app's scheme to the resolver activity and checks which screen and content
 * each starts. The cases are a diagnosis, a tool, a section on its own that must open its topic,
 * and an unknown host that falls back to the start screen.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A17: links into the app in its scheme, as another app or a page hands them to the resolver. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDeepLinkResolverTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    /**
     * Builds the resolver for one URI, asserts it finished itself, and returns the intent it
     * started, so every case is checked the same way.
     */
    static Intent resolver(String uri) {
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityDeepLinkResolver r = Robolectric.buildActivity(ActivityDeepLinkResolver.class, enlace).setup().get();
        assertTrue(r.isFinishing());
        return shadowOf(r).getNextStartedActivity();
    }

    @Test
    public void enlacesProfundos() {
        // diagnostico/3 opens the topics screen with content 3 as type 2.
        Intent diagnostico = resolver("fendaLorSEMI://diagnostico/3");
        assertEquals(ActivityTemas.class.getName(), diagnostico.getComponent().getClassName());
        assertEquals(3L, diagnostico.getLongExtra("contenidoId", 0));
        assertEquals(2, diagnostico.getIntExtra("tipoContenidoId", 0));

        Intent herramienta = resolver("fendaLorSEMI://herramienta/6");
        assertEquals(ActivityHerramientas.class.getName(), herramienta.getComponent().getClassName());
        assertEquals(6L, herramienta.getLongExtra("contenidoId", 0));

        // a section alone: its topic comes from the database
        ActivityTemas tema = Robolectric.buildActivity(ActivityTemas.class, resolver("fendaLorSEMI://seccion/105")).setup().get();
        // Idling lets the screen look up the section's topic in the database. Section 105 belongs
        // to topic 1, whose breadcrumb and section page are checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1L, tema.getContenidoIdShowing());
        assertEquals("Péptidos natriuréticos", ((TextView) tema.findViewById(R.id.breadcrumb)).getText().toString());
        assertTrue(html(tema.findViewById(R.id.webViewSeccion)).contains("Un <span data-fendalor-modaltarget=\"nota-bnp\">"));

        // A host the resolver does not recognise still starts a screen: the start screen.
        Intent otro = resolver("fendaLorSEMI://proximo");
        assertEquals(ActivityInicio.class.getName(), otro.getComponent().getClassName());
    }
}
