/*
 * Opens a WhatsApp chat with a fixed support phone number and the given text prefilled, and shows
 * a toast if this fails.
 */
package com.cymezo.core.fendalor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.net.URLEncoder;

public class ShareUtils {

	public static void shareByWhatsAppSupport(Context context, String text) {
		try {
			// The text is encoded as UTF-8 URL data, so "hola mundo" becomes "hola+mundo".
			String url = "https://api.whatsapp.com/send?text=" + URLEncoder.encode(text, "UTF-8") + "&phone=+34000000000";

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context.getApplicationContext(), "No se ha podido abrir la aplicación WhatsApp.", Toast.LENGTH_LONG).show();
		}
	}
}
