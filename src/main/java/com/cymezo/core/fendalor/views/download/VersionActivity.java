/*
 * Decides at start-up whether the app can go straight to the home screen or must first ask a
 * version web service and show an app or database update prompt. onCreate reads the installed and
 * last-reported database versions from the "versionPrefs" preferences and sets the app name, app
 * version and minimum database version for the user's country. databaseChecks then either
 * navigates home, possibly starting a background check task, or posts the version request. The
 * success handler stores the server's answers in the static appData map and the incremental update
 * entries in filesUpdateDB. processData then tries processAppData first and reaches processDBData
 * only when no app-update dialog was shown. Dialog buttons lead to the market, to the setup or
 * download screens, to home, to the launcher, or to a retry of the same request.
 */
package com.cymezo.core.fendalor.views.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionActivity extends FendalorActivity {
	
	// VARIABLES
	protected static final String TAG = "VersionActivity";
	
	// DATOS
	public static HashMap<String, String> appData = new HashMap<String, String>();

    // DIALOGOS
    private ProgressDialog dialog;
    /**
     * Holds the most recently built prompt; each new prompt replaces the reference.
     */
    private AlertDialog alertDialog;

    // CONSTANTES VERSION
    private String savedVersionDb; // Versión de BDD instalada
    private String wsVersionDb; // Versión de BDD obtenida del webservice

    /**
     * One map per entry of the response's update array, with keys version_origen, version_destino,
     * url and changed; it is handed to ExecuteSQLsentencesTask. Each successful response appends
     * to it and nothing here clears it.
     */
    private ArrayList<HashMap<String, String>> filesUpdateDB = new ArrayList<HashMap<String, String>>();
    
    // PARAMETER NAMES FOR GETTING DATA
    public static final String PARAM_DB_VERSION = "versiondb";
    /**
     * Request keys: the country-specific app name, the app version and the installed database
     * version string.
     */
    public static final String PARAM_APP_VERSION = "versionapp";
    public static final String PARAM_APP = "app";

    // PARAMETER NAMES FOR FETCHING DATA
    public static final String PARAM_GET_EXIST_APP_UPGRADE = "existsappupgrade";
    /**
     * Keys read from the JSON response. The same strings key appData, which is why the processing
     * code can look up literals such as "versiondb" or "update".
     */
    public static final String PARAM_GET_REQUIRES_APP_UPGRADE = "requiresappupgrade";
    public static final String PARAM_GET_REQUIRES_DB_UPGRADE = "requiresdbupgrade";
    public static final String PARAM_GET_URI = "uri";
    public static final String PARAM_GET_VERSION_DB = "versiondb";
    public static final String PARAM_GET_VERSION_APP = "versionapp";
    public static final String PARAM_GET_UPDATE_SENTENCES = "update";

    /**
     * These defaults are replaced by getDataByCountry before databaseChecks reads them.
     */
    private String appName = "";
    private String appVersion = "";
    private int minDbVersion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		
		// Obtención de versión de BdD instalada
		SharedPreferences sPrefs = getSharedPreferences("versionPrefs", MODE_PRIVATE);
		// A missing key falls back to "". The rest of the class treats "" as meaning no database
		// is installed; any other value is passed to Integer.parseInt, so it must be a decimal
		// integer.
		savedVersionDb = sPrefs.getString("savedVersionDb", "");
		wsVersionDb = sPrefs.getString("wsVersionDB", "");
		// Turns a null into "", so the later equals("") tests and parse calls only ever meet the
		// empty marker.
		savedVersionDb = savedVersionDb == null ? "" : savedVersionDb;

		// Asignación de parámetros generales
		getDataByCountry();
		// Runs after getDataByCountry, because it compares against minDbVersion and sends appName
		// and appVersion.
		databaseChecks();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The activity ends as soon as it leaves the foreground, so any screen or dialog action
		// that opens another activity also closes this one.
		finish();
	}

	/**
	 Asigna el nombre de la app, su versión y la versión mínima de BDD según el país del usuario.
	 **/
	private void getDataByCountry(){
		// 1. Se obtiene el país para la configuración del WS según el tipo de producto
        final String userCountry = SettingsConstants.getCountryUser(this);

        // 2. Se evalua qué valores se deben rellenar en las variables definidas
        if(userCountry != null && userCountry.equalsIgnoreCase("MX")) {
            appName = "ANDROID_MEXICO_GRATUITA";
            appVersion = "2.4.0";
            minDbVersion = 240001;
        } else if(userCountry != null && userCountry.equalsIgnoreCase("CO")) {
            appName = "ANDROID_COLOMBIA_GRATUITA";
            appVersion = "2.4.0";
            minDbVersion = 240001;
        } else if(userCountry != null && userCountry.equalsIgnoreCase("ES")) {
            appName = "ANDROID_ESPANA_GRATUITA";
            appVersion = "2.4.0";
            minDbVersion = 240001;
        } else if(userCountry != null && userCountry.equalsIgnoreCase("BR")) {
            appName = "ANDROID_BRASIL_GRATUITA";
            appVersion = "2.4.0";
            minDbVersion = 240001;
        } else {
            appName = "ANDROID_INTERNACIONAL_GRATUITA";
            appVersion = "2.4.0";
            minDbVersion = 240001;
        }
    }
	
    /**
	 Procesar datos relativos a la base de datos
	 **/
	private void databaseChecks() {
		// Example: with savedVersionDb "240005" and minDbVersion 240001 the installed database
		// qualifies and the request is skipped. With "" or "239000" the code goes to the request
		// branch.
		try {
			/* Variables locales
			 * ----- */
			// Fecha de la última comprobación de actualización de la BDD
			long time_last_check = SettingsConstants.getLastCheckDDBB(this);
			// Hora actual
			long currentTime = System.currentTimeMillis();

			// Si hay BDD instalada y cumple la versión mínima no hace falta consultar el webservice ahora
			if(!savedVersionDb.equals("") && minDbVersion <= Integer.parseInt(savedVersionDb)){
				// SI LA ULTIMA COMPROBACION + PERIODO < HORA ACTUAL = SI se debe consultar y comprobar actualizaciones
				if(time_last_check + Utils.FETCH_PERIOD_DATABASE_VERSION < currentTime) {
					// Started before navigating, so the background check runs while the home
					// screen opens; in both branches the user ends up at home.
					CheckVersionDBTask task = new CheckVersionDBTask(this);
					task.execute();
					// Pasar a la HomeActivity
					navigation.goHomeActivity();
				} else navigation.goHomeActivity();
			} else {
				// <--Workflow-->
				// Consultar Webservice de versión
				// Procesar y mostrar diferentes modales en función de la respuesta
				// Parametros de busqueda en base de datos
				RequestParams params = new RequestParams();
				// savedVersionDb may be "" here; it is sent as is when no database is installed.
				params.put(PARAM_APP, appName);
				params.put(PARAM_APP_VERSION, appVersion);
				params.put(PARAM_DB_VERSION, savedVersionDb);
				
				/* DETERMINE THE NETWORK STATE.
				 */
				if (Utils.isOnline(this)) {
					// Only an online device posts the request. Offline, the same URL and params
					// are captured in a retry dialog so the user can try the identical request
					// again.
					String url = fendalorWS.getUrlWebService("/services/rest/version/getVersionPlus");
					
					// Encolar webservice seguido de informar versión a la aplicación.
					doRestCheckUpdatesRequest(url, params);
					
				} else {
					String url = fendalorWS.getUrlWebService("/services/rest/version/getVersionPlus");
					alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, url, params);
					alertDialog.show();
				}
			}
		} catch (NullPointerException ex) {
			// Logs the installed version string together with the exception.
			LogFendalor.e(TAG, "Error en databaseChecks()  VERSION DB: " + savedVersionDb, ex);
		}
	}
		

	/**
	 Checks whether it has to show a notification about a new version of
	 the app or go to the search view.*/
	protected void processData(HashMap<String, String> appData) {
		// processAppData returns true if it displays a dialog.
		if (!processAppData(appData))
			processDBData(appData);
	}
	
	/**
	 Checks if db version in webservices and downloaded/installed
	 database are the same. If not, it will start update. */
	private void processDBData(HashMap<String, String> appData) {
		// Order of decisions: no database means install on Wi-Fi or show a mandatory prompt; an
		// installed version below minDbVersion means a mandatory prompt; a server version that
		// differs means an incremental update if entries exist, otherwise a prompt chosen by
		// requiresdbupgrade; an equal version goes home. Example: saved "240003", server "240005",
		// update "false", requiresdbupgrade "0", Wi-Fi on gives the optional Wi-Fi dialog.
		ConnectivityManager cm =
	            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network is checked, so mobile data counts as "no Wi-Fi". That leads to
		// the dialogs that offer a download over mobile data or waiting.
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Database version is null, installation required
		if (savedVersionDb.equals("")) {
            // Se revisa si hay conexión WiFi para obtener BDs
			if(netInfo.isConnected())
				goInstallation();
			else { // Sin WiFi
				// Without Wi-Fi the user can still download now or leave to the launcher; there is
				// no way to continue without a database.
				alertDialog = alertaActualizacionBDObligatoriaSinWifi(R.string.ID_1200_instalacion_bd_obligatoria);
				alertDialog.show();
			}
		} else {
			// Diferentes procesados de las DDBBs en función de la versión instalada
			if(minDbVersion > Integer.parseInt(savedVersionDb)){
				// Actualización obligatoria de la BDD, con o sin Wi-Fi
				if(netInfo.isConnected()){
					// Below the minimum version there is no "later" option: on Wi-Fi the single
					// button goes to installation.
					alertDialog = alertaActualizacionBDObligatoriaConWifi(R.string.ID_1200_actualizacion_bd_obligatoria);
					alertDialog.show();
				} else {
					alertDialog = alertaActualizacionBDObligatoriaSinWifi(R.string.ID_1200_actualizacion_bd_obligatoria);
					alertDialog.show();
				}
			} else if(!appData.get("versiondb").equalsIgnoreCase(savedVersionDb)) {
				/**
				 Actualización incremental de las BDDs si hay ficheros de actualización
				 */
				if(appData.get("update").equals("true")){
					// The SQL update task runs on the thread pool only when the device is online.
					// Navigation home happens either way, so the update runs while the home screen
					// is shown.
					if(Utils.isOnline(this))
						new ExecuteSQLsentencesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filesUpdateDB);
					navigation.goHomeActivity();
					
				} else if(appData.get("requiresdbupgrade").equalsIgnoreCase("0") && !appData.get("versiondb").equalsIgnoreCase(savedVersionDb)){
					// Wi-Fi disponible para la actualización de la BDD
					if(netInfo.isConnected()){
                        // Actualización opcional Wi-Fi
                        alertDialog = alertaActualizacionBDOpcionalConWifi(R.string.ID_1200_actualizacion_bd_opcional);
                        alertDialog.show();
                    } else { // Wi-Fi no disponible para la actualización de la BDD
						alertDialog = alertaActualizacionBDOpcionalSinWifi(R.string.ID_1200_actualizacion_bd_opcional);
						alertDialog.show();
					}
				} else if(appData.get("requiresdbupgrade").equalsIgnoreCase("1") && !appData.get("versiondb").equalsIgnoreCase(savedVersionDb)) {
					// Wi-Fi disponible para la actualización de la BDD
					if(netInfo.isConnected()){
						// Actualización obligatoria Wi-Fi
						alertDialog = alertaActualizacionBDObligatoriaConWifi(R.string.ID_1200_actualizacion_bd_obligatoria);
						alertDialog.show();
					} else { // Wi-Fi no disponible para la actualización de la BDD
						alertDialog = alertaActualizacionBDObligatoriaSinWifi(R.string.ID_1200_actualizacion_bd_obligatoria);
						alertDialog.show();
					}
				}
			} else navigation.goHomeActivity();
		}
	}

	// View
	/**
	 Procesa los datos de aplicación relativos a si existe una actualización de la aplicación y si está o no obligadoria.
	 @param appData los datos obtenidos del servidor
	 */
	private boolean processAppData(Map<String, String> appData) {
		// Actualización de la APP Obligatoria (existsappupgrade es 1 y requiresappupgrade es 1).
		if (appData.get("existsappupgrade").equalsIgnoreCase("1") && appData.get("requiresappupgrade").equalsIgnoreCase("1")) {
			// existsappupgrade "1" with requiresappupgrade "1" gives the mandatory market dialog.
			// Returning true stops processData from also running processDBData.
			alertDialog = alertaActualizacionAppObligatoria(R.string.ID_1200_actualizacion_app_obligatoria);
			alertDialog.show();
			return true;
		} else if (appData.get("existsappupgrade").equalsIgnoreCase("1") && appData.get("requiresappupgrade").equalsIgnoreCase("0")) {
			// Actualización de la APP Opcional (existsappupgrade es 1 y requiresappupgrade es 0).
			alertDialog = alertaActualizacionAppOpcional(R.string.ID_1200_actualizacion_app_opcional);
			// The optional dialog's "later" button calls processDBData itself, so the database
			// check still happens once the user declines.
			alertDialog.show();
			return true;
		}
		// Any other combination, for example existsappupgrade "0", lets processData go on straight
		// to the database checks.
		return false;
	}


	/** METODOS WEBSERVICE DE VERSION **/
	/**
	 Realizar petición al servidor del tipo REST.
	 @param url
	 la url donde se realizará el POST.
	 @param params
	 los parámetros necesarios para realizar la petición de tipo REST.
	 */
	protected void doRestCheckUpdatesRequest(final String url, final RequestParams params) {
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.ID_0000_cargando));
		// Not cancelable, so the user cannot interact until one of the response callbacks
		// dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		// The handler receives onSuccess for a JSON object body, or one of the two onFailure
		// overloads otherwise. Utils.TIMEOUT bounds the request.
		irc.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// called when response HTTP status is "200 OK"
				super.onSuccess(statusCode, headers, response);
				
				try {
					// getString throws JSONException if any of these keys is missing; that sends
					// the whole response to the JSONException branch.
					String existsappupgrade = response.getString(PARAM_GET_EXIST_APP_UPGRADE);
					String requiresappupgrade = response.getString(PARAM_GET_REQUIRES_APP_UPGRADE);
					String requiresdbupgrade = response.getString(PARAM_GET_REQUIRES_DB_UPGRADE);
					String uri = response.getString(PARAM_GET_URI);
					String versiondb = response.getString(PARAM_GET_VERSION_DB);
					String versionapp = response.getString(PARAM_GET_VERSION_APP);
					// Stays "false" when the array is absent, JSON null or empty, and becomes
					// "true" as soon as one entry is read.
					String update = "false";

					// isNull is true both for a missing key and for an explicit JSON null.
					if(!response.isNull(PARAM_GET_UPDATE_SENTENCES)){
						JSONArray origenJsonArr = response.getJSONArray(PARAM_GET_UPDATE_SENTENCES);
						// Loop through each array element, get JSON object which has string and add to list
						for (int i = 0; i < origenJsonArr.length(); i++) {
							JSONObject origenJsonObject = origenJsonArr.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							// Each entry must carry all four keys, or getString throws and the
							// response is handled as a parse error.
							map.put("version_origen", origenJsonObject.getString("version_origen"));
							map.put("version_destino", origenJsonObject.getString("version_destino"));
							map.put("url", origenJsonObject.getString("url"));
							map.put("changed", origenJsonObject.getString("changed"));
							update = "true";
							filesUpdateDB.add(map);
						}
					}

					appData.put("existsappupgrade", existsappupgrade);
					appData.put("requiresappupgrade", requiresappupgrade);
					appData.put(PARAM_GET_REQUIRES_DB_UPGRADE, requiresdbupgrade);
					appData.put(PARAM_GET_URI, uri);
					appData.put(PARAM_GET_VERSION_DB, versiondb);
					appData.put(PARAM_GET_VERSION_APP, versionapp);
					appData.put(PARAM_GET_UPDATE_SENTENCES, update);

					// >>> Save JSON Obtained DDBB Version getVersion - versionDB
					SharedPreferences sPrefs = getSharedPreferences("versionPrefs", MODE_PRIVATE);
					SharedPreferences.Editor editor = sPrefs.edit();
					// Records the server's database version and upgrade flag. The next onCreate
					// reads wsVersionDB back into wsVersionDb.
					editor.putString("wsVersionDB", versiondb); // getVersion - versionDB
					editor.putString("wsRequireUpdateDB", requiresdbupgrade); // getVersion - requireUpdateDB
					// commit writes synchronously before processing continues.
					editor.commit();

					// Se guarda el momento de la última comprobación de versión
					SettingsConstants.setLastCheckDDBB(VersionActivity.this);

					/* Process the information. */
					try {
						// Wrapped in a try so a failure while dismissing cannot stop processData
						// from running.
						dialog.dismiss();
					} catch (Exception e) {}
					
					// Compares the server data in appData with the instance's savedVersionDb,
					// which is still the value read at creation.
					processData(appData);
					
				} catch (JSONException e) {
					LogFendalor.e(TAG, "JSONException - doRestCheckUpdatesRequest()", e);
					// Ha ocurrido algún error en la lectura de Json de la respuesta del servidor
					// si es porque hay comunicacion pero el servidor esta caido poner el aviso
					dialog.dismiss();
					// Parse error with no installed database: the error dialog's only button
					// clears credentials through closeSession. With a database installed, the app
					// goes home with the existing data.
					if (savedVersionDb.equals("")) {
						try {
							alertDialog = alertaErrorWS(R.string.ID_1200_conexion_servidor);
							alertDialog.show();
						} catch (Exception ex) {
							// error inesperado.
							closeSession();
						}
					} else navigation.goHomeActivity();
				} catch (Exception e) {
					// Any other exception, including one thrown from inside processData, is
					// handled the same way as a parse error.
					LogFendalor.e(TAG, "Exception - doRestCheckUpdatesRequest()", e);
					// Ha ocurrido algún error en la lectura de Json de la respuesta del servidor
					// si es porque hay comunicacion pero el servidor esta caido poner el aviso
					dialog.dismiss();
					if (savedVersionDb.equals("")) {
						try {
							alertDialog = alertaErrorWS(R.string.ID_1200_conexion_servidor);
							alertDialog.show();
						} catch (Exception ex) {
							// error inesperado.
							closeSession();
						}
					} else navigation.goHomeActivity();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
				super.onFailure(statusCode, headers, errorResponse, e);
				
				try {
					dialog.dismiss();
				} catch (Exception e1) {}
				
				try {
					// A non-2xx status marks the session expired and opens login with false. A
					// host lookup failure does the same but passes true. Other errors show the
					// retry dialog if no database is installed, otherwise go home.
					if(e instanceof HttpResponseException){
						irc.isExpired(true);
						navigation.goLoginActivity(false);
					} else if ( e instanceof UnknownHostException){
						irc.isExpired(true);
						navigation.goLoginActivity(true);
					} else {
						if (savedVersionDb.equals("")) {
							alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, url, params);
							alertDialog.show();
						} else navigation.goHomeActivity();
					}
				} catch (Exception e2) {
					// Error inesperado
					LogFendalor.e(TAG, "Exception - onFailure()", e2);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				// Same routing as the String overload, plus an analytics event when the failure is
				// a timeout.
				super.onFailure(statusCode, headers, e, errorResponse);
				
				/* Quit the dialog. */
				try {
					dialog.dismiss();
				} catch (Exception e1) {}
				
				try {
					if( e instanceof HttpResponseException){
						irc.isExpired(true);
						navigation.goLoginActivity(false);
					} else if ( e instanceof UnknownHostException){
						irc.isExpired(true);
						navigation.goLoginActivity(true);
					} else {

                        // Capturar excepción por Socket y Connection Timeout
                        if(e instanceof SocketTimeoutException) {
                            // Socket and connect timeouts send the same event path, then fall
                            // through to the usual retry-or-home choice.
                            analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus",null);
                        } else if(e instanceof ConnectTimeoutException) {
                            analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus",null);
                        }

						if (savedVersionDb.equals("")) {
							alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, url, params);
							alertDialog.show();
						} else navigation.goHomeActivity();
					}
				} catch (Exception e2) {
					// error inesperado.
					LogFendalor.e(TAG, "Exception - onFailure()", e2);
				}
			}
		}, Utils.TIMEOUT);
	}
	
	/** ALERTAS **/
	/**
	 Muestra un diálogo de actualización opcional (según el parámetro de actualización obligatoria - requiresappupgrade).
	 @param stringID
	 id de las cadenas de string.
	 */
	private AlertDialog alertaActualizacionAppOpcional(int stringID) {
		// The positive button opens the market URI through ACTION_VIEW. The negative button
		// continues with processDBData on the static appData, so declining the app update still
		// runs the database checks.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_1200_descargar_ahora, new DialogInterface.OnClickListener() {
			// Redirigimos a la apliación del market
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VersionManager.getMarketUri()));
				startActivity(intent);
				
			}
		})
		.setNegativeButton(R.string.ID_1200_descargar_mas_tarde, new DialogInterface.OnClickListener() {
			// Continuamos el flujo de la app con la comprobación de la BDD
			public void onClick(DialogInterface dialog, int id) {
				processDBData(appData);
			}
		})
		.setCancelable(false)
		.create();
	}
	
	// NON-WI-FI
	/**
	 Muestra un diálogo de actualización opcional de la BD. El usuario puede instalar la BD ahora o no.
	 @param stringID
	 id de las cadenas de string.
	 */
	private AlertDialog alertaActualizacionBDOpcionalSinWifi(int stringID) {
		// Without Wi-Fi: download anyway through goInstallation, or wait and go home on the
		// current database.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_1200_descargar_3g, new DialogInterface.OnClickListener() {
			// Redirigimos a la pantalla de descarga.
			public void onClick(DialogInterface dialog, int id) {
				goInstallation();
			}
		})
		.setNegativeButton(R.string.ID_1200_esperar_wifi, new DialogInterface.OnClickListener() {
			// Continuamos el flujo de la app (no lanzamos download para la instalación BBDD).
			public void onClick(DialogInterface dialog, int id) {
				navigation.goHomeActivity();
			}
		})
		.setCancelable(false)
		.create();
	}
	/**
	 Muestra un diálogo de actualización opcional de la BD. El usuario puede instalar la BD ahora o no.
	 @param stringID
	 id de las cadenas de string.
	 */
	private AlertDialog alertaActualizacionBDOpcionalConWifi(int stringID) {
		// Same two outcomes as the no-Wi-Fi variant, with "download now" and "later" button
		// labels.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_1200_descargar_ahora, new DialogInterface.OnClickListener() {
			// Redirigimos a la pantalla de descarga.
			public void onClick(DialogInterface dialog, int id) {
				goInstallation();
			}
		})
		.setNegativeButton(R.string.ID_1200_descargar_mas_tarde, new DialogInterface.OnClickListener() {
			// Continuamos el flujo de la app (no lanzamos download para la instalación BBDD).
			public void onClick(DialogInterface dialog, int id) {
				navigation.goHomeActivity();
			}
		})
		.setCancelable(false)
		.create();
	}
	
	/**
	 Muestra un diálogo de actualización obligatoria de la BD. El usuario debe instalar la BD para continuar.
	 @param stringID
	 id de las cadenas de string.
	 */
	private AlertDialog alertaActualizacionBDObligatoriaConWifi(int stringID) {
		// Only one button and not cancelable, so installation is the only way forward.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {
			// Redirigimos a la pantalla de descarga.
			public void onClick(DialogInterface dialog, int id) {
				goInstallation();
			}
		})
		.setCancelable(false)
		.create();
	}
	/**
	 Muestra un diálogo de actualización obligatoria de la BD. El usuario debe instalar la BD para continuar.
	 @param stringID
	 id de las cadenas de string.
	 */
	private AlertDialog alertaActualizacionBDObligatoriaSinWifi(int stringID) {
		// Either download anyway, or go to the launcher through a HOME intent; leaving pauses this
		// activity, which then finishes in onPause.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_1200_descargar_ahora, new DialogInterface.OnClickListener() {
			// Redirigimos a la pantalla de descarga.
			public void onClick(DialogInterface dialog, int id) {
				goInstallation();
			}
		})
		.setNegativeButton(R.string.ID_1200_esperar_wifi, new DialogInterface.OnClickListener() {
			// Salimos de la app (se lanza la pantalla HOME)
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		})
		.setCancelable(false)
		.create();
	}
	
	/**
	 Muestra un diálogo de actualización obligatoria de la APP. El usuario debe instalar el paquete para continuar.
	 @param stringID
	 id de las cadenas de string.
	 */
	private AlertDialog alertaActualizacionAppObligatoria(int stringID) {
		// Single button that opens the market; because the dialog cannot be cancelled, the user
		// can only leave for the store.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {
			// Redirigimos a la apliación del market
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VersionManager.getMarketUri()));
				startActivity(intent);
			}
		})
		.setCancelable(false)
		.create();
	}
	
	/**
	 Muestra un diálogo de confirmación donde el usuario puede volver a reintentar una acción del WebService.
	 @param stringID
	 id de las cadenas de string.
	 */
	private AlertDialog alertaReintentoCheckVersiones(int stringID, final String url, final RequestParams params) {
		// Retry re-posts the captured url and params, which shows a fresh progress dialog. Cancel
		// sends the user to the launcher and finishes the activity explicitly.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_1200_reintentar, new DialogInterface.OnClickListener() {
			// Volvemos a solicitar el servicio al WebService.
			public void onClick(DialogInterface dialog, int id) {
				// Encolar webservice seguido de informar versión a la aplicación.
				doRestCheckUpdatesRequest(url, params);
			}
		})
		.setNegativeButton(R.string.ID_0000_cancelar, new DialogInterface.OnClickListener() {
			// Salimos de la app (se lanza la pantalla HOME)
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		})
		.setCancelable(false)
		.create();
	}
	
	/**
	 Muestra un diálogo warning de que se ha producido algún error al consultar el WebService.
	 @param stringID el id de la cadena a mostrar.
	 */
	private AlertDialog alertaErrorWS(int stringID) {
		// The only choice ends the session through closeSession, which returns to login.
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(stringID)
		.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				closeSession();
			}
		})
		.setCancelable(false)
		.create();
	}
	
	/** INICIADORES DE ACTIVIDADES **/
	/**
	 Cierra la sesión, borrando las credenciales guardadas en SharedPreferences, y se dirige al LoginActivity.
	 */
	private void closeSession() {

        // Marks the client session expired before wiping the stored login.
        irc.isExpired(true);
		/* Removes the stored credentials from SharedPreferences. */
		SharedPreferences sPrefs = getSharedPreferences("loginPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor loginEditor = sPrefs.edit();
		// Clears username and password and empties password_cypher. commit completes before
		// navigating to login.
		loginEditor.putString("username", null);
		loginEditor.putString("password", null);
		loginEditor.putString("password_cypher", "");
		loginEditor.commit();

        navigation.goLoginActivity(false);
	}
	
	/**
	 Determina si lanza la activity de instalación por primera vez
	 o la de descarga de las nuevas versiones de forma incremental.
	 */
	private void goInstallation() {
		
		/* If database is not installed or is below the minimum version it will go to
		 * the setup activity on the first login. */
		if (savedVersionDb.equals("") || minDbVersion > Integer.parseInt(savedVersionDb)) {
			// Applies only when the database is missing or below the minimum. On first login it
			// clears the flag and the saved version and opens setup; otherwise it opens the
			// download screen. Example: saved "" on first login goes to setup; saved "239000"
			// after first login goes to download.
			if (SettingsConstants.getFirstLogin(this)) {
				// Cleared before launching, so any later call on this path goes to
				// DownloadActivity instead of setup.
				SettingsConstants.setFirstLogin(this, false);
                try {
                    SharedPreferences sPrefs = getSharedPreferences("versionPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPrefs.edit();
                    // Clears the stored installed version so a later read falls back to the ""
                    // default and treats the database as missing.
                    editor.putString("savedVersionDb", null);
                    editor.commit();
                } catch(Exception e) {
                }

                goSetupAppActivity();
			} else goDownloadActivity();
		} else goDownloadActivity();
	}

    /**
     * Redirects to {@link SetupAppActivity}.
     */
    private void goSetupAppActivity() {
        // Starts setup with no extras; this path does not pass appData.
        Intent start = new Intent(this, SetupAppActivity.class);
        startActivity(start);
    }

	/**
	 Redirects to {@link DownloadActivity}.
	 */
	private void goDownloadActivity() {
		Intent start = new Intent(this, DownloadActivity.class);
		// Passes the static appData map (a Serializable HashMap) so the download screen gets the
		// server's URI and versions.
		start.putExtra("appData", appData);
		startActivity(start);
	}	
}
