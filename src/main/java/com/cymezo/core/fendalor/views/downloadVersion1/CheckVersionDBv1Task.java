/*
 * Checks the server for app and database versions on a background thread. It reads the saved
 * database version from the "versionPrefs" preferences, then picks an app identifier and version
 * from the installed application name and the user's country. It posts these to the getVersionPlus
 * web service. When a full JSON reply arrives, it stores the server's database version and upgrade
 * flag back into "versionPrefs" and stamps the last-check time. Timeouts are reported as an
 * analytics event, and other failures are only logged.
 */
package com.cymezo.core.fendalor.views.downloadVersion1;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database update verification tool
 *
 */
public class CheckVersionDBv1Task extends AsyncTask<Void, Void, Void> {

	/** Etiqueta para el LOG **/
	protected static final String TAG = "CheckVersionDB";

	/** Parametro donde el contexto de la aplicacion */
	private Context context;

	/** Parametros de la peticion de version */
	public static final String PARAM_APP_VERSION = "versionapp";
	public static final String PARAM_APP = "app";

	/** Parametros con los resultados de la DDBB */
	public static final String PARAM_GET_URI = "uri";
	public static final String PARAM_GET_EXIST_APP_UPGRADE =   "existsappupgrade";
	public static final String PARAM_GET_REQUIRES_APP_UPGRADE = "requiresappupgrade";
	public static final String PARAM_GET_REQUIRES_DB_UPGRADE = "requiresdbupgrade";
	public static final String PARAM_GET_VERSION_APP = "versionapp";
	public static final String PARAM_GET_VERSION_DB = "versiondb";

	public static HashMap<String, String> appData = new HashMap<String, String>();

	/** Rest client para wS */
	private FendalorRestClient restClient;

	/** Clase con las URL del ws */
	private FendalorWS fendalorWS;

	/** Datos de la app que se envian al ws */
	private String appName = "";
	private String appVersion = "";
	private int minDbVersion = 0;

	/** Clase para gestionar analytics */
	private AnalyticsTracks analytics;

	private String savedVersionDb;

	/**
	 * The shared rest client is initialised with this context here, before doInBackground can post
	 * through it.
	 */
	public CheckVersionDBv1Task( Context context) {
		this.context = context;
		restClient = FendalorRestClient.getInstance();
		restClient.initClient(context);
		fendalorWS = new FendalorWS(context);
		analytics = new AnalyticsTracks(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A missing key yields the empty-string default, and the null check below also turns a
		// stored null into "".
		SharedPreferences preferences = context.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
		savedVersionDb = preferences.getString("savedVersionDb", "");
		if(null == savedVersionDb)
			savedVersionDb = "";
		// Either branch fills appName, appVersion and minDbVersion, which must be set before the
		// request params are built below.
		if (Utils.getApplicationName(context).equals("com.taldedor.android.stwidoctus.idoctussemi")) {
			getDataByCountrySemi();
		} else {
			getDataByCountry();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put(PARAM_APP, appName);
		requestParams.put(PARAM_APP_VERSION, appVersion);
		try {
			LogFendalor.d(TAG, "Sincronizamos DDBB");
			// The reply is handled only in the handler callbacks of doRestCheckUpdatesRequest.
			// This catch covers only exceptions thrown while building or sending the request.
			doRestCheckUpdatesRequest(fendalorWS.getUrlWebService(
					"/services/rest/version/getVersionPlus"), requestParams);
		} catch (Exception e) {
			LogFendalor.e(TAG,
					"Error al sincronizar version de DDBB");
		}
		return null;
	}

	/**
	 * Matching ignores case, so "co" gives ANDROID_COLOMBIA_GRATUITA. A null or unlisted country
	 * falls to the international identifier, and every branch sends version "2.4.0" with
	 * minDbVersion 240001.
	 */
	private void getDataByCountry () {
		String country = SettingsConstants.getCountryUser(context);

		if (country != null && country.equalsIgnoreCase("MX")) {
			appName = "ANDROID_MEXICO_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		}
		else if (country != null && country.equalsIgnoreCase("CO")) {
			appName = "ANDROID_COLOMBIA_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		}
		else if (country != null && country.equalsIgnoreCase("BR")) {
			appName = "ANDROID_BRASIL_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		}

		else if (country != null && country.equalsIgnoreCase("ES")) {
			appName = "ANDROID_ESPANA_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		}
		else {
			appName = "ANDROID_INTERNACIONAL_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		}
	}

	/**
	 * Every country, null included, gets the same identifier, version "2.3.0" and minDbVersion
	 * 230001, so the country only affects which branch runs.
	 */
	private void getDataByCountrySemi () {
		String country = SettingsConstants.getCountryUser(context);

		if (country != null && country.equalsIgnoreCase("MX")) {
			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;
		}
		else if (country != null && country.equalsIgnoreCase("CO")) {
			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;
		}
		else if (country != null && country.equalsIgnoreCase("BR")) {
			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;
		}

		else if (country != null && country.equalsIgnoreCase("ES")) {
			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;
		}
		else {
			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;
		}
	}

	/**
	 * Nothing is persisted unless onSuccess receives a JSON object containing all six keys.
	 */
	protected void doRestCheckUpdatesRequest(String url, RequestParams requestParams) {
		restClient.post(url, requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {

					// getString throws JSONException when any key is missing. In that case none of
					// the values are saved and the last-check time is not updated.
					String existAppUpgrade = response.getString(PARAM_GET_EXIST_APP_UPGRADE);
					String wsRequiresAppUpdate = response.getString(PARAM_GET_REQUIRES_APP_UPGRADE);
					String wsRequiresDBUpdate = response.getString(PARAM_GET_REQUIRES_DB_UPGRADE);
					String wsUri = response.getString(PARAM_GET_URI);
					String wsVersionDB = response.getString(PARAM_GET_VERSION_DB);
					String wsVersionApp = response.getString(PARAM_GET_VERSION_APP);

					//guardamos los datos en las SharedPreferences
					SharedPreferences preferences = context.getSharedPreferences(
							"versionPrefs", Context.MODE_PRIVATE);
					// Only the database version and the database-upgrade flag are stored; the
					// app-upgrade fields and the URI are read but not saved.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("wsVersionDB", wsVersionDB);
					editor.putString("wsRequireUpdateDB", wsRequiresDBUpdate);
					// commit writes synchronously, so the values are on disk before the check time
					// is recorded.
					editor.commit();

					// This line is reached only after the preferences write, so the last-check
					// stamp always implies that fresh values were stored.
					SettingsConstants.setLastCheckDDBB(context);

				} catch (JSONException e) {
					LogFendalor.e(TAG,"JSONException - doRestCheckUpdatesRequest()", e);
				} catch (Exception e) {
					LogFendalor.e(TAG,"Exception - doRestCheckUpdatesRequest()", e);
				}
			}

			// This overload receives replies whose body is not JSON; it logs the body and records
			// no analytics.
			@Override
			public void onFailure(int statusCode, Header[] headers,
									  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogFendalor.d(TAG, "Exception - onFailure()" + responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Socket and connect timeouts both send the same event, and failures of any other
				// kind are not reported.
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus",  null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus",  null);
				}
			}
		}, Utils.TIMEOUT);
	}
}
