/*
 * Sends profile-related POST requests through the shared REST client and reacts to each reply
 * asynchronously in an anonymous JsonHttpResponseHandler. Results reach the rest of the app as
 * broadcasts carrying the OK/KO action constants below, as toasts, and as writes to the
 * "loginPrefs" and "versionPrefs" shared preferences. All handlers share the stored context, the
 * client, the URL helper and the analytics tracker. Some replies chain further work: a promo-code
 * success calls doGetPatrocinadoresJSON, a profile or photo success deletes the cached avatar file
 * and starts SaveImagenTask, and an especialidades update starts SincronizePerfilUser.
 */
package com.cymezo.core.fendalor.model.rest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.task.SaveImagenTask;
import com.cymezo.core.fendalor.common.task.SincronizePerfilUser;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.entities.Especialidad;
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

public class RestPerfilSource {

  /**
   * Tag passed to every LogFendalor call in this class.
   */
  protected static final String TAG = "RestUserSource";

  /**
   * Client that carries every request here through post(url, params, handler, 5000); replies
   * arrive in the handler callbacks, not as return values.
   */
  private FendalorRestClient irc;
  /**
   * Context used for preferences, toasts, broadcasts, resource strings and private file paths
   * inside the callbacks, so it must stay usable until the replies arrive.
   */
  private Context mcontext;

  /**
   * Receivers must filter on these actions: each Intent is built with a plain name such as
   * "PromCodeIntent", but setAction then replaces that action, so only these constants reach the
   * broadcast.
   */
  public static final String ACTION_PERFIL_OK = "com.cymezo.android.apps.fendalor.PERFIL_OK";
  public static final String ACTION_PERFIL_KO = "com.cymezo.android.apps.fendalor.PERFIL_KO";
  public static final String ACTION_INTERESES_OK = "com.cymezo.android.apps.fendalor.INTERESES_OK";
  public static final String ACTION_INTERESES_KO = "com.cymezo.android.apps.fendalor.INTERESES_KO";
  public static final String ACTION_PROM_CODE_OK = "com.cymezo.android.apps.fendalor.PROM_CODE_OK";
  public static final String ACTION_PROM_CODE_KO = "com.cymezo.android.apps.fendalor.PROM_CODE_KO";
  public static final String ACTION_CHANGE_PASS_OK = "com.cymezo.android.apps.fendalor.CHANGE_PASS_OK";
  public static final String ACTION_CHANGE_PASS_KO = "com.cymezo.android.apps.fendalor.CHANGE_PASS_KO";
  public static final String ACTION_PHOTO_OK = "com.cymezo.android.apps.fendalor.PHOTO_OK";
  public static final String ACTION_PHOTO_KO = "com.cymezo.android.apps.fendalor.PHOTO_KO";

  private static final int ERROR_USUARIO_PASS = 401;

  /**
   * Builds full web-service URLs from service paths; used here only to reach the access list after
   * a promo code is added.
   */
  private FendalorWS fendalorWS;
  /**
   * Records the "/Evento/Timeout/..." events sent from the failure callbacks.
   */
  private AnalyticsTracks analytics;

  public static final int TIMEOUT = 6000;


  /**
   * Constructor
   */
  public RestPerfilSource(Context pcontext, FendalorRestClient irc) {

    this.mcontext = pcontext;
    this.irc = irc;
    fendalorWS = new FendalorWS(pcontext);
    analytics = new AnalyticsTracks(pcontext);

  }


  /**
   * doUpdatePasswordRequest
   *
   * @param url
   * @param rp
   */
  public void doUpdatePasswordRequest(String url, RequestParams rp, final String pass) {
    // The reply must be a JSON object with "result" and "message"; org.json's getString throws if
    // either key is missing, and then nothing is stored and no toast is shown.
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers,
                            JSONObject data) {
        super.onSuccess(statusCode, headers, data);

        try {
          String result = data.getString("result");
          String message = data.getString("message");

          // getString turns a numeric result into text, so both "result":1 and "result":"1" match
          // here; any other value leaves the stored password unchanged.
          if (result.equals("1")) {
            // Mode 0 is MODE_PRIVATE; the new password is saved under "password" only after the
            // server accepts it, so a rejected change keeps the old value.
            SharedPreferences prefs = mcontext.getSharedPreferences("loginPrefs", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("password", pass);
            editor.commit();
          }

          // The server's message is shown whether or not the change was accepted, which makes it
          // the user's only feedback on the outcome.
          Toast.makeText(mcontext, message, Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
          LogFendalor.e(TAG, "JSONException - doRestCheckUpdatesRequest()", e);
        }
      }

      // Failure with a non-JSON body: only the generic error toast, with no analytics event.
      @Override
      public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();
        // Socket and connect timeouts record the same event path, so analytics cannot tell them
        // apart.
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/updatePassword", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/updatePassword", null);
        }
      }
    }, 5000);
  }


  /**
   * doAddPromoCodeRequest
   *
   * @param url
   * @param rp
   */
  public void doAddPromoCodeRequest(String url, RequestParams rp) {
    // This method sends no broadcast of its own. The callbacks broadcast ACTION_PROM_CODE_OK or
    // ACTION_PROM_CODE_KO, and on success also refresh the zone access levels.
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers,
                            JSONObject data) {
        super.onSuccess(statusCode, headers, data);

        try {
          String result = data.getString("result");

          // If "result" or "messages" is missing, the outer catch logs it and no broadcast, access
          // refresh or sponsor reset happens.
          JSONArray arrayMessages = data.getJSONArray("messages");

          // Each entry in "messages" gets its own toast, access refresh and broadcast. Two entries
          // give two toasts, two getAccesos requests and two broadcasts; an empty array gives none
          // of these.
          for (int i = 0; i < arrayMessages.length(); i++) {

            try {
              // The cast throws ClassCastException for a non-object entry, and the inner catch
              // then skips only that entry.
              JSONObject object = (JSONObject) arrayMessages.get(i);

              // Extraemos datos
              String key = object.getString("key");
              // Each entry needs both "key" and "message"; if either is absent, getString throws
              // and the entry is skipped before its toast and broadcast.
              String message = object.getString("message");

              LogFendalor.d(TAG, "Response: " + message);
              Toast.makeText(mcontext, message, Toast.LENGTH_LONG).show();

              RequestParams reqParams = new RequestParams();
              // Reloads the access levels right away, since a new promo code can change which
              // zones the user may reach; the result is handled by doGetPatrocinadoresJSON's own
              // callbacks.
              doGetPatrocinadoresJSON(fendalorWS.getUrlWebService("/services/rest/codigospromocionales/getAccesos"), reqParams);
              Intent pIntent = new Intent("PromCodeIntent");
              // The overall "result", not the entry, decides the action, so every entry in one
              // reply broadcasts the same OK or KO.
              if (result.equals("1")) {
                pIntent.setAction(RestPerfilSource.ACTION_PROM_CODE_OK);
              } else {
                pIntent.setAction(RestPerfilSource.ACTION_PROM_CODE_KO);
              }
              mcontext.sendBroadcast(pIntent);

            } catch (JSONException e) {
              LogFendalor.e(TAG, "JSONException en doAddPromoCodeRequest()", e);
            } catch (Exception e) {
              LogFendalor.e(TAG, "Exception en doAddPromoCodeRequest()", e);
            }
          }
          // Runs once after the loop, even when "messages" is empty, but not when parsing "result"
          // or "messages" fails.
          SettingsConstants.resetLastSponsorUpdate(mcontext);
        } catch (JSONException e) {
          LogFendalor.e(TAG, "JSONException - doAddPromoCodeRequest()", e);
        } catch (Exception e) {
          LogFendalor.e(TAG, "Exception en doAddPromoCodeRequest()", e);
        }
      }

      // Every failure form broadcasts ACTION_PROM_CODE_KO and shows the error toast, so a waiting
      // screen is always released; only this JSON-object form also records timeouts.
      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/addCodigoPromocional", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/addCodigoPromocional", null);
        }
        Intent pIntent = new Intent("PromCodeIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PROM_CODE_KO);
        mcontext.sendBroadcast(pIntent);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, t, errorResponse);
        Intent pIntent = new Intent("PromCodeIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PROM_CODE_KO);
        mcontext.sendBroadcast(pIntent);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();

      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Intent pIntent = new Intent("PromCodeIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PROM_CODE_KO);
        mcontext.sendBroadcast(pIntent);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();
      }
    }, 5000);
  }


  /**
   * Fetches the sponsor and zone access data. On success it caches the raw reply and stores one
   * access level per zone; on failure it only records timeouts, with no toast or broadcast.
   */
  public void doGetPatrocinadoresJSON(String url, RequestParams rp) {
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers,
                            JSONObject data) {
        super.onSuccess(statusCode, headers, data);

        // The whole reply is saved as text under "patrocinadores" before any parsing, so it is
        // kept even when "zonas" is missing or malformed.
        SharedPreferences prefs = mcontext.getSharedPreferences("loginPrefs", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("patrocinadores", data.toString());
        editor.commit();

        try {

          JSONArray jsonZonas = data.getJSONArray("zonas");
          // A single try covers the whole loop. With zones [{"acceso":"2"}, {"acceso":"x"}, ...],
          // the first is stored as 2, then Integer.valueOf("x") throws NumberFormatException and
          // the remaining zones are not stored.
          for (int i = 0; i < jsonZonas.length(); i++) {

            String zona = jsonZonas.getJSONObject(i).getString("zona");
            String acceso = jsonZonas.getJSONObject(i).getString("acceso");
            SettingsConstants.setAccesoZona(mcontext, zona, Integer.valueOf(acceso));
          }


        } catch (Exception e) {
          LogFendalor.e(TAG, "Exception en doGetPatrocinadoresJSON()", e);
        }


      }

      // Only the JSON-object failure is overridden here; a timeout records an event, and no caller
      // is told about the failure.
      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/getAccesos", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/getAccesos", null);
        }
      }
    }, 5000);
  }


  /**
   * doUpdateEspecialidades
   *
   * @param url
   * @param rp
   */
  public void doUpdateEspecialidades(String url, RequestParams rp) {
    // Any JSON-object reply counts as success: its content is never read.
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers,
                            JSONObject data) {
        super.onSuccess(statusCode, headers, data);
        // Sets "lastUpdate" in versionPrefs to 0 before the sync starts. doUpdateIntereses writes
        // the same key, but only when its result is 1.
        SharedPreferences prefsLogin = mcontext.getSharedPreferences("versionPrefs", 0);
        SharedPreferences.Editor editor = prefsLogin.edit();
        editor.putLong("lastUpdate", 0);
        editor.commit();

        Toast.makeText(mcontext, R.string.ID_4100_actualizadas_especialidad, Toast.LENGTH_LONG).show();

        // A new SincronizePerfilUser is created on every success and run with the context, after
        // the preference write has been committed.
        new SincronizePerfilUser().execute(mcontext);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/updateEspecialidades", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/updateEspecialidades", null);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // A failure with a non-JSON body shows the toast, but records no analytics event.
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();
      }
    }, 5000);
  }

  /**
   * doGetInteresesRequest
   *
   * @param url
   * @param rp
   */
  public void doGetInteresesRequest(String url, RequestParams rp) {

    // The reply must be a top-level JSON array; the callbacks broadcast ACTION_INTERESES_OK with
    // the parsed list or ACTION_INTERESES_KO.
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int par1, Header[] par2,
                            JSONArray data) {
        super.onSuccess(par1, par2, data);

        ArrayList<Especialidad> intereses = new ArrayList<Especialidad>();

        // Bad elements are skipped one by one, not the whole reply. Three elements with one
        // non-numeric "id" give a list of two, still sent with the OK action; an empty array sends
        // OK with an empty list.
        for (int i = 0; i < data.length(); i++) {
          try {
            JSONObject object = (JSONObject) data.get(i);

            Especialidad interes = new Especialidad();
            // getString turns a numeric id such as 7 into "7", and Integer.valueOf then parses it;
            // a non-numeric id throws NumberFormatException, which the empty catch below skips.
            interes.setId(Integer.valueOf(object.getString("id")));
            interes.setEspecialidad(object.getString("especialidad"));

            intereses.add(interes);

          } catch (JSONException e) {
            LogFendalor.e(TAG, "JSONException - doGetInteresesRequest()", e);
          } catch (Exception e) {
          }
        }

        Intent pIntent = new Intent("InteresesIntent");
        pIntent.setAction(RestPerfilSource.ACTION_INTERESES_OK);
        // Especialidad must be Parcelable for this extra; receivers read the list under the key
        // "intereses".
        pIntent.putParcelableArrayListExtra("intereses", intereses);
        mcontext.sendBroadcast(pIntent);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Intent pIntent = new Intent("InteresesIntent");
        pIntent.setAction(RestPerfilSource.ACTION_INTERESES_KO);
        mcontext.sendBroadcast(pIntent);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Intent pIntent = new Intent("InteresesIntent");
        pIntent.setAction(RestPerfilSource.ACTION_INTERESES_KO);
        mcontext.sendBroadcast(pIntent);
      }

      // Of the three failure forms, only this one records timeouts; all three broadcast
      // ACTION_INTERESES_KO.
      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/getIntereses", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/getIntereses", null);
        }
        Intent pIntent = new Intent("InteresesIntent");
        pIntent.setAction(RestPerfilSource.ACTION_INTERESES_KO);
        mcontext.sendBroadcast(pIntent);
      }

    }, 5000);
  }

  /**
   * doGetPerfilRequest
   *
   * @param url
   * @param rp
   */
  public void doGetPerfilRequest(String url, RequestParams rp) {
    // The reply must be a JSON object with "foto", "especialidad_pais" and "intereses"; it becomes
    // a PERFIL_OK broadcast, the stored photo URL and a fresh avatar download.
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int par1, Header[] par2,
                            JSONObject data) {
        super.onSuccess(par1, par2, data);

        ArrayList<Especialidad> especialidadesUser = new ArrayList<Especialidad>();
        ArrayList<Especialidad> interesesUser = new ArrayList<Especialidad>();

        try {
          // "foto" is read and saved before the arrays are parsed. If an array key is then
          // missing, the photo URL is already stored, but the JSONException catch sends
          // ACTION_PERFIL_KO.
          String foto = data.getString("foto");

          SettingsConstants.setPhotoUser(mcontext, foto);

          JSONArray especialidades = data.getJSONArray("especialidad_pais");
          // Elements whose "tid" is missing or not numeric, or that have no "especialidad", are
          // skipped without a log entry; the rest are still sent.
          for (int i = 0; i < especialidades.length(); i++) {
            try {
              Especialidad e = new Especialidad();
              JSONObject object = (JSONObject) especialidades.get(i);

              e.setId(Integer.valueOf(object.getString("tid")));
              e.setEspecialidad(object.getString("especialidad"));

              especialidadesUser.add(e);

            } catch (Exception e) {
            }
          }

          JSONArray intereses = data.getJSONArray("intereses");
          // Interests use the same Especialidad type and the same "tid" key, but take their text
          // from "interes" in place of "especialidad".
          for (int i = 0; i < intereses.length(); i++) {
            try {
              Especialidad e = new Especialidad();
              JSONObject object = (JSONObject) intereses.get(i);

              e.setId(Integer.valueOf(object.getString("tid")));
              e.setEspecialidad(object.getString("interes"));

              interesesUser.add(e);


            } catch (Exception e) {
            }
          }

          Intent pIntent = new Intent("PerfilIntent");
          pIntent.setAction(RestPerfilSource.ACTION_PERFIL_OK);
          pIntent.putParcelableArrayListExtra("especialidadesUser", especialidadesUser);
          pIntent.putParcelableArrayListExtra("interesesUser", interesesUser);
          pIntent.putExtra("fotoUser", foto);
          // The OK broadcast goes out before the old file is deleted and the download starts, so
          // receivers cannot assume the avatar file is on disk yet.
          mcontext.sendBroadcast(pIntent);

          // BORRAR LA IMAGEN QUE HAY (BOLSA DE BASURA) Y MANDAR DESCARGAR LA REF
          // CONSIGUIENDO SU NOMBRE DE ARCHIVO, SI EXISTE EN DISCO, BORRARLO
          File f = mcontext.getFileStreamPath(Utils.getFileName(foto));
          if (f.exists()) {
            f.delete();
          }
          ArrayList<String> urls = new ArrayList<String>();
          ArrayList<String> fileNames = new ArrayList<String>();
          urls.add(foto);
          fileNames.add(Utils.getFileName(foto));
          // SaveImagenTask receives parallel lists, with the URL and its file name at the same
          // index; here each list holds one item.
          new SaveImagenTask(mcontext).execute(urls, fileNames);

        } catch (JSONException e) {
          LogFendalor.e(TAG, "JSONException en onSuccess()", e);
          Intent pIntent = new Intent("PerfilIntent");
          pIntent.setAction(RestPerfilSource.ACTION_PERFIL_KO);
          mcontext.sendBroadcast(pIntent);
        } catch (Exception e) {
        }
      }

      // All three failure forms log the throwable and broadcast ACTION_PERFIL_KO; only the
      // JSON-object form also records timeouts.
      @Override
      public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        LogFendalor.e(TAG, "onFailure()", throwable);
        Intent pIntent = new Intent("PerfilIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PERFIL_KO);
        mcontext.sendBroadcast(pIntent);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        LogFendalor.e(TAG, "onFailure()", throwable);
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/getPerfil", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/getPerfil", null);
        }
        Intent pIntent = new Intent("PerfilIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PERFIL_KO);
        mcontext.sendBroadcast(pIntent);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        LogFendalor.e(TAG, "onFailure()", throwable);
        Intent pIntent = new Intent("PerfilIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PERFIL_KO);
        mcontext.sendBroadcast(pIntent);
      }
    }, 5000);
  }

  /**
   * doUpdateIntereses
   *
   * @param url
   * @param rp
   */
  public void doUpdateIntereses(String url, RequestParams rp) {
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers,
                            JSONObject data) {
        super.onSuccess(statusCode, headers, data);

        // Defaults to 0, so a missing or non-numeric "result" shows the error toast.
        int result = 0;

        try {
          // org.json's getInt also accepts a numeric string, so "result":"1" counts as success
          // just like "result":1.
          result = data.getInt("result");
        } catch (JSONException e) {
        }

        // Only on success is "lastUpdate" in versionPrefs reset to 0; this method sends no
        // broadcast, so toasts are the only feedback.
        if (result == 1) {
          Toast.makeText(mcontext, R.string.ID_4100_actualizados_intereses, Toast.LENGTH_LONG).show();
          SharedPreferences prefsLogin = mcontext.getSharedPreferences("versionPrefs", 0);
          SharedPreferences.Editor editor = prefsLogin.edit();
          editor.putLong("lastUpdate", 0);
          editor.commit();
        } else {
          Toast.makeText(mcontext, R.string.ID_4100_error_actualizando_intereses, Toast.LENGTH_LONG).show();
        }
      }

      // A failure with a non-JSON body shows the generic error toast, but records no timeout
      // event.
      @Override
      public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();

      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Toast.makeText(mcontext, R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG).show();
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/updateIntereses", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/updateIntereses", null);
        }
      }

    }, 5000);
  }

  /**
   * doUpdatePhotoUser
   *
   * @param url
   * @param rp
   */
  public void doUpdatePhotoUser(String url, RequestParams rp) {
    // The callbacks broadcast ACTION_PHOTO_OK or ACTION_PHOTO_KO, and on success store the new
    // avatar URL and download it again.
    irc.post(url, rp, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers,
                            JSONObject data) {
        super.onSuccess(statusCode, headers, data);

        // This local url shadows the request parameter and holds the photo address from the reply;
        // it stays "" when the key is absent.
        String url = "";

        try {
          url = data.getString("url");
        } catch (JSONException e) {
        }

        // With no "url" in the reply, the stored photo and the cached file are left unchanged, but
        // ACTION_PHOTO_OK is still broadcast below.
        if (!url.equals("")) {
          SettingsConstants.setPhotoUser(mcontext, url);
          // BORRAR LA IMAGEN QUE HAY (BOLSA DE BASURA) Y MANDAR DESCARGAR LA REF
          // CONSIGUIENDO SU NOMBRE DE ARCHIVO, SI EXISTE EN DISCO, BORRARLO
          File f = mcontext.getFileStreamPath(Utils.getFileName(url));
          if (f.exists()) {
            f.delete();
          }
          ArrayList<String> urls = new ArrayList<String>();
          ArrayList<String> fileNames = new ArrayList<String>();
          urls.add(url);
          fileNames.add(Utils.getFileName(url));
          new SaveImagenTask(mcontext).execute(urls, fileNames);
        }

        Intent pIntent = new Intent("FotoIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PHOTO_OK);
        // setPackage limits this broadcast to receivers inside the app's own package; the photo
        // broadcasts are the only ones in this class that do so.
        pIntent.setPackage(mcontext.getPackageName());
        mcontext.sendBroadcast(pIntent);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Intent pIntent = new Intent("FotoIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PHOTO_KO);
        pIntent.setPackage(mcontext.getPackageName());
        mcontext.sendBroadcast(pIntent);
      }

      // Every failure form sends ACTION_PHOTO_KO to the same package; only this JSON-object form
      // also records timeouts as "uploadAvatar".
      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (throwable instanceof SocketTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/uploadAvatar", null);
        } else if (throwable instanceof ConnectTimeoutException) {
          analytics.sendTrazaEvent("/Evento/Timeout/uploadAvatar", null);
        }
        Intent pIntent = new Intent("FotoIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PHOTO_KO);
        pIntent.setPackage(mcontext.getPackageName());
        mcontext.sendBroadcast(pIntent);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Intent pIntent = new Intent("FotoIntent");
        pIntent.setAction(RestPerfilSource.ACTION_PHOTO_KO);
        pIntent.setPackage(mcontext.getPackageName());
        mcontext.sendBroadcast(pIntent);
      }
    }, 5000);
  }

}
