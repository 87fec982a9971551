/*
 * Starts the disclaimer activity with a text and a screen name. It checks that the text given
 * appears in the info view and that the "see more" string appears as the toolbar title.
 */
package com.cymezo.core.fendalor.views.comun;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C16: the disclaimer shows the text it is given under the "see more" title. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    @Test
    public void disclaimerShowsItsText() {
        // The "screen" extra is passed as the app would; only "texto" is checked on screen.
        Intent intent = new Intent(CoreFixture.ctx(), ShowDisclaimerActvity.class)
                .putExtra("texto", "Información orientativa; consulte la ficha técnica.").putExtra("screen", "/Medicamentos");
        ShowDisclaimerActvity aviso = Robolectric.buildActivity(ShowDisclaimerActvity.class, intent).setup().get();
        assertEquals("Información orientativa; consulte la ficha técnica.", ((TextView) aviso.findViewById(R.id.txt_info)).getText().toString());
        assertEquals(aviso.getString(R.string.ID_3813_ver_mas), ((TextView) aviso.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
