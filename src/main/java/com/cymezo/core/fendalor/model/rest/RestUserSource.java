/*
 * Runs the login, logout and password-recovery web calls through a shared FendalorRestClient and
 * turns each asynchronous reply into a broadcast inside this app instead of returning a value.
 * Each public method posts once and registers a JsonHttpResponseHandler. The library picks the
 * callback overload from the outcome and the body's shape: a JSON object, a JSON array, or raw
 * text. Login results arrive as ACTION_LOGIN_OK or ACTION_LOGIN_KO with message and code extras,
 * and recovery results as ACTION_REMEMBER_PASS_OK or ACTION_REMEMBER_PASS_KO. Logout broadcasts
 * nothing and only flags the client, while several failure paths also report timeouts to
 * analytics.
 */
package com.cymezo.core.fendalor.model.rest;

import android.content.Context;
import android.content.Intent;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RestUserSource, clase para gestionar las llamadas rest de inicio de sesión, cierre de sesión y recuperación de contraseña
 */
public class RestUserSource {

    /**
     * ACTION_LOGIN_OK, constante asociada al login positivo
     */
    public static final String ACTION_LOGIN_OK = "com.cymezo.android.apps.fendalor.LOGIN_OK";
    /**
     * ACTION_LOGIN_KO, constante asociada al login negativo
     */
    public static final String ACTION_LOGIN_KO = "com.cymezo.android.apps.fendalor.LOGIN_KO";
    /**
     * ACTION_REMEMBER_PASS_OK, constante asociada a la recuperación de contraseña positiva
     */
    public static final String ACTION_REMEMBER_PASS_OK = "com.cymezo.android.apps.fendalor.REMEMBER_PASS_OK";
    /**
     * ACTION_REMEMBER_PASS_KO, constante asociada a la recuperación de contraseña negativa
     */
    public static final String ACTION_REMEMBER_PASS_KO = "com.cymezo.android.apps.fendalor.REMEMBER_PASS_KO";

    /**
     * The login failure handlers compare the HTTP status against these codes and also put them in
     * the errorCode extra. 401 means an unknown email, 403 a wrong password, and 500 stands for
     * every other outcome whatever the real status was, so a 404 is reported as 500.
     */
    private static final int ERROR_USUARIO = 401;
    private static final int ERROR_PASS = 403;
    private static final int ERROR_OTHER = 500;

    /**
     * Used only to record timeout events from the failure callbacks.
     */
    private AnalyticsTracks analytics; /** analytics, instancia de {@link AnalyticsTracks} **/
    private FendalorRestClient irc;
    /**
     * The callbacks use this context after the request method has returned, for the package name,
     * string resources and sendBroadcast.
     */
    private Context mcontext;
    private FendalorWS fendalorWS;
    protected static final String TAG = "RestUserSource";

    /**
     * Constructor.
     *
     * @param mcontext Contexto de la actividad.
     * @param irc Cliente sobre el que se ejecuta la petición.
     */
    public RestUserSource(Context mcontext, FendalorRestClient irc) {
        this.mcontext = mcontext;
        this.irc = irc;
        this.fendalorWS = new FendalorWS(mcontext);
        // Built once per instance, so every handler of this source shares one tracker.
        this.analytics = new AnalyticsTracks(mcontext);
    }

    /**
     * Método para el login
     *
     * @param email      email
     * @param params     params de la llamada
     * @param requestUrl url de la llamada
     */
    public void doRestLoginRequest(final String requestUrl, final String email, RequestParams params) {
        // params is the whole request body; email is used only to fill the 401
        // message. Utils.TIMEOUT_LONG is passed on this call only, not on logout or recovery.
        irc.post(requestUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                LogFendalor.d("LOGIN_WS", "first login onSuccess");

                // isNull is true both when the error key is missing and when it holds JSON null,
                // so either counts as success and the whole body is forwarded as a string. Any
                // other error value becomes a KO with code 500 and the server's own text.
                if (response.isNull("error")) {
                    Intent intent = new Intent(ACTION_LOGIN_OK);
                    // setPackage limits delivery to receivers in this app's package.
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("response", response.toString());
                    mcontext.sendBroadcast(intent);
                } else {
                    try {
                        Intent intent = new Intent(ACTION_LOGIN_KO);
                        intent.setPackage(mcontext.getPackageName());
                        intent.putExtra("errorMsg", response.getString("error"));
                        intent.putExtra("errorCode", ERROR_OTHER);
                        mcontext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        //do nothing
                    }

                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                LogFendalor.d("LOGIN_WS", "first login onSuccess");

                Intent intent = new Intent(ACTION_LOGIN_KO);
                intent.setPackage(mcontext.getPackageName());
                intent.putExtra("errorMsg", mcontext.getResources().getString(R.string.ID_0320_error_desconocido));
                intent.putExtra("errorCode", ERROR_OTHER);
                mcontext.sendBroadcast(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogFendalor.d("LOGIN_WS", "first login onFailure");

                if (statusCode == ERROR_USUARIO) { //en caso de error en el usuario
                    // The localized email error is formatted with the address the caller passed,
                    // so the message names exactly the email that was rejected.
                    String errorParsed = mcontext.getString(R.string.ID_0320_error_email, email);

                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", errorParsed);
                    intent.putExtra("errorCode", ERROR_USUARIO);
                    mcontext.sendBroadcast(intent);
                } else if (statusCode == ERROR_PASS) {
                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", mcontext.getResources().getString(R.string.ID_0320_error_pass));
                    intent.putExtra("errorCode", ERROR_PASS);
                    mcontext.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", mcontext.getResources().getString(R.string.ID_0320_error_desconocido));
                    intent.putExtra("errorCode", ERROR_OTHER);
                    mcontext.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogFendalor.d("LOGIN_WS", "first login onFailure");

                if (statusCode == ERROR_USUARIO) { //en caso de error en el usuario
                    String errorParsed = mcontext.getString(R.string.ID_0320_error_email, email);

                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", errorParsed);
                    intent.putExtra("errorCode", ERROR_USUARIO);
                    mcontext.sendBroadcast(intent);
                } else if (statusCode == ERROR_PASS) {
                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", mcontext.getResources().getString(R.string.ID_0320_error_pass));
                    intent.putExtra("errorCode", ERROR_PASS);
                    mcontext.sendBroadcast(intent);
                } else {
                    //envío analitica timeout
                    if (throwable instanceof SocketTimeoutException) {
                        analytics.sendTrazaEvent("/Evento/Timeout/login", null);
                    } else if (throwable instanceof ConnectTimeoutException) {
                        analytics.sendTrazaEvent("/Evento/Timeout/login", null);
                    }

                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", mcontext.getResources().getString(R.string.ID_0320_error_desconocido));
                    intent.putExtra("errorCode", ERROR_OTHER);
                    mcontext.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                LogFendalor.d("LOGIN_WS", "first login onFailure");

                if (statusCode == ERROR_USUARIO) { //en caso de error en el usuario
                    String errorParsed = mcontext.getString(R.string.ID_0320_error_email, email);

                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", errorParsed);
                    intent.putExtra("errorCode", ERROR_USUARIO);
                    mcontext.sendBroadcast(intent);
                } else if (statusCode == ERROR_PASS) {
                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", mcontext.getResources().getString(R.string.ID_0320_error_pass));
                    intent.putExtra("errorCode", ERROR_PASS);
                    mcontext.sendBroadcast(intent);
                } else {
                    //envío analitica timeout
                    if (throwable instanceof SocketTimeoutException) {
                        analytics.sendTrazaEvent("/Evento/Timeout/login", null);
                    } else if (throwable instanceof ConnectTimeoutException) {
                        analytics.sendTrazaEvent("/Evento/Timeout/login", null);
                    }

                    Intent intent = new Intent(ACTION_LOGIN_KO);
                    intent.setPackage(mcontext.getPackageName());
                    intent.putExtra("errorMsg", mcontext.getResources().getString(R.string.ID_0320_error_desconocido));
                    intent.putExtra("errorCode", ERROR_OTHER);
                    mcontext.sendBroadcast(intent);
                }
            }

        }, Utils.TIMEOUT_LONG);
    }

    /**
     * doRestLogoutRequest para realizar el logout
     *
     * @param requestUrl url de la llamada
     * @param params     params de la llamada (no se envían)
     */
    public void doRestLogoutRequest(String requestUrl, RequestParams params) {
        // Logout sends no broadcast, so a caller has no event to wait for; success of either body
        // shape only changes the client's expiry state.
        irc.post(requestUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Both client calls receive true on success of either body shape, while a failed
                // logout leaves them uncalled.
                irc.isExpired(true);
                irc.setExpired(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                irc.isExpired(true);
                irc.setExpired(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // The only reaction to a failure with an object body is timeout analytics. Array
                // or text failure bodies reach the library's default handling.
                if(throwable instanceof SocketTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/logout", null);
                } else if(throwable instanceof ConnectTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/logout", null);
                }
            }
        });
    }

    /**
     * doRestRestorePasswordRequest para recuperar el password
     *
     * @param requestUrl url de la llamada
     * @param params     params de la llamada
     */
    public void doRestRestorePasswordRequest(final String requestUrl, RequestParams params) {
        // Recovery success is handled only for an array body; a successful object body reaches the
        // library default and sends no broadcast.
        irc.post(requestUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // ok starts at 0, so an empty array or a non-numeric first element throws, is
                // caught, and leaves isUser false.
                int ok = 0;
                boolean isUser;
                try {
                    ok = response.getInt(0);
                } catch (JSONException e) {
                }
                // Only a positive first element marks the email as known: [1] gives true, while
                // [0] or [] give false. ACTION_REMEMBER_PASS_OK is sent in every case, so OK means
                // the call succeeded, not that the user exists.
                if (ok > 0) {
                    isUser = true;
                }else {
                    isUser = false;
                }
                Intent intent = new Intent(ACTION_REMEMBER_PASS_OK);
                intent.setPackage(mcontext.getPackageName());
                intent.putExtra("isUser", isUser);
                mcontext.sendBroadcast(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Intent intent = new Intent(ACTION_REMEMBER_PASS_KO);
                intent.setPackage(mcontext.getPackageName());
                mcontext.sendBroadcast(intent);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // Timeouts record their event before the KO broadcast goes out, which happens in
                // every case.
                if(throwable instanceof SocketTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/restorepassword", null);
                } else if(throwable instanceof ConnectTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/restorepassword", null);
                }

                Intent intent = new Intent(ACTION_REMEMBER_PASS_KO);
                intent.setPackage(mcontext.getPackageName());
                mcontext.sendBroadcast(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // A failure with an array body sends the bare KO without checking the status or
                // the throwable.
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Intent intent = new Intent(ACTION_REMEMBER_PASS_KO);
                intent.setPackage(mcontext.getPackageName());
                mcontext.sendBroadcast(intent);
            }

        });
    }

}
