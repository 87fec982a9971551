/*
 * Asks Robolectric's package manager which activity each intent resolves to and compares the class
 * name with the expected one. Action names and class names are built from the application id, so
 * they follow it if it changes.
 */
package com.taldedor.android.stwidoctus.idoctussemi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NavigationCore starts the app's screens by action: each one must reach its activity. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    /**
     * Returns the fully qualified class name of the activity that would handle the intent, or null
     * when none matches, so a missing intent filter fails assertEquals with null instead of a
     * NullPointerException. MATCH_DEFAULT_ONLY keeps only filters with the DEFAULT category, which
     * startActivity needs for an implicit intent.
     */
    private String resolve(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void actionsReachTheirActivities() {
        String p = BuildConfig.APPLICATION_ID;
        assertEquals(p + ".activities.ActivityInicio", resolve(new Intent(p + ".START")));
        assertEquals(p + ".activities.ActivityLogin", resolve(new Intent(p + ".LOGIN")));
        assertEquals(p + ".activities.ActivityBienvenida", resolve(new Intent(p + ".BIENVENIDA")));
        assertEquals(p + ".activities.ActivityMenu", resolve(new Intent(p + ".HOME_SEMI")));
        // The scheme link carries no action of the app's own, so it can only resolve through a
        // VIEW filter declared for the scheme.
        assertEquals(p + ".activities.ActivityDeepLinkResolver",
                resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("fendaLorSEMI://tema/1"))));
    }
}
