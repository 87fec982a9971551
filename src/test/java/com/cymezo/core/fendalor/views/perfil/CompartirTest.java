package com.cymezo.core.fendalor.views.perfil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C13: inviting colleagues by message, e-mail signed with the user's name, WhatsApp, the installed Twitter client and Facebook's share dialog. */
@RunWith(RobolectricTestRunner.class)
public class CompartirTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    @Test
    public void shareReachesEachChannel() throws Exception {
        backend.login();
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addDataType("text/plain");
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        shadowOf(CoreFixture.ctx().getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(CoreFixture.ctx().getPackageManager()).addIntentFilterForActivity(twitter, filtro);
        ActivityConfiguracion host = CoreFixture.host(new CompartirFragment());
        String texto = host.getString(R.string.ID_4400_compartir_texto_enviar_sms);

        host.findViewById(R.id.btnMensaje).performClick();
        assertEquals(texto, shadowOf(host).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        host.findViewById(R.id.btnEmail).performClick();
        String correo = shadowOf(host).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(true, correo.endsWith("\n\nAna García López"));
        host.findViewById(R.id.btnWhatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(host).getNextStartedActivity().getPackage());
        host.findViewById(R.id.btnTwitter).performClick();
        Intent tweet = shadowOf(host).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(texto, tweet.getStringExtra(Intent.EXTRA_TEXT));
        // INTERNET is granted at install on a device; Robolectric grants no manifest permission by itself
        shadowOf(App.context()).grantPermissions(android.Manifest.permission.INTERNET);
        host.findViewById(R.id.btnFacebook).performClick();
        assertEquals("com.facebook.FacebookActivity", CoreFixture.ctx().getPackageManager()
                .resolveActivity(shadowOf(host).getNextStartedActivity(), 0).activityInfo.name);
    }
}
