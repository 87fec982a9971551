/*
 * Checks a remote version service for a newer database and starts the matching update service.
 * doInBackground reads the saved database version and the already-downloaded version from the
 * "versionPrefs" preferences. It picks an app name and version from the user's country and, when
 * online, posts them to the getVersionPlus endpoint. The JSON reply fills the static appData map
 * and the filesUpdateDB list, is partly saved back to "versionPrefs", and then goes to
 * processDBData. processDBData starts either ExecuteSQLsentencesService with incremental SQL files
 * or DownloadDBService for a full download, each only if that service is not already running.
 */
package com.cymezo.core.fendalor.views.download;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionDBTask extends AsyncTask<Void, Void, Void> {
	
	private Context context;
	private FendalorWS fendalorWS;
	private FendalorRestClient irc;
	
	private static final String TAG = "CheckVersionDBTask";
	
	public static final String PARAM_GET_EXIST_APP_UPGRADE = "existsappupgrade";
	public static final String PARAM_GET_REQUIRES_APP_UPGRADE = "requiresappupgrade";
	public static final String PARAM_GET_REQUIRES_DB_UPGRADE = "requiresdbupgrade";
	public static final String PARAM_GET_URI = "uri";
	public static final String PARAM_GET_VERSION_DB = "versiondb";
	public static final String PARAM_GET_VERSION_APP = "versionapp";
	public static final String PARAM_GET_UPDATE_SENTENCES = "update";
	
	/**
	 * Static, so every instance of this task shares it, and it holds the values of the last
	 * successful response; keys are the PARAM_GET_* names and every value is a String, including
	 * the "true"/"false" update flag.
	 */
	public static HashMap<String, String> appData = new HashMap<String, String>();
	private DownloadManager mgr = null;
	private long lastDownload = -1L;
	private String savedVersionDb;
	
	public static final String PARAM_APP = "app";
	public static final String PARAM_APP_VERSION = "versionapp";
	public static final String PARAM_DB_VERSION = "versiondb";
	
	/**
	 * One map per entry of the response's "update" array, with keys version_origen,
	 * version_destino, url and changed, kept in array order; it is per instance, so each new task
	 * starts with an empty list.
	 */
	private ArrayList<HashMap<String,String>> filesUpdateDB = new ArrayList<HashMap<String,String>>();
	public static final String ACTION_DW_OK = "com.cymezo.android.apps.fendalor.DW_OK";
	
	/**
	 * Version that DownloadDBService stored as "versionSDcardDB" after a full download; when it
	 * equals the server version, processDBData starts no new download.
	 */
	private String versionDbSDCard = "";
	private String appName = "";
	private String appVersion = "";
	private int minDbVersion = 0;

	private AnalyticsTracks analytics;
	
	/**
	 * The shared REST client is initialised with this context here, before
	 * doRestCheckUpdatesRequest posts through it.
	 */
	public CheckVersionDBTask( Context mContext ) {
		super();
		context = mContext;
		irc = FendalorRestClient.getInstance();
		irc.initClient(context);
		fendalorWS = new FendalorWS( context );
		analytics = new AnalyticsTracks(mContext);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		// Mode 0 is Context.MODE_PRIVATE; the same "versionPrefs" file is written by the response
		// handler and by both services.
		SharedPreferences sharedPrefs = context.getSharedPreferences("versionPrefs", 0);       
		savedVersionDb = sharedPrefs.getString("savedVersionDb", "");
		versionDbSDCard = sharedPrefs.getString("versionSDcardDB", "");

        if (savedVersionDb == null) savedVersionDb = "";

		// Must run before the params are built, because it sets appName and appVersion.
		getDataByCountry();
		
		RequestParams params = new RequestParams();
		params.put(PARAM_APP, appName); //String
		params.put(PARAM_APP_VERSION, appVersion);
		// An empty string is sent when no database version has been saved yet, for example on
		// first run.
		params.put(PARAM_DB_VERSION, savedVersionDb);

		try {
			LogFendalor.d(TAG, "Sincronizamos DDBB");
			// When offline no request is made, so appData, the preferences and the services all
			// stay as they were.
			if( Utils.isOnline(context) ) {
				String url = fendalorWS.getUrlWebService("/services/rest/version/getVersionPlus");
				// The reply is handled in the callbacks of doRestCheckUpdatesRequest, not through
				// doInBackground's return value, which is always null.
				doRestCheckUpdatesRequest(url,params);
			}
		} catch (Exception e) { LogFendalor.e(TAG, "Error al sincronizar version de DDBB"); }

		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

	}
	
	/**
	 * Country codes are compared ignoring case, so "mx" and "MX" both give
	 * ANDROID_MEXICO_GRATUITA; a null or unlisted code gives the international name. All five
	 * branches set appVersion "2.4.0" and minDbVersion 240001, so only appName differs.
	 */
	private void getDataByCountry() {
		String actualCountry = SettingsConstants.getCountryUser(context);
		
		if (actualCountry != null && actualCountry.equalsIgnoreCase("MX")) {
			appName = "ANDROID_MEXICO_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		} else if (actualCountry != null && actualCountry.equalsIgnoreCase("CO")) {
			appName =  "ANDROID_COLOMBIA_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		} else if (actualCountry != null && actualCountry.equalsIgnoreCase("ES")) {
			appName =  "ANDROID_ESPANA_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		} else if (actualCountry != null && actualCountry.equalsIgnoreCase("BR")) {
			appName =  "ANDROID_BRASIL_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		} else {
			//INTERNACIONAL
			appName =  "ANDROID_INTERNACIONAL_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		}
	}
	
	/*
	 * 
	 * Hacemos un request para averiguar la version de la base de datos disponible
	 * 
	 */
	protected void doRestCheckUpdatesRequest ( String url, RequestParams params ){
		
		// Posts with Utils.TIMEOUT; a timeout is reported through the JSON onFailure overload
		// below.
		irc.post( url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {	
			super.onSuccess(statusCode, headers, response);
			LogFendalor.d(TAG, "onSuccess DDBB");

				try {
					// getString throws JSONException if any of these six keys is missing; the
					// catch then only logs, so nothing is stored and processDBData is not called.
					String sExistsAppUpgrade	= response.getString( PARAM_GET_EXIST_APP_UPGRADE );
					String sRequireAppUpgrade	= response.getString( PARAM_GET_REQUIRES_APP_UPGRADE );
					String sRequiresDbUpgrade	= response.getString( PARAM_GET_REQUIRES_DB_UPGRADE );
					String sUri					= response.getString( PARAM_GET_URI );
					String sVersionDb			= response.getString( PARAM_GET_VERSION_DB );
					String sVersionApp			= response.getString( PARAM_GET_VERSION_APP );
					String sUpdate				= "false";
					
					// isNull is true for a missing key or a JSON null, leaving sUpdate "false"; an
					// empty array also leaves it "false", because only an added entry sets it to
					// "true".
					if(!response.isNull("update")){
						JSONArray data = response.getJSONArray(PARAM_GET_UPDATE_SENTENCES);
						for (int i = 0; i < data.length(); i++) {
							JSONObject c = data.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							String version_origen = c.getString("version_origen");
							map.put("version_origen", version_origen);
							String version_destino = c.getString("version_destino");
							map.put("version_destino", version_destino);
							String url = c.getString("url");
							map.put("url", url);
							String changed = c.getString("changed");
							map.put("changed", changed);
                            filesUpdateDB.add(map);
                            sUpdate				= "true";
						}
					}
					// put replaces each key's previous value, so appData always reflects the
					// latest full response.
					appData.put( PARAM_GET_EXIST_APP_UPGRADE, sExistsAppUpgrade );
					appData.put( PARAM_GET_REQUIRES_APP_UPGRADE, sRequireAppUpgrade );
					appData.put( PARAM_GET_REQUIRES_DB_UPGRADE, sRequiresDbUpgrade );
					appData.put( PARAM_GET_URI, sUri );
					appData.put( PARAM_GET_VERSION_DB, sVersionDb );
					appData.put( PARAM_GET_VERSION_APP, sVersionApp );
					appData.put( PARAM_GET_UPDATE_SENTENCES, sUpdate );
					
					// Salvamos en SharedPrefs las siguientes variables
					
					SharedPreferences sharedPrefs = context.getSharedPreferences("versionPrefs", 0);       
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// commit writes synchronously, so the values are on disk before processDBData
					// may start a service.
					editor.putString("wsVersionDB", 		sVersionDb);
					editor.putString("wsRequireUpdateDB",	sRequiresDbUpgrade);
					editor.putString("uriDB",				sUri);
					editor.commit();	
					
					// The check time is recorded only after a fully parsed reply, not on failure.
					SettingsConstants.setLastCheckDDBB( context );
					processDBData(appData);
					
				} catch (JSONException e) {
					LogFendalor.e(TAG, "JSONException - doRestCheckUpdatesRequest()", e);
				} catch ( Exception e) {
					LogFendalor.e(TAG, "Exception - doRestCheckUpdatesRequest()", e);
				}

			}

			// This overload runs when the failure body is not JSON, and it only logs.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogFendalor.d(TAG, "onFailure DDBB");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Both timeout kinds send the same analytics event; any other failure is only
				// logged.
				if( throwable instanceof SocketTimeoutException ){
					// Notificamos casuística de error
					analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus", null);
				} else if( throwable instanceof ConnectTimeoutException){
					// Notificamos casuística de error
					analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus", null);
				}
				LogFendalor.d(TAG, "onFailure DDBB");
			}
		}, Utils.TIMEOUT);
	}
	
	/**
	 * Procesamos registros recibidos desde servidor. 
	 * 
	 * @param appData
	 */
	private void processDBData( HashMap<String, String> appData ) {
		// Nothing is started when the server versiondb equals savedVersionDb ignoring case.
		// Otherwise incremental SQL updates come first: an update flag of "true" starts
		// ExecuteSQLsentencesService when online. Failing that, requiresdbupgrade "0" starts a
		// full download through DownloadDBService, but only on Wi-Fi and only if that version is
		// not already downloaded.
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		// Used only by the full-download branches below.
		NetworkInfo wifiNet = conMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		
		// Actualizar si la nueva version es diferente a la de local.
		// Descargar si la nueva versión no existe en local.
		
		if(!appData.get(PARAM_GET_VERSION_DB).equalsIgnoreCase(savedVersionDb)){
			if(appData.get(PARAM_GET_UPDATE_SENTENCES).equals("true")){
		        if(Utils.isOnline(context)){
		        	
			        if(!isMyServiceRunning(ExecuteSQLsentencesService.class)){
	                    Intent i_ExecuteSQL = new Intent(context, ExecuteSQLsentencesService.class);
	                    // The ArrayList of HashMaps is Serializable, so the whole ordered list
	                    // travels as one extra.
	                    i_ExecuteSQL.putExtra("filesUpdateDB", filesUpdateDB);
	                    context.startService(i_ExecuteSQL);
	                    
			        }
				}
		        
			}else if( appData.get(PARAM_GET_REQUIRES_DB_UPGRADE).equalsIgnoreCase("0") && 
					!appData.get(PARAM_GET_VERSION_DB).equalsIgnoreCase(savedVersionDb)){

				// The server version was already downloaded, so downloading it again is skipped.
				if( versionDbSDCard.equalsIgnoreCase( appData.get(PARAM_GET_VERSION_DB) )) {
					// no hacer nada
				} else {
					if( wifiNet.isConnected() ){

                        if (!isMyServiceRunning(DownloadDBService.class)) {
                            Intent i_downloadService = new Intent(context, DownloadDBService.class);
                            // DownloadDBService reads uri and versiondb from this map.
                            i_downloadService.putExtra("appData", appData);
                            context.startService(i_downloadService);
                        }
					}
				}

			} else if(appData.get(PARAM_GET_REQUIRES_DB_UPGRADE).equalsIgnoreCase("1") && !appData.get(PARAM_GET_VERSION_DB).equalsIgnoreCase(savedVersionDb) ){

				if( versionDbSDCard.equalsIgnoreCase( appData.get(PARAM_GET_VERSION_DB) )) {
					// no hacer nada
				} else {
					if( wifiNet.isConnected() ){
						
					} else {
						
					}
				}
				
			}
		}
	}
	
	/**
	 * Comprobar que el servicio para descargar la base de datos si esta en ejecución.
	 * 
	 * @param serviceClass
	 * @return
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    // Scans running services by fully qualified class name and returns true on the first
	    // match, which keeps a second copy of a service from being started.
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
}
