/*
 * Checks the about screens. The legal list is read from the installed content database, and a
 * tapped row opens its title and text in LegalActivity. The contact screen offers a mail button
 * that goes through a chooser and a call button that opens the dialer.
 */
package com.cymezo.core.fendalor.views.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C10, C11: the legal texts of db.db, and the contact screen's mail and phone. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    @Test
    public void legalTextsComeFromTheContentDatabase() throws Exception {
        // Installs the content database first; the list rows and legal texts come from it.
        CoreFixture.instalarDb();
        ActivityConfiguracion host = CoreFixture.host(new AboutUsFragment());
        assertEquals(List.of("Quiénes somos", "Política de contenidos", "Política de privacidad", "Términos del servicio"),
                CoreFixture.filas(host.findViewById(R.id.listview)));
        // Row 2 is the third entry, "Política de privacidad", so the detail must show that title
        // and its text.
        CoreFixture.pulsar(host, R.id.listview, 2);
        LegalActivity legal = CoreFixture.siguiente();
        assertEquals("Política de privacidad", ((TextView) legal.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Texto de muestra de la política de privacidad.",
                ((TextView) legal.findViewById(R.id.txt_info)).getText().toString().trim());
    }

    @Test
    public void contactOffersMailAndPhone() {
        ContactanosActivity contacto = Robolectric.buildActivity(ContactanosActivity.class).setup().get();
        // The contact page is loaded as data rather than from a URL, so only its length is
        // checked.
        assertTrue(shadowOf((WebView) contacto.findViewById(R.id.webview)).getLastLoadData().data.length() > 0);
        contacto.findViewById(R.id.btn_mail).performClick();
        // The mail button starts a chooser, and the mail intent itself is its EXTRA_INTENT.
        Intent mail = shadowOf(contacto).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:soporte@clinic-app.example", mail.getDataString());
        contacto.findViewById(R.id.btn_call).performClick();
        Intent llamada = shadowOf(contacto).getNextStartedActivity();
        // The call button opens the dialer with the number instead of placing the call.
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:+34900000000", llamada.getDataString());
    }
}
