/*
 * Support contact helpers. sendMailSoporte opens an email chooser for a support message whose body
 * carries the app version and, when known, the database version. openWeb opens the app's web
 * address in FendalorWebviewFragment through the callback. Both methods do nothing when either
 * argument is null.
 */
package com.cymezo.core.fendalor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.navigation.NavigationCore;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.ui.FendalorWebviewFragment;
import com.cymezo.core.fendalor.tools.FendalorCallback;

/**
 * Utilidades de contacto con soporte.
 *
 */
public class ContactUtils {

	private static final String TAG = "ContactUtils";

	public static void sendMailSoporte(NavigationCore nav, Context context) {
		LogFendalor.d(TAG, "Enviar mail");

		if (nav != null && context != null) {
			// One specific package name gets the second address; every other package gets the
			// first.
			String mail = (!nav.getPackage().equals("com.taldedor.android.stwidoctus.idoctussemi")) ? "support@help.example" : "oncall@help.example";
			String message;
			String appVersion;

			// Informacion de la aplicacion
			String country = SettingsConstants.getCountryUser(context);
			// With no saved country, the empty string skips Utils.getAppVersion and uses a fixed
			// fallback version string.
			appVersion = (!country.isEmpty()) ? Utils.getAppVersion(context, country) : "v2.4.000";

			// Mensaje incial
			message = "<br /><p style='color:#cccccc;font-size:10px'><font size='1' color='#cccccc'>Versión aplicación: " + appVersion + "</font></p>";

			// Leer shared preference
			SharedPreferences prefs = context.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
			// The database version line is added only when "versionPrefs" holds a non-empty
			// "savedVersionDb".
			String version = prefs.getString("savedVersionDb", "");
			// Version BBDD
			if (!version.isEmpty()) {
				message += "<p style='color:#cccccc;font-size:10px'><font size='1' color='#cccccc'>Versión base de datos: " + version + "</font></p>";
			}

			// ACTION_SENDTO with mailto data limits the choice to email apps. Html.fromHtml turns
			// the HTML footer into styled text.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:" + mail));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Soporte");
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
			// This flag is needed because the context may not be an Activity.
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent chooser = Intent.createChooser(emailIntent, "Seleccione un cliente de email:");
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
		}
	}

	public static void openWeb(FendalorCallback callback, Context context) {
		LogFendalor.d(TAG, "Abrir web");

		if (callback != null && context != null) {
			String link = context.getResources().getString(R.string.ID_0000_web);

			Bundle args = new Bundle();
			// These keys match what FendalorWebviewFragment reads: "link" and "title".
			args.putString("link", link);
			args.putString("title", context.getResources().getString(R.string.ID_0000_app_name));
			Fragment fragment = new FendalorWebviewFragment();
			fragment.setArguments(args);

			callback.loadFragment(fragment);
		}
	}
}
