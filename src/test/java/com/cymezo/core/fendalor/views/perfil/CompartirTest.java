/*
 * Robolectric tests for the share fragment's buttons. Each button is checked through the intent it
 * starts, as recorded by the shadow activity. Before the fragment is hosted, the tests register
 * activities with intent filters in the shadow package manager, so lookups and resolveActivity
 * find them as if those apps were installed. The first test presses every channel in turn and
 * reads the started intents in that same order. The second installs two mail apps and checks that
 * a single chooser offers both.
 */
package com.cymezo.core.fendalor.views.perfil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** C13: inviting colleagues by message, e-mail signed with the user's name, WhatsApp, the installed Twitter client and Facebook's share dialog. */
@RunWith(RobolectricTestRunner.class)
public class CompartirTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    @Test
    public void shareReachesEachChannel() throws Exception {
        backend.login();
        // A plain-text ACTION_SEND filter on the com.twitter.android composer makes that client
        // appear installed. The Twitter button is then expected to target its package.
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addDataType("text/plain");
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        shadowOf(CoreFixture.ctx().getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(CoreFixture.ctx().getPackageManager()).addIntentFilterForActivity(twitter, filtro);
        ActivityConfiguracion host = CoreFixture.host(new CompartirFragment());
        // The shared message is a string resource, so the expected text follows whatever the
        // resources say.
        String texto = host.getString(R.string.ID_4400_compartir_texto_enviar_sms);

        host.findViewById(R.id.btnMensaje).performClick();
        // getNextStartedActivity removes the intent it returns, so each button's intent must be
        // read right after its click, or the later checks read the wrong one.
        assertEquals(texto, shadowOf(host).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        host.findViewById(R.id.btnEmail).performClick();
        String correo = shadowOf(host).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The e-mail body ends with two line breaks followed by the logged-in user's full name.
        assertEquals(true, correo.endsWith("\n\nAna García López"));
        host.findViewById(R.id.btnWhatsapp).performClick();
        // Only the target package is checked for this channel.
        assertEquals("com.whatsapp", shadowOf(host).getNextStartedActivity().getPackage());
        host.findViewById(R.id.btnTwitter).performClick();
        Intent tweet = shadowOf(host).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(texto, tweet.getStringExtra(Intent.EXTRA_TEXT));
        // INTERNET is granted at install on a device; Robolectric grants no manifest permission by itself
        shadowOf(App.context()).grantPermissions(android.Manifest.permission.INTERNET);
        host.findViewById(R.id.btnFacebook).performClick();
        // The started intent must resolve to an activity named com.facebook.FacebookActivity;
        // resolveActivity returns null for an unmatched intent, and this line would then throw.
        assertEquals("com.facebook.FacebookActivity", CoreFixture.ctx().getPackageManager()
                .resolveActivity(shadowOf(host).getNextStartedActivity(), 0).activityInfo.name);
    }

    @Test
    public void emailOffersEveryMailAppInOneChooser() throws Exception {
        backend.login();
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        // The mail apps declare text/html, unlike the text/plain filter of the first test.
        filtro.addDataType("text/html");
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        for (ComponentName correo : new ComponentName[]{new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"),
                new ComponentName("com.example.mail", "com.example.mail.Redactar")}) {
            shadowOf(CoreFixture.ctx().getPackageManager()).addActivityIfNotPresent(correo);
            shadowOf(CoreFixture.ctx().getPackageManager()).addIntentFilterForActivity(correo, filtro);
        }
        ActivityConfiguracion host = CoreFixture.host(new CompartirFragment());

        host.findViewById(R.id.btnEmail).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // A null second intent shows that exactly one activity, the chooser, is started, rather
        // than one intent for each mail app.
        assertNull(shadowOf(host).getNextStartedActivity());
        Set<String> apps = new HashSet<>();
        // A chooser holds one intent in EXTRA_INTENT and may list others in EXTRA_INITIAL_INTENTS,
        // which can be absent. Both are resolved to packages in one set, so their order does not
        // matter.
        Parcelable[] otras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        for (Parcelable app : otras == null ? new Parcelable[0] : otras) apps.add(app(app));
        apps.add(app(chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
        // Set equality also fails if any third app were offered.
        assertEquals(new HashSet<>(Arrays.asList("com.google.android.gm", "com.example.mail")), apps);
    }

    /** The package of the app the intent opens. */
    private static String app(Parcelable intent) {
        // resolveActivity returns null when no registered activity matches, and this would then
        // throw a NullPointerException.
        return CoreFixture.ctx().getPackageManager().resolveActivity((Intent) intent, 0).activityInfo.packageName;
    }
}
