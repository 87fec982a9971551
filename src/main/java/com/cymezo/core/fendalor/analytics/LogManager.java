/*
 * Builds the JSON bodies posted to the backend trace endpoint, each an object whose tracks array
 * holds one entry per trace. sendToBack stamps a live trace with the current origin and time.
 * sendToBackSaved rebuilds one trace from stored fields. sendToBackSavedList wraps many stored
 * AccessLog rows in one body. Every entry also carries fixed app and versionapp values, plus the
 * country and uid read from SettingsConstants when the body is built, and each method returns null
 * when the entity cannot be created.
 */
package com.cymezo.core.fendalor.analytics;

import android.content.Context;

import com.cymezo.core.fendalor.analytics.model.AccessLog;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {

    /**
     * Obtiene la entidad a enviar al BackOffice, para incluir en el Json un listado de tracks
     *
     * @param path      String con el path asociado
     * @param variables Variables a añadir si las hubiera
     * @return StringEntity con la informacion a enviar
     */

    public static StringEntity sendToBack(Context context, String path, JSONObject variables) {

        // For one trace the result looks like
        // {"tracks":[{"path":...,"origen":...,"timestamp":...,"app":"fendalor",...}]}, and the
        // variables key appears only when variables is non-null.
        JSONArray tracks = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject trackObject = new JSONObject();

        StringEntity entity = null;

        String app = "fendalor";
        // The version is a literal, not read from the installed package, and the same literal is
        // repeated in the other two builders.
        String versionapp = "2.4.000";
        String countryUser = SettingsConstants.getCountryUser(context);

        try {
            trackObject.put("path", path);
            trackObject.put("origen", getOrigen(context, countryUser));
            // The timestamp is in seconds, not milliseconds, matching the timestamps
            // AnalyticsTracks stores for offline traces.
            trackObject.put("timestamp", System.currentTimeMillis() / 1000);
            trackObject.put("app", app);
            trackObject.put("versionapp", versionapp);
            trackObject.put("country", countryUser);
            trackObject.put("uid", SettingsConstants.getUserID(context));

            if (variables != null) {
                // variables is nested as one JSON object inside the entry, not flattened into it.
                trackObject.put("variables", variables);
            }

            //No es muy logico montarlo como array con 1 solo elemento, pero lo requieren en el backoffice
            tracks.put(trackObject);
            jsonObject.put("tracks", tracks);

            // The body is encoded as UTF-8. If any put or the entity construction throws, the
            // catch leaves entity null and that null is returned.
            entity = new StringEntity(jsonObject.toString(), "utf-8");

        } catch (Exception e) {
            LogFendalor.e("LogManager", "Exception en sendToBack()", e);
        }
        return entity;
    }

    /**
     * Same mapping as AnalyticsTracks.getOrigen. The semi package gives ANDROID_SEMI_ESPANA; MX,
     * CO, ES, BR and INT each give their own value; any other country gives
     * ANDROID_ESPANA_GRATUITA. The two copies must stay alike.
     */
    private static String getOrigen(Context context, String countryUser) {
        String origen;

        if (Utils.getApplicationName(context).equals("com.taldedor.android.stwidoctus.idoctussemi")) {
            origen = "android_semi_espana";
        } else {
            if (countryUser.equals("MX")) {
                origen = "ANDROID_MEXICO_GRATUITA";
            } else if (countryUser.equals("CO")) {
                origen = "ANDROID_COLOMBIA_GRATUITA";
            } else if (countryUser.equals("ES")) {
                origen = "ANDROID_ESPANA_GRATUITA";
            } else if (countryUser.equals("BR")) {
                origen = "ANDROID_BRASIL_GRATUITA";
            } else if (countryUser.equals("INT")) {
                origen = "ANDROID_INTERNACIONAL_GRATUITA";
            } else {
                origen = "ANDROID_ESPANA_GRATUITA";
            }
        }
        return origen.toUpperCase();
    }

    /**
     * Obtiene la entidad a enviar al BackOffice, Al estar esta informacion guardada en local, hay que pasar todos los parametros.
     *
     * @param path        String con el path asociado
     * @param origen      String de origen
     * @param timestamp   Long con el timestamp a enviar
     * @param variables   Variables a araumentar si las hubiera
     * @return StringEntity con la informacion a enviar
     */
    public static StringEntity sendToBackSaved(Context context, String path, String origen, long timestamp, JSONObject variables) {

        // Unlike sendToBack, origen and timestamp come from the caller, so a stored trace keeps
        // the values it had when recorded, while country and uid are still read now.
        JSONArray tracks = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject trackObject = new JSONObject();

        StringEntity entity = null;

        String app = "fendalor";
        String versionapp = "2.4.000";
        String countryUser = SettingsConstants.getCountryUser(context);

        try {
            trackObject.put("path", path);
            trackObject.put("origen", origen);
            trackObject.put("timestamp", timestamp);
            trackObject.put("app", app);
            trackObject.put("versionapp", versionapp);
            trackObject.put("country", countryUser);
            trackObject.put("uid", SettingsConstants.getUserID(context));

            if (variables != null) {
                trackObject.put("variables", variables);
            }

            //No es muy logico montarlo como array con 1 solo elemento, pero lo requieren en el backoffice
            tracks.put(trackObject);
            jsonObject.put("tracks", tracks);

            entity = new StringEntity(jsonObject.toString(), "utf-8");

        } catch (Exception e) {
            LogFendalor.e("LogManager", "Exception en sendToBack()", e);
        }
        return entity;
    }

    /**
     * Obtiene la entidad a enviar al BackOffice
     *
     * @param al ArrayList con los AccessLogs a enviar
     * @return StringEntity con el listado a enviar
     */
    public static StringEntity sendToBackSavedList(Context context, ArrayList<AccessLog> al) {
        // Each AccessLog becomes one entry in a single tracks array, so N stored rows go out in
        // one request.
        JSONObject jsonObject = new JSONObject();

        JSONArray tracks = new JSONArray();
        StringEntity entity = null;

        for (int i = 0; i < al.size(); i++) {

            AccessLog accessLog = al.get(i);
            JSONObject trackObject = new JSONObject();

            // An entry whose fields fail to serialise is logged and left out, and the remaining
            // entries are still sent.
            try {
                trackObject.put("path", accessLog.getPath());
                trackObject.put("origen", accessLog.getOrigen());
                trackObject.put("timestamp", accessLog.getTimestamp());
                trackObject.put("app", "fendalor");
                trackObject.put("versionapp", "2.4.000");
                // Country and uid are read again for each entry and reflect the current settings,
                // not those in force when the row was stored.
                trackObject.put("country", SettingsConstants.getCountryUser(context));
                trackObject.put("uid", SettingsConstants.getUserID(context));

                if (accessLog.getVariables() != null) {
                    trackObject.put("variables", accessLog.getVariables());
                }
                tracks.put(trackObject);

            } catch (Exception e) {
                LogFendalor.e("LogManager", "Exception en sendToBack()", e);
            }

        }

        try {
            // An empty list gives {"tracks":[]}; AnalyticsTracks calls this only with at least one
            // row.
            jsonObject.put("tracks", tracks);
        } catch (JSONException e) {
        }

        try {
            // If the entity cannot be built, the error is logged and null is returned.
            entity = new StringEntity(jsonObject.toString(), "utf-8");
        } catch (Exception e) {
            LogFendalor.e("LogManager", "Exception en sendToBack()", e);
        }


        return entity;
    }

    public static void sendToAnalytics() {

    }

}
