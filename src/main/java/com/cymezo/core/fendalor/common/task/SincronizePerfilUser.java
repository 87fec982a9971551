/*
 * Fetches the signed-in user's profile from the profile web service and stores it in the app
 * settings. The work is split in two: doInBackground sets up the shared context, REST client and
 * analytics fields, then doGetPerfilRequest posts the request with a JSON handler. On success, the
 * handler copies speciality, country, calendar and photo fields into SettingsConstants, deletes
 * any local copy of the photo and starts SaveImagenTask. On a timeout failure it sends an
 * analytics event.
 */
package com.cymezo.core.fendalor.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizePerfilUser extends AsyncTask<Context, Void, Void> {
    protected static final String TAG = "SincronizePerfilUser";
    /**
     * mcontext and analytics are assigned in doInBackground and only read later by the response
     * handler, so the request must be sent after they are set.
     */
    private Context mcontext;
    private FendalorRestClient irc;
    private AnalyticsTracks analytics;

    public SincronizePerfilUser() {}

    /**
     * Expects at least one Context; contextos[0] drives client setup, settings lookup and URL
     * building. The catch covers only building and posting the request; errors while parsing the
     * response are handled inside the handler.
     */
    protected Void doInBackground(Context... contextos) {
        mcontext = contextos[0];
        irc = FendalorRestClient.getInstance();
        irc.initClient(mcontext);
        FendalorWS ws = new FendalorWS(mcontext);
        analytics = new AnalyticsTracks(mcontext);

        try {
            RequestParams params = new RequestParams();
            // The server identifies whose profile to return only by this uid taken from the stored
            // settings.
            params.put("uid", SettingsConstants.getUserID(mcontext));
            String url = ws.getUrlWebService("/services/rest/perfilusuario/getPerfil");

            doGetPerfilRequest(url, params);

        }
        catch (Exception e) {
            LogFendalor.e(TAG, "Error sincronizando el perfil");
            return null;
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    /**
     * Builds the handler that consumes the profile JSON, then posts url and params through the
     * shared FendalorRestClient with it.
     */
    protected void doGetPerfilRequest (String url, RequestParams params) {
        JsonHttpResponseHandler respuesta_json = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jobject) {
                super.onSuccess(i, headers, jobject);

                // A JSONException on any required key (foto, especialidades, especialidad_pais,
                // created, variable1, variable2) aborts the whole block, so no settings are saved
                // and no image task starts.
                try {
                    String foto = jobject.getString("foto");

                    // especialidad del usuario
                    JSONArray jespecialidad = jobject.getJSONArray("especialidades");
                    JSONObject especialidad;

                    // 0 means no speciality: it stays 0 when the array is empty or the first
                    // entry's tid is null, while [{"tid":12}] gives 12.
                    int especialidad_id = 0;

                    if (jespecialidad.length() > 0) {
                        especialidad = (JSONObject) jespecialidad.get(0);
                        if (!especialidad.isNull("tid")) {
                            especialidad_id = especialidad.getInt("tid");
                        }
                    }

                    // especialidad_pais
                    JSONArray jespecialidad_pais = jobject.getJSONArray("especialidad_pais");

                    String especialidad_pais = "";
                    String pais_pais = "";
                    String idCalendario_pais = "";
                    int pais_id = 0;

                    // Only the first element is read; both especialidad and tid are taken from it,
                    // and especialidad is required there, so an entry without it aborts the save.
                    if (jespecialidad_pais.length() > 0) {
                        JSONObject especialidadPaisJson = (JSONObject) jespecialidad_pais.get(0);
                        especialidad_pais = especialidadPaisJson.getString("especialidad");

                        // solo se toma el primer elemento
                        if (!especialidadPaisJson.isNull("tid")) {
                            pais_id = especialidadPaisJson.getInt("tid");
                        }
                    }

                    String created = jobject.getString("created");
                    String variable1 = jobject.getString("variable1");
                    String variable2 = jobject.getString("variable2");

                    // pais and idCalendario are optional, so a missing key is only logged and the
                    // "" defaults are kept. Because pais is read first, a response with pais "es"
                    // but no idCalendario still leaves pais_pais as "es" without uppercasing.
                    try {
                        pais_pais = jobject.getString("pais");
                        idCalendario_pais = jobject.getString("idCalendario");

                        if(pais_pais != null) {
                            pais_pais = pais_pais.toUpperCase();
                        }
                    }
                    catch (Exception ex) {
                        LogFendalor.e(TAG,"Error al obtener el campo 'country'");
                    }

                    SettingsConstants.setPerfilData(mcontext, especialidad_pais,
                            pais_id, especialidad_id, created, variable1,
                            variable2, pais_pais,idCalendario_pais);

                    SettingsConstants.setPhotoUser(mcontext, foto);

                    // The file name is derived from the photo URL by Utils.getFileName, and any
                    // existing file with that name is removed from app-private storage before
                    // SaveImagenTask runs.
                    File img = mcontext.getFileStreamPath(Utils.getFileName(foto));
                    if(img.exists()) {
                        img.delete();
                    }

                    ArrayList<String> imagenes = new ArrayList<>();
                    ArrayList<String> imagenes_names = new ArrayList<>();

                    imagenes.add(foto);
                    imagenes_names.add(Utils.getFileName(foto));

                    // SaveImagenTask receives two parallel lists: index 0 holds the source URLs
                    // and index 1 the matching local file names, here with one entry each.
                    Object[] array = new Object[2];
                    array[0] = imagenes;
                    array[1] = imagenes_names;

                    new SaveImagenTask(mcontext).execute(array);

                }
                catch (JSONException jsone) {
                    LogFendalor.e(TAG,"JSONException en onSuccess()", jsone);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // Socket and connect timeouts report the same event; other failures only reach the
                // superclass handler.
                if (throwable instanceof SocketTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/getPerfil", null);
                }
                else if(throwable instanceof ConnectTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/getPerfil", null);
                }
            }
        };

        irc.post(url, params, respuesta_json, 5000);
    }
}
