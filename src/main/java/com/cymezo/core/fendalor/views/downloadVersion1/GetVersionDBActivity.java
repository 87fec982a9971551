/*
 * Decides at startup whether the user can go straight to the welcome screen or must first update
 * the app or download a newer local database. onCreate reads the installed and server-reported
 * database versions from "versionPrefs" and picks the app name, app version and minimum database
 * version for the request. getAccesoApp then may refresh access data before calling
 * databaseChecks. databaseChecks either continues at once or posts to getVersionPlus. That
 * response is stored in the static appData map and passed to processData, where an app-upgrade
 * prompt takes precedence over the database prompts. The dialogs lead to the store, to
 * DownloadSemiActivity with appData, to the welcome screen or to the device home screen, and
 * login-related failures clear credentials and return to login.
 */
package com.cymezo.core.fendalor.views.downloadVersion1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.account.FendalorAccountManager;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<b>Descripción:</b><br> 
 *  Clase que checkea la versión de la base de datos y de la app con la información proveniente del servidor 
 *  las tres opciones son.<br> -Necesita actualizar la base de datos obligatoria. <br> -Necesita actualizar la 
 *  la base de datos opcional. <br> El usuario puede descargarla ahora o posponerlo para más tarde
 */
public class GetVersionDBActivity extends FendalorActivity {
	
    //CONSTANTES
    protected static final String TAG = "GetVersionDBActivity";
    
    //JSON Response Parameters
    public static final String PARAM_GET_VERSION_DB				=	"versiondb";
	public static final String PARAM_APP_VERSION				= 	"versionapp";
	public static final String PARAM_GET_VERSION_APP					= 	"versionapp";
	public static final String PARAM_GET_URI							= 	"uri";
	/**
	 * These keys are read from the getVersionPlus response and are also the keys of appData; the
	 * upgrade flags are stored as strings that are compared with "0" and "1".
	 */
	public static final String PARAM_GET_EXIST_APP_UPGRADE				=	"existsappupgrade";
	public static final String PARAM_GET_REQUIRES_APP_UPGRADE			= 	"requiresappupgrade";
	public static final String PARAM_GET_REQUIRES_DB_UPGRADE			=	"requiresdbupgrade";
   
    //CAMPOS
    private String wsVersionDb;
    /**
     * An empty string means no database is installed yet. Every error path checks for that case
     * and blocks access instead of letting the user continue.
     */
    private String savedVersionDb;
    /**
     * Shared by doGetAccesos and doRestCheckUpdatesRequest, which each assign a new ProgressDialog
     * here, so callbacks always dismiss the most recently created one.
     */
    private ProgressDialog dialog;
	private AlertDialog alertDialog;

	/**
	 * Static, so it outlives this activity and keeps the last server answer between instances; it
	 * is filled in onSuccess and sent as the "appData" extra to DownloadSemiActivity.
	 */
	public static HashMap<String, String> appData = new HashMap<String, String>();
	public static final String PARAM_APP = "app";
	/**
	 * Zone code from the "code_app" intent extra, matched against each zona's "zona" field in the
	 * getAccesos response; an empty value skips the zone lookup.
	 */
	private String CODE_APP = "";
	private String appName = "";
	private String appVersion = "";
	/**
	 * Numeric lower bound for the installed database version, checked in databaseChecks; it is set
	 * by getDataByCountry or getDataByCountrySemi before any check runs.
	 */
	private int minDbVersion = 0;

    
    //Método onCreate
    @Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		// The layout is blank; the user only ever sees dialogs from this screen.
		setContentView(R.layout.activity_blank);
		
    	//Leo el código de activate para poder obtener el caducidad_timestamp
    	//y conocer si está caducado
		CODE_APP = getIntent().getStringExtra("code_app");
		

		// Leemos las SharedPreferences donde guardamos la versión de la
		// base de datos instalada y la versión de la base de datos que
		// desde el servicio web nos piden
		SharedPreferences preferences = getSharedPreferences("versionPrefs",Context.MODE_PRIVATE);

		// The default "" makes a missing key behave exactly like a first installation.
		savedVersionDb = preferences.getString("savedVersionDb", "");

		wsVersionDb = preferences.getString("wsVersionDB", "");
		if (savedVersionDb == null) {
			savedVersionDb = "";
		}


		// The variant chosen by package name must be applied before getAccesoApp, because
		// databaseChecks sends appName and appVersion and compares against minDbVersion.
		if (navigation.getPackage().equals("com.taldedor.android.stwidoctus.idoctussemi")) {
			getDataByCountrySemi();
		}
		else {
			//GRATUITA
			getDataByCountry();
		}

		// Primero se pide al WS el acceso; en el callback se ejecuta databaseChecks
		getAccesoApp();

    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Any move away from this screen, such as opening the store, DownloadSemiActivity or the
		// home screen, finishes it, so it is not left on the back stack.
		finish();
	}
	

	/**
	 * Decides whether to refresh access data before the version check. The refresh runs only when
	 * the check period has expired and the device is online; otherwise it goes directly to
	 * databaseChecks.
	 */
	private void getAccesoApp() {

		// Comprobamos si ha pasado el periodo de comprobación desde
		// el último check de la base de datos
		long lastCheckDDBB = SettingsConstants.getLastCheckDDBB(this);
		long now = System.currentTimeMillis();

		// Example: with the last check at time T and a period P, a call at T+P+1 refreshes, and a
		// call at T+P does not.
		if (lastCheckDDBB + Utils.FETCH_PERIOD_DATABASE_VERSION < now) {

			if (Utils.isOnline(this)){
				doGetAccesos();}
			else {
				databaseChecks();
			}
		} else {
			databaseChecks();
		}

	}


	/**
	 * Sends the stored username and ciphered password to getAccesos. A parsed reply or any failure
	 * with status below 400 continues to databaseChecks, while status 400 or higher closes the
	 * session.
	 */
	public void doGetAccesos(){
		String acceso_url = fendalorWS.getUrlWebService("/services/rest/codigospromocionales/getAccesos");
		SharedPreferences loginPreferences = getSharedPreferences("loginPrefs",Context.MODE_PRIVATE);
		String password;
		String username = loginPreferences.getString("username", "");
		String passw_cypher = loginPreferences.getString("password_cypher", "");
		
		// The ciphered value stored at login is sent unchanged as the "password" parameter.
		password = passw_cypher;

		RequestParams params = new RequestParams();
		params.put("usermail", username.trim());
		params.put("password", password);	
		
		this.dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.ID_0000_cargando));
		// Not cancelable, so the user cannot act until one of the callbacks dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		
		irc.post(acceso_url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				try {
					// Logging is wrapped in a try so that a logging problem cannot stop the flow
					// that follows.
					LogFendalor.d("GetAccesos", response.toString());
				} catch (Exception e) {
				}


				// Only the first zona whose "zona" equals CODE_APP is used, because the outer
				// break exits after it. Its expiry timestamp is saved, and then the first code
				// with the same timestamp gives codigo_completo. Example: zone timestamp 100 with
				// codes stamped 90 and 100 stores the second code.
				if (!CODE_APP.equals("") && !response.isNull("zonas")){
					try {
						JSONArray zonas = response.getJSONArray("zonas");
						
						for (int i = 0; i < zonas.length(); i++){
							
							JSONObject zona = (JSONObject) zonas.get(i);
							if (zona.getString("zona").equals(CODE_APP)){
								
								// A missing or non-numeric field throws JSONException, which ends
								// the lookup silently; the flow still reaches databaseChecks.
								int timestamp_caducidad = zona.getInt("caducidad_timestamp");
								
								// Escribimos el caducidad_timestamp que mandan desde el servicio web
								SettingsConstants.setCaducidadCodigoTimestamp(GetVersionDBActivity.this, timestamp_caducidad);
								
								// Recorremos los códigos y buscamos que el caducidad_timestamp de la zona
								// y el código coincidan, para tener el código real para activar
								JSONArray codigos = zona.getJSONArray("codigos");
									
								for (int j = 0; j < codigos.length(); j++){
									JSONObject codigo = (JSONObject) codigos.get(j);

									if (timestamp_caducidad == codigo.getInt("caducidad_timestamp")){
										SettingsConstants.setCodigoApp(GetVersionDBActivity.this, codigo.getString("codigo_completo"));
										break;
										
									}
								}
									break;
								}
							}
						
					} catch (JSONException e) {
					}

				}
				
				try {
	        		// The dialog is dismissed before databaseChecks, because that call may assign
	        		// a new ProgressDialog to the same field.
	        		if (dialog.isShowing()) {
	        			dialog.dismiss();
		            }
	        	} catch (Exception e) {
	        	}
				
				databaseChecks();
			}
			
    		// Reports socket and connect timeouts as analytics events. A status of 400 or higher
    		// is treated as a lost session and goes to closeSession; any lower status falls
    		// through to the normal database check.
    		private void handleErrors(int statusCode, Throwable error) {

    			try {
    				if (dialog.isShowing()){
        				dialog.dismiss();
        			}
    			} catch (Exception e){

    			}
				
        		// Feedback timeout.
        		if(error instanceof SocketTimeoutException) {		
					analytics.sendTrazaEvent("/Evento/Timeout/getAccesos",null);
				} else if(error instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getAccesos",null);
				}
				
        		// Captura error de caída de sesión.
				if(statusCode >= 400){
					closeSession();
				}else{
					databaseChecks();
				}
        	}
			
			@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable throwable, JSONObject errorResponse) {
    			super.onFailure(statusCode, headers, throwable, errorResponse);
    			
    			// The JSONObject, JSONArray and text failure variants are routed to the same handling.
    			handleErrors(statusCode, throwable);
        	}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable throwable, JSONArray errorResponse) {
    			super.onFailure(statusCode, headers, throwable, errorResponse);
    			
    			handleErrors(statusCode, throwable);    			
    		}

    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseString, Throwable throwable) {
    			super.onFailure(statusCode, headers, responseString, throwable);

    			handleErrors(statusCode, throwable);
    		}
		}, 5000);
		
		
	}

	/**
	 * Método donde obtenemos los datos específicos según el país
	 */
	private void getDataByCountry() {

		// A null or unlisted country falls through to the international values; in these branches
		// only appName differs.
		String country = SettingsConstants.getCountryUser(this);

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
	 * Método donde obtenemos los datos específicos según el país
	 */
	private void getDataByCountrySemi() {

		// Every branch here assigns the same three values, so the request does not depend on the
		// country.
		String country = SettingsConstants.getCountryUser(this);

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
	 * Takes the fast path only when a version is installed, it equals wsVersionDb ignoring case,
	 * and it is numerically at least minDbVersion. Example: saved "240005", ws "240005" and min
	 * 240001 proceed; saved "230001" goes to the server. Because of short-circuit evaluation,
	 * parseInt runs only after the first two tests pass.
	 */
	private void databaseChecks() {
		try {
			long lastCheckDDBB = SettingsConstants.getLastCheckDDBB(this);
			long now = System.currentTimeMillis();
			
			if (!savedVersionDb.equals("") && savedVersionDb.equalsIgnoreCase(wsVersionDb) && (minDbVersion <= Integer.parseInt(savedVersionDb))) {	
				// El usuario puede usar la app. Sin  actualizar la db
				// Comprobamos si desde la última vez que se han
				// obtenido esos datos ha pasado el periodo de comprobación
				// Si es así, lanzamos la comprobación vía AsyncTask,
				// indistintamente de que tenga Wi-Fi o 3G
				
				if (lastCheckDDBB + Utils.FETCH_PERIOD_DATABASE_VERSION < now) {
					// Once the period has expired, the background task is started and navigation
					// continues at once, without waiting for its result.
					new CheckVersionDBv1Task(GetVersionDBActivity.this).execute();
					navigation.goSemiBienvenida();
					finish();
				}
				else {
					//Como el usuario ya ha seleccionado un país y practiocantes, 
					//le mado directamente a la pantalla principal.  
					navigation.goSemiBienvenida();
					finish();
				}
				
			} 
			
			else {
				//el usuario ha personalizado especilidades con un país que no es el de BD o simplemente se tiene que realizar
				//un checkversion
				
				// Hacemos check versiones
				RequestParams params = new RequestParams();
				
				// The app identity and version chosen in getDataByCountry or getDataByCountrySemi
				// tell the server which release to compare.
				params.put("app", appName);
				params.put("versionapp", appVersion);
				
				if (Utils.isOnline(this)) {
					// ping getVersionPlus
					this.doRestCheckUpdatesRequest(fendalorWS.getUrlWebService("/services/rest/version/getVersionPlus"), params);
				} else {
					// When offline, a first installation gets a retry dialog because there is no
					// usable database; an existing database lets the user continue.
					if(savedVersionDb.equals("")){
						// No tiene version, por lo que forzamos ir a la activity, si es posible, el dialog
						alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, 
								fendalorWS.getUrlWebService("/services/rest/version/getVersionPlus"), params);
						alertDialog.show();
					}else{
						// El usuario puede usar la app. Sin  actualizar la db
						navigation.goSemiBienvenida();
						finish();
					}					
				}				
			}
		}catch (NullPointerException npe) {
			// Only a NullPointerException is caught here, and it is only logged, so in that case
			// no navigation happens.
			LogFendalor.e(TAG, "Error en databaseChecks()  VERSION DB: " + savedVersionDb, 
					npe);
		}
	}
	
	/**
	 * A dialog about an app upgrade wins. Database prompts are shown only when processAppData
	 * reports that it showed nothing, or later from the "download later" button of the optional
	 * app dialog.
	 */
	protected void processData(HashMap<String, String> appData){
			
		if (!processAppData(appData)){
			processDBData(appData);
		}
	}
	
	private void processDBData(HashMap<String, String> appData){
		
		// Comprobamos si tiene conexión y su tipo
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Whether Wi-Fi is connected only changes which dialog is offered; it does not change
        // whether the update is mandatory.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 
		 // Sí es la primera instalación
		 if (savedVersionDb.equals("")){
			
			// Comprobamos el tipo de conexión
			if (wifiNetwork.isConnected()){
				
				// Mostramos información sobre que debe actualizar la base de datos
				Intent intent = new Intent(this, DownloadSemiActivity.class);
				intent.putExtra("appData", appData);
				this.startActivity(intent);
					 
			} else {
				alertDialog = alertaActualizacionBDObligatoriaSinWifi(R.string.ID_1200_instalacion_bd_obligatoria);
				alertDialog.show();
			}
		 } else {
				 
			 // 2 posibilidades
			 // 1 - Requiere actualizar la base de datos pero no es obligatorio --> Mostrar que podemos actualizar pero no ahora
			 // 2 - Es obligatorio, mirar el tipo de conexión
				 
			 // Sí nos dice que hay una nueva
			 if (appData.get(PARAM_GET_REQUIRES_DB_UPGRADE).equalsIgnoreCase("0") && 
					 !appData.get(PARAM_GET_VERSION_DB).equalsIgnoreCase(savedVersionDb)){
					// NO OBLIGATORIO
					 
					if (wifiNetwork.isConnected()){
						alertDialog = alertaActualizacionBDOpcionalConWifi(R.string.ID_1200_actualizacion_bd_opcional);
						alertDialog.show();
					} else {
						alertDialog = alertaActualizacionBDOpcionalSinWifi(R.string.ID_1200_actualizacion_bd_opcional);
						alertDialog.show();
					}
					 
			 } else if (appData.get(PARAM_GET_REQUIRES_DB_UPGRADE).equalsIgnoreCase("1") && 
					 !appData.get(PARAM_GET_VERSION_DB).equalsIgnoreCase(savedVersionDb)){
					 
					if (wifiNetwork.isConnected()){
						alertDialog = alertaActualizacionBDObligatoriaConWifi(R.string.ID_1200_actualizacion_bd_obligatoria);
						alertDialog.show();
					} else {
						alertDialog = alertaActualizacionBDObligatoriaSinWifi(R.string.ID_1200_actualizacion_bd_obligatoria);
						alertDialog.show();
					}
			 } else {
				// El usuario puede usar la app. Sin  actualizar la db
				 navigation.goSemiBienvenida();
				 finish();
			 }
			 
		 }
	}
	
	/**
	 * Returns true only when it has shown a dialog, so the caller stops there. "1"/"1" gives the
	 * mandatory app dialog and "1"/"0" the optional one; any other combination returns false.
	 */
	private boolean processAppData(Map<String, String> appData){
				
		// La app está desactualizada y el update es obligatorio
		if (appData.get(PARAM_GET_EXIST_APP_UPGRADE).equalsIgnoreCase("1") &&
				appData.get(PARAM_GET_REQUIRES_APP_UPGRADE).equalsIgnoreCase("1")
				){
			alertDialog = alertaActualizacionAppObligatoria(R.string.ID_1200_actualizacion_app_obligatoria);
			alertDialog.show();
			return true;
		} else if (appData.get(PARAM_GET_EXIST_APP_UPGRADE).equalsIgnoreCase("1") && 
				appData.get(PARAM_GET_REQUIRES_APP_UPGRADE).equalsIgnoreCase("0")){
			alertDialog = alertaActualizacionAppOpcional(R.string.ID_1200_actualizacion_app_opcional);
			alertDialog.show();
			return true;
				
		} else {
			return false;
		}
	}
	
	protected void doRestCheckUpdatesRequest(final String url, final RequestParams params) {
	   
		// An activity that is already closing gets no progress dialog and no request; this also
		// covers a retry pressed while the activity is finishing.
		if (isFinishing()) {
			
			return;
			
		} else {
			
			this.dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.ID_0000_cargando));
			dialog.setCancelable(false);
			dialog.show();
			
			irc.post(url, params, new JsonHttpResponseHandler() {
	        	
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            	super.onSuccess(statusCode, headers, response);
		        	try {
						// getString throws JSONException if any of the six keys is missing. In
						// that case nothing is saved and the error path below runs.
						String existsappupgrade = response.getString(PARAM_GET_EXIST_APP_UPGRADE);
						String requiresappupgrade = response.getString(PARAM_GET_REQUIRES_APP_UPGRADE);
						String requiresdbupgrade = response.getString(PARAM_GET_REQUIRES_DB_UPGRADE);
						String uri = response.getString(PARAM_GET_URI);
						String versiondb = response.getString(PARAM_GET_VERSION_DB);
						String versionapp = response.getString(PARAM_GET_VERSION_APP);									
						
						// Guardamos datos en el hashmap
						appData.put(PARAM_GET_EXIST_APP_UPGRADE, existsappupgrade);
						appData.put(PARAM_GET_REQUIRES_APP_UPGRADE, requiresappupgrade);
						appData.put(PARAM_GET_REQUIRES_DB_UPGRADE, requiresdbupgrade);
						appData.put(PARAM_GET_URI, uri);
						appData.put(PARAM_GET_VERSION_DB, versiondb);
						appData.put(PARAM_GET_VERSION_APP, versionapp);
						
						// Guardamos la versión de la base de datos disponible en nuestro servicio web
						SharedPreferences preferences = getSharedPreferences("versionPrefs",Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
						// Saved so that the next onCreate can compare this server version with the
						// installed one as wsVersionDb.
						prefsPrivateEditor.putString("wsVersionDB", versiondb);
						prefsPrivateEditor.putString("wsRequireUpdateDB", requiresdbupgrade);
						prefsPrivateEditor.commit();
						
						// Y también guardamos el datetime en el que se ha hecho la petición
						SettingsConstants.setLastCheckDDBB(GetVersionDBActivity.this);
						
						//ocultamos el mensaje de 'cargando';
						try{
							dialog.dismiss();
						}catch(Exception e){
							// no se hace nada
						}
						// processData receives the same static map that was just filled, which the
						// dialogs later forward as well.
						processData(appData);
					} catch (JSONException e) {
						
						LogFendalor.e(TAG, "JSONException - doRestCheckUpdatesRequest()", e);		
						dialog.dismiss();
						
						// Solo mostramos los errores registrados si no existe VERSION DB; cosa que implicará
						// que no se ha instalado correctamente al llamar al getVersionPlus
						if (savedVersionDb.equals("")){
							try {				
								alertDialog = alertaErrorWS(R.string.ID_1200_conexion_servidor);
								alertDialog.show();		
							} catch (Exception ex) {
								closeSession();
							}
							
						} else {
							navigation.goSemiBienvenida();
							finish();
						}
					} catch (Exception e) {
						LogFendalor.e(TAG, "Exception - doRestCheckUpdatesRequest()", e);			
						dialog.dismiss();
						// Solo mostramos los errores registrados si no existe VERSION DB; cosa que implicará
						// que no se ha instalado correctamente al llamar al getVersionPlus
						if (savedVersionDb.equals("")){
							try {				
								alertDialog = alertaErrorWS(R.string.ID_1200_conexion_servidor);
								alertDialog.show();		
							} catch (Exception ex) {
								closeSession();
							}
						} else {
							navigation.goSemiBienvenida();
							finish();
						}
					}
	            }
	            
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
	            	// A JSON array is not the expected shape, so it is treated like a failure: a
	            	// retry without a database, or continuing with one.
	            	super.onSuccess(statusCode, headers, response);
	            	if (!isFinishing()) {
	            		LogFendalor.d(TAG,response.toString());
	            		try{
							dialog.dismiss();
						}catch(Exception e){
							// no se hace nada
						}

						// Solo mostramos los errores registrados si no existe VERSION DB; cosa que implicará
						// que no se ha instalado correctamente al llamar al getVersionPlus
						if (savedVersionDb.equals("")){
							alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, url, params);
							alertDialog.show();
						} else {
							navigation.goSemiBienvenida();
							finish();
						}	            		
	            	}
	            }
	            
	            
	            @Override
	        	public void onFailure (int statusCode, Header[] headers, String errorMessage, Throwable exception){
	        		super.onFailure(statusCode, headers, errorMessage, exception);
	        		
	        		if ( ! isFinishing()) {
	        			
	        			try {
	        				
	        				if (exception instanceof HttpResponseException) {
	        					
	        					// Error HTTP: se da la sesión por caducada y se vuelve al login
	        					dialog.dismiss();
	        					irc.isExpired(true);
								navigation.goLoginActivity(false);
	        					finish();
	        					
	        				} else if (exception instanceof UnknownHostException){
	        					// No se ha podido resolver el servidor
	        					dialog.dismiss();
	        					irc.isExpired(true);
	        					navigation.goLoginActivity(true);
	        					finish();
	        				} else {
	        					
	        					dialog.dismiss();
	        					// Solo mostramos los errores registrados si no existe VERSION DB; cosa que implicará
	        					// que no se ha instalado correctamente al llamar al getVersionPlus
	        					if (savedVersionDb.equals("")){
	        						alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, url, params);
	        						alertDialog.show();
	        					} else {
	        						navigation.goSemiBienvenida();
	        						finish();
	        					}
	        					
	        				}
							
						} catch (Exception e) {
							LogFendalor.e(TAG, "Exception - onFailure()", e);		
						}
	        		}
	        	}
	            
	            @Override
	    		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	            	super.onFailure(statusCode, headers, throwable, errorResponse);

	        		// Feedback timeout.
	        		if(throwable instanceof SocketTimeoutException) {		
						analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus",null);
					} else if(throwable instanceof ConnectTimeoutException) {
						analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus",null);
					}
					
	    			if (isFinishing()) {
	    				return;
	    			} else {

	        			dialog.dismiss();
	        			// Solo mostramos los errores registrados si no existe VERSION DB; cosa que implicará
	        			// que no se ha instalado correctamente al llamar al getVersionPlus
	        			if (savedVersionDb.equals("")){
	        				alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, url, params);
	        				alertDialog.show();
	        			} else {
	        				navigation.goSemiBienvenida();
	        				finish();
	        			}	        			
	    			}
	    		}
	    		
	    		@Override
	    		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	    			super.onFailure(statusCode, headers, throwable, errorResponse);
	    			
	    			if (isFinishing()) {
	    				return;
	    			} else {

	        			dialog.dismiss();
	        			// Solo mostramos los errores registrados si no existe VERSION DB; cosa que implicará
	        			// que no se ha instalado correctamente al llamar al getVersionPlus
	        			if (savedVersionDb.equals("")){
	        				alertDialog = alertaReintentoCheckVersiones(R.string.ID_1200_conexion_servidor_reintentar, url, params);
	        				alertDialog.show();
	        			} else {
	        				navigation.goSemiBienvenida();
	        				finish();
	        			}	        			
	    			}
	    			
	    		}
	    	},Utils.TIMEOUT);     
		}	
	}
	
	//opcional app
	private  AlertDialog alertaActualizacionAppOpcional(int mensaje){		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_1200_descargar_ahora, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Lanzar pantalla market
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				startActivity(i);				
				
			}
		})
		.setNegativeButton(R.string.ID_1200_descargar_mas_tarde, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				processDBData(appData);
			}		
		})
		.setCancelable(false)
		.create();	
	}
	
	//opcional BBDD
	private  AlertDialog alertaActualizacionBDOpcionalConWifi(int mensaje){	
		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_1200_descargar_ahora, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(GetVersionDBActivity.this,
						DownloadSemiActivity.class);		
				intent.putExtra("appData", appData);
				startActivity(intent);
				
			}
		})
		.setNegativeButton(R.string.ID_1200_descargar_mas_tarde, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				navigation.goSemiBienvenida();
				finish();
			}		
		})
		
		
		.setCancelable(false)
		.create();
	
		
	}
	
	//opcional BBDD
	private  AlertDialog alertaActualizacionBDOpcionalSinWifi(int mensaje){	
		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_1200_descargar_3g, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(GetVersionDBActivity.this,
						DownloadSemiActivity.class);		
				intent.putExtra("appData", appData);
				startActivity(intent);
				
			}
		})
		.setNegativeButton(R.string.ID_1200_esperar_wifi, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				navigation.goSemiBienvenida();
				finish();
			}		
		})
		.setCancelable(false)
		.create();	
		
	}
	
	//obligatorio BBDD
	private  AlertDialog alertaActualizacionBDObligatoriaConWifi(int mensaje){	
		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(GetVersionDBActivity.this,
						DownloadSemiActivity.class);
				intent.putExtra("appData", appData);
				startActivity(intent);
			}
		})			
		.setCancelable(false)
		.create();
		
	}
	
	//obligatorio BBDD
	private  AlertDialog alertaActualizacionBDObligatoriaSinWifi(int mensaje){	

		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_1200_descargar_ahora, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(GetVersionDBActivity.this,
						DownloadSemiActivity.class);
				intent.putExtra("appData", appData);
				startActivity(intent);
			}
		})
		.setNegativeButton(R.string.ID_1200_esperar_wifi, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// Volvemos a la pantalla de inicio del dispositivo
				Intent intent = new Intent(Intent.ACTION_MAIN); 
				intent.addCategory(Intent.CATEGORY_HOME); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);

			}		
		})
		.setCancelable(false)
		.create();	


	}
	
	//obligatorio app
	private  AlertDialog alertaActualizacionAppObligatoria(int mensaje){	
		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				startActivity(i);

			}
		})
		.setCancelable(false)
		.create();
	
	}

	
	//mensaje errore WS
	private  AlertDialog alertaReintentoCheckVersiones(int mensaje, final String url, final RequestParams params){
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_1200_reintentar,new DialogInterface
					.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					GetVersionDBActivity.this.doRestCheckUpdatesRequest(url, params);

				}
			})

			.setNegativeButton(R.string.ID_0000_cancelar,
				new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						// Cierra dialogo y sale de aplicación
						// volviendo a la pantalla de inicio del dispositivo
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
	 * The only button closes the session and returns to login.
	 */
	private  AlertDialog alertaErrorWS(int mensaje){	
		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(mensaje)
		.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				closeSession();
			}
		})
		.setCancelable(false)
		.create();
	
	}

	
	/**
	 * Marks the client as expired through irc, removes the stored credentials, and returns to
	 * login without a flag. Passing null to putString removes the key, and password_cypher is set
	 * to "", so a later getAccesos call would send an empty password.
	 */
	private void closeSession() {
		irc.isExpired(true);

		SharedPreferences loginPreferences = getSharedPreferences("loginPrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = loginPreferences.edit();
		prefsPrivateEditor.putString("username", null);
		prefsPrivateEditor.putString("password", null);
		prefsPrivateEditor.putString("password_cypher", "");
		// commit writes synchronously, so the credentials are gone before the login screen starts.
		prefsPrivateEditor.commit();

		navigation.goLoginActivity(false);
		finish();

	}

	/**
	 * Online, a logout request is sent and its callbacks do the cleanup. Offline, the same cleanup
	 * runs directly, so both paths end on the start screen with the stack cleared.
	 */
	private  AlertDialog alertaCodigoInvalido(){
		return new AlertDialog.Builder(this)
				.setTitle(R.string.ID_0000_aviso)
				.setMessage(R.string.ID_0330_codigo_caducado)
				.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (Utils.isOnline(GetVersionDBActivity.this)){
							String LOGOUT_URL = fendalorWS.getUrlWebService("/services/rest/user/logout.json");

							doRestLogoutRequest(LOGOUT_URL, null);
						} else {
							// Se borra todo lo relacionado al usuario para evitar
							// interferencias con posterior login

							deleteUserData();
							irc.isExpired(true);
							irc.setExpired(true);
							navigation.goStartActivityClearStack();
							finish();
						}
					}
				}).setCancelable(false).create();
	}
	
	/**************************************/
	/******************LOGOUT**************/
	/**************************************/
	
	protected void doRestLogoutRequest(final String url, RequestParams params) {
        // Success and failure both run the same cleanup, so local user data is removed whatever
        // the server answers.
        irc.post(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            	LogFendalor.d("LOGOUT", "Logout sin problemas");
            	
            	deleteUserData();
            	irc.isExpired(true);
				irc.setExpired(true);
            	navigation.goStartActivityClearStack();
				finish();
            }

            @Override
    		public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable) {
            	LogFendalor.e("LOGOUT", "onFailure Error en logout", throwable);
            	
            	// Cleanup and finish come first; the timeout events below are still sent, because
            	// finish() does not stop the rest of the method from running.
            	deleteUserData();
            	irc.isExpired(true);
				irc.setExpired(true);
            	navigation.goStartActivityClearStack();
				finish();
				
				// Feedback timeout.
	    		if(throwable instanceof SocketTimeoutException) {		
					analytics.sendTrazaEvent("/Evento/Timeout/logout",null);
				} else if(throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/logout",null);
				}
            }
        });
    }
	
	/**
	 * Removes the user's local footprint: preference data, notes, favorites, the account and the
	 * cache folders. Each data source is opened just for its delete and closed right after.
	 */
	protected void deleteUserData() {
		
    	LogFendalor.d("LOGOUT", "deleteUserData");
        SharedPreferences prefs = getSharedPreferences("loginPrefs",Context.MODE_PRIVATE);
        // The username is read before anything is deleted; it is the name passed to
        // deleteFendalorAccount.
        String username = prefs.getString("username", null);
        
        // Borramos las preferencias en preferencesData
        SettingsConstants.deletePreferencesData(this);
        
        // Borramos las notas guardadas con el usuario
        NotasDataSource ndbs = new NotasDataSource(this);
        ndbs.open();
        ndbs.deleteAllNotas();
        ndbs.close();
        
        // Borramos los favoritos guardados con el usuario
        FavoritosDataSource fdbs = new FavoritosDataSource(this);
        fdbs.open();
        fdbs.deleteAllFavoritos();
        fdbs.close();
        
        // Borramos la cuenta del usuario
        FendalorAccountManager.deleteFendalorAccount(this, username);
        
        // Borramos la caché
        Utils.deleteCache("fendaLor_cache/");
        Utils.deleteCache("pdfs/");
	}
	
}
