/*
 * Static helpers of the app: embedding the database images into the HTML pages, the query strings
 * passed between the calculator pages, and whether another app is installed.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taldedor.android.stwidoctus.idoctussemi.Constantes;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDMediaAdapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Herramientas {

    /**
     * Sustituye cada enlace a media embebido (fendaLorSEMI://media/<id_media>) por la imagen en
     * base64 guardada en semi_media, como data URI. Un enlace a una imagen que no está en la BD
     * queda vacío.
     * El patrón captura el último enlace del texto, así que se sustituyen de atrás hacia delante.
     */
    public static String reemplazarImagenesPorBase64(String html, Context context) {
        Pattern patron = Pattern.compile(Constantes.getPatronMediaEmbedded(), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher matcher = patron.matcher(html);
        if (!matcher.matches()) {
            return html;
        }
        BDMediaAdapter bdMediaAdapter = new BDMediaAdapter(context);
        bdMediaAdapter.open();
        do {
            String base64 = bdMediaAdapter.findBase64Img(Long.parseLong(matcher.group(2)));
            String img = TextUtils.isEmpty(base64) ? "" : "data:image/png;base64," + base64;
            html = html.substring(0, matcher.start(1)) + img + html.substring(matcher.end(1));
            matcher = patron.matcher(html);
        } while (matcher.matches());
        bdMediaAdapter.close();
        return html;
    }

    /**
     * "a=1&b=2" -> {a=1, b=2}, en el orden del query
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String param : query.split("&")) {
            if (!param.isEmpty()) {
                String[] claveValor = param.split("=", 2);
                map.put(claveValor[0], claveValor.length > 1 ? claveValor[1] : "");
            }
        }
        return map;
    }

    /**
     * Inversa de getQueryMap; null si no hay mapa
     */
    public static String getQueryString(Map<String, String> query) {
        if (query == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : query.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(param.getKey()).append('=').append(param.getValue());
        }
        return sb.toString();
    }

    public static boolean isAppInstalada(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
