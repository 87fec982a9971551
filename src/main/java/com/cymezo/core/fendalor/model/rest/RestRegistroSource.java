/*
 * Sends the three registration requests (specialties, countries and the user sign-up) through the
 * shared FendalorRestClient and reports each result as an in-app broadcast instead of returning it.
 * Each public method posts to the given url with an anonymous JsonHttpResponseHandler. Its success
 * callback parses the JSON body into a list or a result code, and each failure callback sends the
 * matching error action. Callers learn the outcome only by registering receivers for the ACTION_
 * constants, so a receiver should be registered before the request starts. The context passed to
 * the constructor is kept and used both to send broadcasts and to build the analytics tracker.
 */
package com.cymezo.core.fendalor.model.rest;

import android.content.Context;
import android.content.Intent;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.Pais;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestRegistroSource {

	/**
	 * Log tag for JSON parsing errors; the especialidades callbacks also log failures under their
	 * own literal tag.
	 */
	protected final static String TAG = "RestRegistroSource";
	/**
	 * Performs every post; supplied by the caller and never reassigned here.
	 */
	private FendalorRestClient irc = null;
	private Context mcontext = null;
	/**
	 * Broadcast actions come in pairs, one success and one error action per request, and every
	 * intent is limited to this app's package.
	 */
	public static final String ACTION_REGISTRO_OK = "com.cymezo.android.apps.fendalor.REGISTRO_OK";
	public static final String ACTION_REGISTRO_ERROR = "com.cymezo.android.apps.fendalor.REGISTRO_ERROR";
	public static final String ACTION_ESPECIALIDADES_OK = "com.cymezo.android.apps.fendalor.ESPECIALIDADES_OK";
	public static final String ACTION_ESPECIALIDADES_ERROR = "com.cymezo.android.apps.fendalor.ESPECIALIDADES_ERROR";
	public static final String ACTION_PAISES_OK = "com.cymezo.android.apps.fendalor.PAISES_OK";
	public static final String ACTION_PAISES_ERROR = "com.cymezo.android.apps.fendalor.PAISES_ERROR";
	/**
	 * Receives timeout events from the failure callbacks that get a JSONObject.
	 */
	private AnalyticsTracks analytics;

	/**
	 * Constructor de la clase, donde se cargan los valores
	 * 
	 * @param context
	 * @param irc
	 */
	public RestRegistroSource(Context context, FendalorRestClient irc) {
		this.mcontext = context;
		this.irc = irc;
		// Built from mcontext, so the context must be stored first.
		analytics = new AnalyticsTracks(this.mcontext);
	}

	/**
	 * Metodo para recibir la lista de especialidades
	 * 
	 * @param url
	 * @param param
	 *            Parametros adicionales para pasar a la url
	 * @param registro
	 *            Si es true se agrega al inicio un item "Especialidad principal"
	 */
	public void doGetEspecialidadesRequest(final String url,
			final RequestParams param, final boolean registro) {

		// The trailing 20000 is passed through to the client's post unchanged.
		irc.post(url, param, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray arg2) {
				super.onSuccess(statusCode, headers, arg2);
				LogFendalor.d("ESPECIALIDADES", "OK");
				ArrayList<Especialidad> especialidadList = new ArrayList<Especialidad>();

				// get userData from JSONArray
				for (int i = 0; i < arg2.length(); i++) {
					JSONObject userData;

					// The placeholder is added before element 0 is read, so it is kept even if
					// that element fails to parse, and an empty array gets no placeholder. For
					// example, three items with registro true give four entries, the first with id
					// 0.
					try {
						// Agregamos un item inicial para poder seleccionar la especialidad principal
						if(registro && i == 0){
							Especialidad espvacia = new Especialidad();
							espvacia.setId(0);
							espvacia.setEspecialidad("Especialidad principal");
							especialidadList.add(espvacia);
						}
						
						userData = (JSONObject) arg2.get(i);

						Especialidad especialidad = new Especialidad();
						// The id arrives as a string and is converted to an int. A JSONException,
						// such as a missing key, drops only this element and the loop goes on, so
						// the list can be shorter than the array.
						especialidad.setId(Integer.valueOf(userData.getString("id")));
						especialidad.setEspecialidad(userData.getString("especialidad"));
						especialidadList.add(especialidad);
					
					} catch (JSONException e) {
						LogFendalor.e(TAG, "JSONException", e);
					}

				}
				// setAction replaces the action given to the constructor, so receivers see
				// ACTION_ESPECIALIDADES_OK with the list under "especialidades", possibly empty.
				Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
				i.setAction(ACTION_ESPECIALIDADES_OK);
				i.putParcelableArrayListExtra("especialidades",
						especialidadList);
				// Restricts delivery to receivers in this app's own package.
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse,
					Throwable throwable) {
				super.onFailure(statusCode, headers, errorResponse, throwable);
				LogFendalor.e("ESPECIALIDADES", "error " + errorResponse, throwable);
				Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
				// The raw response body becomes errorMsg; the other two error variants send no
				// errorMsg, so receivers must handle it being absent.
				i.putExtra("errorMsg", errorResponse);
				i.setAction(ACTION_ESPECIALIDADES_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.e("ESPECIALIDADES", "error ", throwable);
				// Both kinds of timeout report the same event path; any other failure only sends
				// the broadcast.
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getEspecialidades", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getEspecialidades", null);
				}
				Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
				i.setAction(ACTION_ESPECIALIDADES_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.e("ESPECIALIDADES", "error ", throwable);
				Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
				i.setAction(ACTION_ESPECIALIDADES_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}
		}, 20000);
	}

	/**
	 * Metodo para recibir la lista de paises
	 * 
	 * @param url
	 * @param param
	 */
	public void doGetPaisesRequest(final String url, final RequestParams param) {

		// Unlike the other two requests, this post takes no numeric argument.
		irc.post(url, param, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray arg2) {
				super.onSuccess(statusCode, headers, arg2);

				ArrayList<Pais> paisesList = new ArrayList<Pais>();

				// get userData from JSONArray
				for (int i = 0; i < arg2.length(); i++) {
					JSONObject userData;

					try {
						// Parsed like the specialties, but no placeholder entry is ever added.
						userData = (JSONObject) arg2.get(i);

						Pais pais = new Pais();
						// The country code keeps the "id" string as it is, unlike the specialty
						// id, which is converted to an int.
						pais.setCode(userData.getString("id"));
						pais.setNombre(userData.getString("nombre"));
						paisesList.add(pais);

					} catch (JSONException e) {
						LogFendalor.e(TAG, "JSONException", e);
					}

				}
				Intent i = new Intent(ACTION_PAISES_OK);
				i.putParcelableArrayListExtra("paises", paisesList);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse,
					Throwable throwable) {
				super.onFailure(statusCode, headers, errorResponse, throwable);
				// No paises error variant adds an errorMsg.
				Intent i = new Intent(ACTION_PAISES_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The timeout event is recorded before the error broadcast is sent.
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getPaises", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getPaises", null);
				}
				Intent i = new Intent(ACTION_PAISES_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Intent i = new Intent(ACTION_PAISES_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}
		});
	}

	/**
	 * Metodo para enviar la peticion del registro de los datos personales del
	 * usuario para el tipo PACIENTE o el de MEDICO
	 * 
	 * @param url
	 * @param description
	 *            Datos que se enviaran
	 */
	public void doUserRegistration(final String url, final RequestParams description) {

		irc.post(url, description, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject arg2) {
				super.onSuccess(statusCode, headers, arg2);
				// With these defaults, a missing or unreadable "result" counts as failure and an
				// absent message list leaves an empty message.
				String resultString = "";
				String coderror = "";
				int result = 0;
				try {
					result = arg2.getInt("result");
					JSONArray jsonArray = arg2.getJSONArray("messages");

					// Each message overwrites resultString, so only the last one is sent. For
					// example, messages [{"message":"A"},{"message":"B"}] yield "B".
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject userData;
						try {
							userData = (JSONObject) jsonArray.get(i);
							resultString = userData.getString("message");

						} catch (JSONException e) {
							LogFendalor.e(TAG, "JSONException", e);
						}
					}
				} catch (JSONException e1) {
					// A failure here stops reading the messages, but the broadcast below is still
					// sent using whatever was read so far.
					LogFendalor.e(TAG, "JSONException", e1);
				}

				// Only a result of exactly 1 counts as success; any other value, including the
				// default 0, takes the error path.
				if (result == 1) {
					Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
					i.putExtra("mensaje", resultString);
					i.setAction(ACTION_REGISTRO_OK);
					i.setPackage(mcontext.getPackageName());
					mcontext.sendBroadcast(i);
				} else {
					try {
						// An absent coderror keeps its default, so the comparison below still
						// runs.
						coderror = arg2.getString("coderror");
					} catch (JSONException e) {}
					
					// Both branches send ACTION_REGISTRO_ERROR with the same message, so receivers
					// cannot tell USER_ALREADY_EXIST apart from other errors using this intent.
					if (coderror.equals("USER_ALREADY_EXIST")) {
						Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
						i.putExtra("errorMsg", resultString);
						i.setAction(ACTION_REGISTRO_ERROR);
						i.setPackage(mcontext.getPackageName());
						mcontext.sendBroadcast(i);
					} else {
						Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
						i.putExtra("errorMsg", resultString);
						i.setAction(ACTION_REGISTRO_ERROR);
						i.setPackage(mcontext.getPackageName());
						mcontext.sendBroadcast(i);
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String f,
					Throwable throwable) {
				super.onFailure(statusCode, headers, f, throwable);

				LogFendalor.e(TAG, "handleFailureMessage", throwable);
				Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
				// The raw response text f becomes errorMsg, with no fixed fallback text.
				i.putExtra("errorMsg", f);
				i.setAction(ACTION_REGISTRO_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable arg2, JSONArray arg3) {
				super.onFailure(statusCode, headers, arg2, arg3);
				LogFendalor.e(TAG, "onFailure", arg2);

				Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
				// A fixed Spanish message is sent instead of the server's text, which is not read
				// in this variant.
				i.putExtra("errorMsg", "Ha ocurrido un error en el registro");
				i.setAction(ACTION_REGISTRO_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Timeouts during registration are reported under the register path before the
				// error broadcast is sent.
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/register", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/register", null);
				}
				Intent i = new Intent("com.cymezo.android.apps.fendalor.LOGIN_KO");
				i.putExtra("errorMsg", "Ha ocurrido un error en el registro");
				i.setAction(ACTION_REGISTRO_ERROR);
				i.setPackage(mcontext.getPackageName());
				mcontext.sendBroadcast(i);
			}

		}, 8000);

	}

}
