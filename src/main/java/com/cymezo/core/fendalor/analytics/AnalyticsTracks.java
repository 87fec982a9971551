/*
 * Sends usage traces both to Firebase Analytics and to the backend trace endpoint, and keeps them
 * in a local database while the device is offline. Callers use sendTrazaScreen or sendTrazaEvent.
 * Each strips accents from the variables, passes the cleaned JSON to doRestBackTraceOffline and
 * passes the raw JSON to sendTrazaFirebase. doRestBackTraceOffline builds the body with
 * LogManager.sendToBack and posts it when online, or stores the trace with saveAccessLog when not.
 * After a successful post, at most once per Utils.FETCH_PERIOD_TRAZAS as tracked by the
 * appPreferences key backUpdate, the stored traces go out in one batch and are removed.
 */
package com.cymezo.core.fendalor.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cymezo.core.fendalor.analytics.db.AccessLogDataSource;
import com.cymezo.core.fendalor.analytics.model.AccessLog;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envio de trazas a Firebase Analytics y al BackEnd
 */
public class AnalyticsTracks {

    /**
     * Log tag for the messages of this class; the catch blocks in saveAccessLog and
     * sendtoBackSavedAccessLog repeat the same literal directly.
     */
    protected static final String TAG = "TRAZAS";
    // Obtain the FirebaseAnalytics instance.
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Context used for preferences, the trace database, the connectivity check and as the request
     * context of every post.
     */
    private Context context;

    /**
     * Constructor
     *
     * @param context Contexto de la aplicacion.
     */
    public AnalyticsTracks(Context context) {
        this.context = context;
        // getInstance hands back the process-wide Firebase Analytics object, so every
        // AnalyticsTracks built in the same app logs through the same instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Para enviar trazas al backoffice
     *
     * @param restClient RestClient abierto
     * @param entity     Contiene el trackCompleto {path, origen, timestamp, usuario, variables}
     */
    private void doRestBackTrace(FendalorRestClient restClient, StringEntity entity) {

        // Posts an already built body. Only a successful answer clears the stored traces; a failure
        // keeps them for the next batch.
        restClient.post(context, FendalorWS.getUrlTrazas(), entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                super.onSuccess(statusCode, headers, response);
                deleteSavedAccessLog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                deleteSavedAccessLog();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String res,
                                  Throwable t) {

                super.onFailure(statusCode, headers, res, t);
            }
        });

    }


    /**
     * Envia la traza al servidor si esta online.
     * Si esta offline guarda la traza para posterior sincronizacion
     *
     * @param trackTitle
     * @param variables
     */
    public void doRestBackTraceOffline(FendalorRestClient fendalorRestClient, String trackTitle, JSONObject variables) {

        // The body is built before the connectivity check, although only the online branch uses
        // it; sendToBack returns null if building the JSON failed.
        StringEntity entity = LogManager.sendToBack(context, trackTitle, variables);

        // Utils.isOnline picks the path. Online posts the built body now. Offline stores the raw
        // variables instead, and the body is rebuilt later from the stored fields.
        if (Utils.isOnline(context)) {
            fendalorRestClient.post(context, FendalorWS.getUrlTrazas(), entity, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    super.onSuccess(statusCode, headers, response);

                    // The appPreferences key backUpdate holds the millisecond time of the last
                    // batch upload. It reads 0 when never set, so the first successful post always
                    // triggers a batch.
                    SharedPreferences settings = context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
                    // Checkear si hay logs en cache para enviarlos al backoffice
                    long lastBackUpdate = settings.getLong("backUpdate", 0);
                    long now = System.currentTimeMillis();

                    // Batches only when the period has elapsed. With backUpdate at 1000 and a
                    // period of 500, a success at 1400 skips the batch and a success at 1600 sends
                    // it. Because this check runs only after a successful post, stored traces wait
                    // for the next online trace.
                    if ((lastBackUpdate + Utils.FETCH_PERIOD_TRAZAS) < now) {
                        sendtoBackSavedAccessLog(fendalorRestClient);
                        //Actualizar tiempo
                        SharedPreferences.Editor editor = settings.edit();
                        // The time is saved right after the batch request is queued, not when it
                        // answers, so the period restarts whatever the batch outcome.
                        editor.putLong("backUpdate", System.currentTimeMillis());
                        // commit writes the preference synchronously on the callback thread,
                        // whereas apply would write it in the background.
                        editor.commit();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String res,
                                      Throwable t) {

                    super.onFailure(statusCode, headers, res, t);
                    // The failure handlers only log. The trace being sent is not passed to
                    // saveAccessLog, unlike the offline branch.
                    LogFendalor.e(TAG, "onFailure");

                }

                // JsonHttpResponseHandler calls a different onFailure overload depending on
                // whether the error body parsed as text, a JSON object or a JSON array, so all
                // three are overridden to log alike.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    LogFendalor.e(TAG, "onFailure");
                }


                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    LogFendalor.e(TAG, "onFailure");
                }
            });

        } else {

            saveAccessLog(trackTitle, variables);

        }
    }


    /**
     * Guarda en la BD una traza para enviar al servidor cuando se recupere la conexion
     *
     * @param trackTitle
     * @param variables
     */
    public void saveAccessLog(String trackTitle, JSONObject variables) {
        // Stores the path, the origin, the time in whole seconds and the variables. The origin is
        // computed now from the current country, so a later change of country does not alter
        // stored rows.
        LogFendalor.d(TAG, "Guardando logs");
        String countryUser = SettingsConstants.getCountryUser(this.context);
        AccessLogDataSource dataSource = new AccessLogDataSource(this.context);

        try {
            dataSource.open();
            // Dividing milliseconds by 1000 gives seconds, the unit LogManager.sendToBack also
            // uses, so stored and live traces share one scale; for example, 12345 ms becomes 12.
            dataSource.storeAccessLog(trackTitle, getOrigen(countryUser), System.currentTimeMillis() / 1000, variables);

            dataSource.close();

        } catch (Exception e) {
            // Any database error is logged and the trace is dropped; the caller is not told.
            LogFendalor.e("TRAZAS", "Error en saveAccessLog", e);
        }
    }

    /**
     * Envia trazas guardadas de pantallas al servidor
     *
     * @param fendalorRestClient
     */
    private void sendtoBackSavedAccessLog(FendalorRestClient fendalorRestClient) {

        try {
            // Reads every stored trace and sends them all in one request built by
            // LogManager.sendToBackSavedList. An empty table sends nothing.
            AccessLogDataSource dataSource = new AccessLogDataSource(context);
            dataSource.open();

            ArrayList<AccessLog> al = dataSource.getAllAccessLog();

            if (al.size() > 0) {
                LogFendalor.d(TAG, "Enviar logs almacenados");
                StringEntity entity = LogManager.sendToBackSavedList(context, al);
                // Rows are deleted by doRestBackTrace once the server answers with success.
                doRestBackTrace(fendalorRestClient, entity);
            }

            dataSource.close();

        } catch (Exception e) {
            LogFendalor.e("TRAZAS", "Error en sendtoBackSavedAccessLog", e);
        }

    }

    private void deleteSavedAccessLog() {
        try {
            AccessLogDataSource dataSource = new AccessLogDataSource(context);
            dataSource.open();
            dataSource.deleteAllAccessLog();
            dataSource.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en deleteSavedAccessLog", e);
        }
    }

    /**
     * Calcula el origen en funcion de la app y del pais
     */
    private String getOrigen(String countryUser) {
        String origen;

        // The application name is compared with one fixed package string. When it matches, the
        // country is ignored and the origin becomes ANDROID_SEMI_ESPANA after upper-casing.
        if (Utils.getApplicationName(context).equals("com.taldedor.android.stwidoctus.idoctussemi")) {
            origen = "android_semi_espana";
        } else {
            // Each listed country code maps to its own value; for example, CO gives
            // ANDROID_COLOMBIA_GRATUITA. Any code not listed falls back to the Spain value.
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
        // Upper-casing only changes the semi branch, whose literal is lower case.
        // LogManager.getOrigen repeats this same table, so both copies must change together.
        return origen.toUpperCase();
    }


    /**
     * Builds a favourites event from the content id, its type and the on_off flag, then sends it
     * through sendTrazaEvent under a fixed path.
     */
    public void sendTrazaFavAnalytics(String id, String tipo, int on_off) {


        JSONObject variables = new JSONObject();
        // A JSONException leaves the object with the keys already put, and the event is still
        // sent.
        try {
            variables.put("id_contenido", id);
            variables.put("tipo_contenido", tipo);
            // on_off is stored as a number, but the cleaning loop in sendTrazaEvent reads it with
            // getString, so the backend receives it as text, with 1 becoming "1".
            variables.put("on_off", on_off);
        } catch (JSONException e) {
        }
        sendTrazaEvent("/Favoritos/Evento/AccionFavoritos", variables);

    }

    /**
     * Envia una traza de tipo pantalla al servidor y a firebase.
     *
     * @param trackTitle Path de la traza
     * @param variables  Variables de la traza
     */
    public void sendTrazaScreen(String trackTitle, JSONObject variables) {

        // Fetches the shared client and initialises it with this context on every call.
        FendalorRestClient fendalorRestClient = FendalorRestClient.getInstance();
        fendalorRestClient.initClient(this.context);

        JSONObject jsonObjectClean = new JSONObject();

        // Each value is read as a string, decomposed with NFD and stripped of non-ASCII
        // characters, so accents drop off. For example, Pediatría becomes Pediatria, and a
        // character with no ASCII base, such as €, disappears.
        if (variables != null) try {
            Iterator<?> keys = variables.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = variables.getString(key);
                value = Normalizer
                        .normalize(value, Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "");
                jsonObjectClean.put(key, value);
            }
        } catch (Exception e) {
        }
        // With null variables the backend still receives an empty JSON object, because
        // jsonObjectClean is always created.
        doRestBackTraceOffline(fendalorRestClient, trackTitle, jsonObjectClean);
        LogFendalor.d(TAG, jsonObjectClean.toString());
        LogFendalor.d(TAG, trackTitle);
        // Firebase gets the uncleaned variables; sendTrazaFirebase does its own accent stripping.
        sendTrazaFirebase(trackTitle, variables);
    }

    /**
     * Envia un traza de tipo evento al servidor y a Firebase
     *
     * @param trackTitle Title de la traza
     * @param variables  JSON con las variables a enviar
     */
    public void sendTrazaEvent(String trackTitle, JSONObject variables) {

        // Same steps as sendTrazaScreen; only the order of the Firebase call and the debug logs
        // differs.
        FendalorRestClient fendalorRestClient = FendalorRestClient.getInstance();
        fendalorRestClient.initClient(this.context);

        JSONObject jsonObjectClean = new JSONObject();

        if (variables != null)
            try {
                Iterator<?> keys = variables.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = variables.getString(key);
                    value = Normalizer
                            .normalize(value, Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "");
                    jsonObjectClean.put(key, value);
                }
            } catch (Exception e) {
            }
        doRestBackTraceOffline(fendalorRestClient, trackTitle, jsonObjectClean);
        sendTrazaFirebase(trackTitle, variables);
        LogFendalor.d(TAG, jsonObjectClean.toString());
        LogFendalor.d(TAG, trackTitle);
    }

    /**
     * Envia una traza a Firebase
     *
     * @param trackTitle Title de la traza
     * @param variables  JSON con variables a enviar
     */
    private void sendTrazaFirebase(String trackTitle, JSONObject variables) {

        // These defaults stay as empty strings if the settings cannot be read, so the bundle
        // always carries these four keys.
        String uid = "";
        String countryUser = "";
        String versionDB = "";
        String especialidad = "";

        // Con try/catch capturamos las excepciones que se deberian ocasionar por no leer las etiquetas
        try {
            // All four reads share one try, so a failure leaves that value and every later one
            // empty.
            countryUser = SettingsConstants.getCountryUser(context);
            uid = SettingsConstants.getUserID(context);
            especialidad = SettingsConstants.getEspecialidad(context);
            versionDB = SettingsConstants.getSavedVersionDB(context);
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error al crear etiquetas uid countryUser, versionDB");
        }

        try {

            Bundle bundle = new Bundle();
            bundle.putString("path", trackTitle);
            bundle.putString("speciality", especialidad);
            bundle.putString("uid", uid);
            bundle.putString("version_db", versionDB);
            bundle.putString("country_user", countryUser);
            // Variable keys are added after the fixed ones, so a variable named path or uid
            // overwrites that bundle entry.
            if (variables != null) {

                Iterator<?> keys = variables.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = variables.getString(key);
                    value = Normalizer
                            .normalize(value, Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "");
                    bundle.putString(key, value);
                }
            }

            // Screens and events share this one Firebase event name and differ only in their path
            // parameter.
            mFirebaseAnalytics.logEvent("screen_view_fendalor", bundle);
        } catch (Exception ex) {
            LogFendalor.w(TAG, "Error al enviar trazas a Firebase");
        }
    }

    /**
     * Envia un evento de Firebase
     *
     * @param key Clave del evento a enviar
     */
    public void sendEventToAnalytics(String key) {
        // Reaches Firebase only, with the key used as the path parameter; nothing is sent to or
        // stored for the backend.
        sendTrazaFirebase(key, null);
    }
}
