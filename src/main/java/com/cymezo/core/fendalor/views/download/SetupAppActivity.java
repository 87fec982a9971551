/*
 * Runs the first-time setup after sign-in as a chain of web-service calls, each started from the
 * success callback of the one before. The chain is logout, login, profile, access codes and
 * sponsors, alerts, and carousel images. Each finished step shows its check icon. A failure in the
 * login, profile or alerts step calls setupKO, which shows the retry and exit buttons. The sponsor
 * and carousel steps move on even when they fail. Results are kept in the "loginPrefs" and
 * "versionPrefs" preferences and in local databases, and the chain ends by opening
 * VersionActivity.
 */
package com.cymezo.core.fendalor.views.download;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.account.FendalorAccountManager;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.task.DeleteBBDDuserAsyncTask;
import com.cymezo.core.fendalor.common.task.SaveImagenTask;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.alertas.DocalertLocalDataSource;
import com.cymezo.core.fendalor.model.db.imagenes.ImagenesDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.model.entities.imagenes.IDimagen;
import com.cymezo.core.fendalor.model.entities.user.Patrocinador;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupAppActivity extends FendalorActivity {

	/**
	 * Log tag used by most messages here; some callbacks log under "SETUP", "LOGIN_WS" or
	 * "IMG_SAVED" instead.
	 */
	protected static final String TAG = "SETUP";

	/**
	 * Status line; setupKO replaces its text with the generic connection error and the retry
	 * button restores the in-progress text.
	 */
	private TextView txtInfo;
	/**
	 * The four check icons are shown one by one as the chain advances (login, profile, alerts,
	 * images) and are all hidden again by setupKO.
	 */
	private ImageView imgLogin;
	private ImageView imgPerfil;
	private ImageView imgEspec;
	private ImageView imgImagenes;
	private Button btnReintentar;
	private Button btnSalir;
	/**
	 * Container for the retry and exit buttons, hidden whenever startSetup runs and shown only by
	 * setupKO.
	 */
	private LinearLayout llBotones;
	
	private HashMap<String, String> appData;
	private static String PARAM_LOGIN_USERNAME = "username";
	private static String PARAM_LOGIN_PASSWORD = "password";
	/**
	 * Filled by startSetup from "loginPrefs"; both must be non-null for the chain to start.
	 */
	private String username;
	private String password;
	/**
	 * True while a chain started by startSetup is running; cleared by setupKO.
	 */
	private boolean setupEnCurso = false;

	/**
	 * Only builds the UI and wires the buttons; the chain itself starts from onResume, so it also
	 * runs on a later return to this screen when no chain is still in progress.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		initializeToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		setTitleToolbar(getResources().getString(R.string.ID_1200_titulo_controller));

		// Keeps the display awake while the chain of requests and downloads runs, so the device
		// does not sleep partway through.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		txtInfo = (TextView) findViewById(R.id.txt_info_dw);
		imgLogin = (ImageView) findViewById(R.id.icon_info_user);
		imgPerfil = (ImageView) findViewById(R.id.icon_perfil_user);
		imgEspec = (ImageView) findViewById(R.id.icon_espec_user);
		imgImagenes = (ImageView) findViewById(R.id.icon_img_user);
		llBotones = (LinearLayout) findViewById(R.id.ll_botones);

		btnReintentar = (Button) findViewById(R.id.btn_reintentar);
		// Retry resets the status text and reruns the whole chain from the logout step, not from
		// the step that failed.
		btnReintentar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtInfo.setText(R.string.ID_1200_configurando_fendalor);
				startSetup();
			}
		});

		btnSalir = (Button) findViewById(R.id.btn_salir);
		// Exit sends logout both to the URL built with "ES" and to the default one, wipes local
		// user data, and returns to login with the back stack cleared.
		btnSalir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restUser.doRestLogoutRequest(fendalorWS.getUrlWebService("/services/rest/user/logout.json", "ES"), null);
				restUser.doRestLogoutRequest(fendalorWS.getUrlWebService("/services/rest/user/logout.json"), null);
				deleteUserData();
				navigation.goLoginActivityClearStack(false);
			}
		});

	}

	/**
	 * startSetup runs first unless a chain is already in progress, then the two optional download
	 * services are started for the zones whose access code is 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!setupEnCurso) {
			startSetup();
		}
		
		// The service is started by an action string limited to this app's package, and only when
		// isMyServiceRunning does not report it as already running.
		if (SettingsConstants.getAccesoZonaCodigo(SetupAppActivity.this, "modulo_vacunas") == 1 && !isMyServiceRunning("DownloadProcessService")) {
			Intent i = new Intent("com.cymezo.android.apps.fendalor.vacunas.DW_SERVICE");
			i.setPackage(getPackageName());
			startService(i);
		}
		
		if (SettingsConstants.getAccesoZonaCodigo(SetupAppActivity.this, "acne") == 1 && !isMyServiceRunning("DownloadAcneProcessService")) {
			Intent i = new Intent("com.cymezo.android.apps.fendalor.acne.DW_SERVICE");
			i.setPackage(getPackageName());
			startService(i);
		}
	}
	
	/**
	 * Walks the running services and returns true only when the given string equals the simple
	 * class name of one of them; if none match, or the list is empty, it returns false.
	 */
	private boolean isMyServiceRunning(String serviceName) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	    	
	        if (service.service.getClassName().endsWith("." + serviceName)) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * Entry point of the chain. With stored credentials it begins by logging out, and that call
	 * always goes on to login. Without them it sends the user back to the login screen.
	 */
	private void startSetup() {
		llBotones.setVisibility(View.GONE);
		SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		username = preferences.getString("username", null);
		password = preferences.getString("password", null);

		if (username != null && password != null) {
			setupEnCurso = true;
			RequestParams params = new RequestParams();
			params.put(PARAM_LOGIN_USERNAME, username);
			params.put(PARAM_LOGIN_PASSWORD, password);
			// The login URL passed as the second argument is not read; every logout callback
			// builds the login URL again itself.
			doRestLogoutRequest(fendalorWS.getUrlWebService("/services/rest/user/logout.json"), fendalorWS.getUrlWebService("/services/rest/user/login.json"), params);
		} else {
			navigation.goLoginActivityClearStack(false);
		}
	}

	/**
	 * Second step: marks login done, then asks for the profile of the user id saved by
	 * loginCorrecto.
	 */
	private void loginOK() {
		imgLogin.setVisibility(View.VISIBLE);

		RequestParams params = new RequestParams();
		params.put("uid", SettingsConstants.getUserID(this));
		doGetPerfilRequest(fendalorWS.getUrlWebService("/services/rest/perfilusuario/getPerfil"), params);
	}

	/**
	 * Third step: queries access codes and sponsors, sending the stored e-mail and the
	 * password_cypher value saved at login (empty string if absent).
	 */
	private void perfilOK() {
		SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		String username = preferences.getString("username", "");
		String password_cypher = preferences.getString("password_cypher", "");
		RequestParams params = new RequestParams();
		params.put("usermail", username);
		params.put("password", password_cypher);
		doGetPatrocinadoresJSON(fendalorWS.getUrlWebService("/services/rest/codigospromocionales/getAccesos"), params);
	}

	/**
	 * Fourth step: reached whether the sponsor request worked or not. It marks the profile done
	 * and requests the alert list with the same credentials.
	 */
	private void accesosOK() {
		imgPerfil.setVisibility(View.VISIBLE);
		SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		String username = preferences.getString("username", "");
		String password_cypher = preferences.getString("password_cypher", "");
		RequestParams params = new RequestParams();
		params.put("usermail", username);
		params.put("password", password_cypher);
		doRestUpdateDocalerts(fendalorWS.getUrlWebService("/services/rest/docalerts/getUpdateMyDocalerts.json"), params);
	}

	/**
	 * Fifth step: marks alerts done and requests the carousel images.
	 */
	private void docalertsOK() {
		imgEspec.setVisibility(View.VISIBLE);
		SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		String username = preferences.getString("username", "");
		String password_cypher = preferences.getString("password_cypher", "");
		RequestParams params = new RequestParams();
		params.put("usermail", username);
		params.put("password", password_cypher);
		doRestGetCarrusel(fendalorWS.getUrlWebService("/services/rest/multimedia/getCarrusel.json"), params);
	}

	/**
	 * Last step: reached after the images are saved, or directly when the carousel request fails.
	 */
	private void imagenesOK() {
		imgImagenes.setVisibility(View.VISIBLE);
		setupOK();
	}

	/**
	 * Clears the first-login flag so setup is marked done, closes this screen and opens
	 * VersionActivity.
	 */
	private void setupOK() {
		SettingsConstants.setFirstLogin(this, false);
		finish();
		startActivity(new Intent(this, VersionActivity.class));
	}

	/**
	 * Common failure path: error text, buttons visible, all check icons hidden, so a retry starts
	 * visually from scratch.
	 */
	private void setupKO() {
		setupEnCurso = false;
		txtInfo.setText(R.string.ID_0010_error_conexion_generico);
		llBotones.setVisibility(View.VISIBLE);
		imgLogin.setVisibility(View.GONE);
		imgPerfil.setVisibility(View.GONE);
		imgEspec.setVisibility(View.GONE);
		imgImagenes.setVisibility(View.GONE);
	}

	/**
	 * Saves the login response and pulls out the user id, country, password hash, photo and zone
	 * access codes. Whatever fields parse are stored and loginOK runs in every case, so a
	 * malformed response never stops the chain here.
	 */
	private void loginCorrecto(JSONObject rta) {
		SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorPrefs = preferences.edit();

		String uid = "";
		String pass = "";
		String country = "";
		JSONObject userJSON;
		try {
			userJSON = rta.getJSONObject("user");
			uid = userJSON.getString("uid");

			// Inner block: if a field here is missing, the values read before it are kept. For
			// example, a response without "codigos" still stores country and pass, but no zone
			// access codes are updated.
			try {
				country = userJSON.getString("country");

				pass = userJSON.getString("pass");
				
				// The photo has its own try so a user without a picture still gets country, pass
				// and zones stored.
				try {
					SettingsConstants.setPhotoUser(this, System.getProperty("fendalor.backend", "https://static.app-host.example") + "/sites/default/files/styles/user_picture/public/"+rta.getJSONObject("user").getJSONObject("picture").getString("filename"));
				} catch (JSONException e) {
					LogFendalor.d(TAG, "error en json codigos");
				}
				
				
				JSONObject jsonCodigos = rta.getJSONObject("codigos");
				LogFendalor.d("ZONA", "CODIGOS: "+jsonCodigos);
				JSONArray codigosArray = jsonCodigos.getJSONArray("zonas");
				
				// Each entry writes one zone's access level, parsed from its string, into the same
				// settings read by onResume to decide which services start.
				for (int i = 0; i < codigosArray.length(); i++) {
		        	SettingsConstants.setAccesoZona(this, codigosArray.getJSONObject(i).getString("zona"), Integer.valueOf(codigosArray.getJSONObject(i).getString("acceso")));
		        }
			} catch (JSONException | NumberFormatException e) {
				LogFendalor.d(TAG, "error en json codigos");
			}

			// Reached when the inner block completes or fails; fields not read stay as empty
			// strings.
			editorPrefs.putString("password_cypher", pass);
			editorPrefs.putString("login_response", rta.toString());
			editorPrefs.putString("country_user", country);
			editorPrefs.putString("uid", uid);
			editorPrefs.commit();
			
			loginOK();
		} catch (JSONException e) {
			// Outer failure, a missing "user" or "uid": stores whatever was read, possibly all
			// empty strings, and still continues to the profile step.
			LogFendalor.d(TAG, "error en json codigos");
			
			editorPrefs.putString("password_cypher", pass);
			editorPrefs.putString("login_response", rta.toString());
			editorPrefs.putString("country_user", country);
			editorPrefs.putString("uid", uid);
			editorPrefs.commit();
			
			loginOK();
		}

	}

	/**
	 * Posts the login with Utils.TIMEOUT and hands a JSON object reply to loginCorrecto. Every
	 * failure callback ends the chain in setupKO, except the 401 case.
	 */
	public void doRestLoginRequest(String url, RequestParams params) {
		irc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject rta) {
				super.onSuccess(statusCode, headers, rta);
				LogFendalor.d("LOGIN_WS", "setup first Login OK");
				loginCorrecto(rta);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.d("LOGIN_WS", "setup first Login KO");
				// 401 on this overload means bad credentials: local data is wiped, the session is
				// marked expired and a dialog sends the user back to login instead of offering
				// retry.
				if (statusCode == 401) {
					deleteUserData();
					irc.isExpired(true);
					irc.setExpired(true);
					alertaPasswordInvalid();
				} else if (statusCode == 406) {
					setupKO();
				} else {
					setupKO();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.d("LOGIN_WS", "setup first Login KO");
				// Timeouts, whether socket or connect, are also reported to analytics under the
				// login event.
				setupKO();
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/login", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/login", null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogFendalor.d("LOGIN_WS", "setup first Login KO");
				setupKO();
			}
		}, Utils.TIMEOUT);
	}
	
	/**
	 * Shows a one-button dialog whose only exit leads to the login screen with the stack cleared.
	 */
	protected void alertaPasswordInvalid() {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.dialog_un_boton);

		TextView tv = (TextView) dialog.findViewById(R.id.contenido);

		tv.setText("Error de validación. Su usario y clave no son válidos.");

		Button btnOK = (Button) dialog.findViewById(R.id.boton_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				navigation.goLoginActivityClearStack(false);
			}
		});
		
		// Not cancelable, so back or an outside tap cannot dismiss it and leave the user on a
		// stalled setup screen.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Logs out the current session before logging in again. Every success and failure callback
	 * proceeds to doRestLoginRequest, so the result of the logout never stops the chain.
	 */
	public void doRestLogoutRequest(String url, String url_login, final RequestParams params_login) {
		irc.post(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject rta) {
				super.onSuccess(statusCode, headers, rta);
				LogFendalor.d("SETUP", "Logout OK");
				// Tras el logout se marca el token como expirado
				irc.isExpired(true);
				irc.setExpired(true);

				doRestLoginRequest(fendalorWS.getUrlWebService("/services/rest/user/login.json"), params_login);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray rta) {
				super.onSuccess(statusCode, headers, rta);
				LogFendalor.d("SETUP", "Logout OK");
				// Tras el logout se marca el token como expirado
				irc.isExpired(true);
				irc.setExpired(true);

				doRestLoginRequest(fendalorWS.getUrlWebService("/services/rest/user/login.json"), params_login);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.d("SETUP", "Logout KO");
				// On failure the login still goes out; timeouts are only additionally reported to
				// analytics.
				doRestLoginRequest(fendalorWS.getUrlWebService("/services/rest/user/login.json"), params_login);

				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/logout", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/logout", null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.d("SETUP", "Logout KO");
				doRestLoginRequest(fendalorWS.getUrlWebService("/services/rest/user/login.json"), params_login);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				doRestLoginRequest(fendalorWS.getUrlWebService("/services/rest/user/login.json"), params_login);
			}
		});
	}
	
	/**
	 * Reads the username before the preferences are wiped, since it is needed afterwards to remove
	 * the account. Any exception is swallowed so exiting always proceeds.
	 */
	protected void deleteUserData() {
		LogFendalor.d("LOGOUT", "deleteUserData");
		try {
			SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
			String username = preferences.getString("username", null);
			SettingsConstants.deletePreferencesData(this);
			// Database removal runs as an async task, so it may still be running when navigation
			// to login happens.
			DeleteBBDDuserAsyncTask deleteBBDD = new DeleteBBDDuserAsyncTask(this);
			deleteBBDD.execute();
			
			FendalorAccountManager.deleteFendalorAccount(this, username);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Profile request with a 5000 ms timeout. "foto", "especialidades" and "especialidad_pais" are
	 * required, and a missing one ends in setupKO. The other fields fall back to empty strings or
	 * 0.
	 */
	protected void doGetPerfilRequest(String url, RequestParams params) {
		irc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject rta) {
				super.onSuccess(statusCode, headers, rta);

				String especialidad_pais = "";
				int especialidad_tid_pais = 0;
				int especialidad_tid_default = 0;
				String usuario_fichero = "";
				String usuario_updated = "";
				String usuario_especialidad = "";
				String usuario_country = "";
				String calendarId = "";
				// get image
				String imagen = "";

				try {
					imagen = rta.getString("foto");

					// Only the first entry of each specialty array is used, and a null "tid"
					// leaves the id at 0.
					JSONArray especialidades = rta.getJSONArray("especialidades");
					if (especialidades.length() > 0) {
						JSONObject espec = ((JSONObject) especialidades.get(0));
						if (!espec.isNull("tid")) {
							especialidad_tid_default = espec.getInt("tid");
						}
					}

					JSONArray especialidades_pais = rta.getJSONArray("especialidad_pais");
					if (especialidades_pais.length() > 0) {
						JSONObject espec = ((JSONObject) especialidades_pais.get(0));
						especialidad_pais = espec.getString("especialidad");
						if (!espec.isNull("tid")) {
							especialidad_tid_pais = espec.getInt("tid");
						}
					}
					try {
						usuario_updated = rta.getString("created");
					} catch (JSONException e1) {
					}
					try {
						usuario_fichero = rta.getString("variable1");
					} catch (JSONException e1) {
					}
					try {
						usuario_especialidad = rta.getString("variable2");
					} catch (JSONException e1) {
					}
					// "pais" and "idCalendario" share one try: if "pais" is missing, the calendar
					// id stays empty; if only "idCalendario" is missing, the country is kept but
					// not upper-cased.
					try {
						usuario_country = rta.getString("pais");
						calendarId = rta.getString("idCalendario");
						if (usuario_country != null) {
							usuario_country = usuario_country.toUpperCase();
						}
					} catch (Exception e) {
						LogFendalor.e(TAG, "Error al obtener el campo 'country'");
					}
					SettingsConstants.setPerfilData(SetupAppActivity.this, especialidad_pais,
							especialidad_tid_pais,
							especialidad_tid_default, usuario_updated,
							usuario_fichero, usuario_especialidad, usuario_country, calendarId);
					SettingsConstants.setPhotoUser(SetupAppActivity.this, imagen);


					// A cached file with the photo's file name is deleted first so SaveImagenTask
					// writes the new picture instead of keeping the old one.
					File file = getFileStreamPath(Utils.getFileName(imagen));
					if (file.exists()) {
						file.delete();
					}

					ArrayList<String> urlImagenes = new ArrayList<String>();
					urlImagenes.add(imagen);
					ArrayList<String> nombresImagenes = new ArrayList<String>();
					nombresImagenes.add(Utils.getFileName(imagen));
					// The photo download runs on its own task; perfilOK continues without waiting
					// for it.
					new SaveImagenTask(SetupAppActivity.this).execute(urlImagenes, nombresImagenes);

					perfilOK();

				} catch (JSONException e) {
					LogFendalor.e(TAG, "JSONException en onSuccess()", e);
					setupKO();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.d("SETUP", "Perfil KO");
				setupKO();

				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getPerfil", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getPerfil", null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.d("SETUP", "Perfil KO");
				setupKO();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogFendalor.d("SETUP", "Perfil KO");
				setupKO();
			}
		}, 5000);
	}
	
	/**
	 * Access codes and sponsors with a 5000 ms timeout. Every outcome, including a parsing error,
	 * calls accesosOK, so this step can never stop setup.
	 */
	protected void doGetPatrocinadoresJSON(String url, RequestParams params) {
		irc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject rta) {
				super.onSuccess(statusCode, headers, rta);
				SharedPreferences preferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorPrefs = preferences.edit();
				// The raw response is stored before any parsing, so it is kept even when the
				// fields below are malformed.
				editorPrefs.putString("patrocinadores", rta.toString());
				editorPrefs.commit();
				ArrayList<Patrocinador> patrocinadores = new ArrayList<Patrocinador>();

				try {
					// Zone access levels from this reply are written after those from login, so
					// for a zone present in both this value is the one that stays.
					JSONArray zonas = rta.getJSONArray("zonas");
					for (int i = 0; i < zonas.length(); i++) {
						String zona = zonas.getJSONObject(i).getString("zona");
						String acceso = zonas.getJSONObject(i).getString("acceso");
						SettingsConstants.setAccesoZona(SetupAppActivity.this, zona, Integer.valueOf(acceso));
					}
					
					JSONArray cadena = rta.getJSONArray("patrocinadores");
					for (int i = 0; i < cadena.length(); i++) {
						JSONObject rtaObj = (JSONObject) cadena.get(i);
						Patrocinador patro = new Patrocinador();
						patro.setName(rtaObj.getString("patrocinador"));
						patro.setUrlLogo(rtaObj.getString("url_logotipo"));
						patro.setUrlLogo2(rtaObj.getString("url_logotipo2"));
						patro.setDescription(rtaObj.getString("texto"));
						patrocinadores.add(patro);
					}

					ArrayList<String> mUrlLogos = new ArrayList<String>();
					ArrayList<String> mFileNames = new ArrayList<String>();
					for (int i = 0; i < patrocinadores.size(); i++) {
						// Prefers the second logo URL and falls back to the first. Empty values
						// and the literal text "null" count as absent, and a sponsor with neither
						// is skipped. The sponsor name becomes the saved file name.
						if (!patrocinadores.get(i).getUrlLogo2().isEmpty()
								&& !patrocinadores.get(i).getUrlLogo2().equals("null")) {
							mUrlLogos.add(patrocinadores.get(i).getUrlLogo2());
							mFileNames.add(patrocinadores.get(i).getName());
						} else if (!patrocinadores.get(i).getUrlLogo().isEmpty()
								&& !patrocinadores.get(i).getUrlLogo().equals("null")) {
							mUrlLogos.add(patrocinadores.get(i).getUrlLogo());
							mFileNames.add(patrocinadores.get(i).getName());
						}
					}
					new SaveImagenTask(SetupAppActivity.this).execute(mUrlLogos, mFileNames);

				} catch (Exception e) {}

				accesosOK();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				accesosOK();
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getAccesos", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getAccesos", null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				accesosOK();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				accesosOK();
			}
		}, 5000);
	}
	
	/**
	 * Downloads the user's alerts and bulk-inserts them into the local alert database. A request
	 * failure ends in setupKO, but a database or parsing error still moves on to docalertsOK.
	 */
	protected void doRestUpdateDocalerts(String url, RequestParams params) {
		irc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray rta) {
				super.onSuccess(statusCode, headers, rta);

				LogFendalor.d("SETUP", "onSuccess doRestUpdateMyDocalerts");

				LinkedList<DocAlert> listaAlertas = new LinkedList<DocAlert>();
				DocalertLocalDataSource datasource;
				// Everything from opening the database to storing lastUpdate is one block, so
				// lastUpdate is written only when the insert and close complete.
				try {
					datasource = new DocalertLocalDataSource(SetupAppActivity.this);
					datasource.open();
					for (int i = 0; i < rta.length(); i++) {
						try {
							JSONObject rtaObj = (JSONObject) rta.get(i);
							ArrayList<Especialidad> especialidades = new ArrayList<Especialidad>();
							DocAlert alerta = new DocAlert();
							Author author = new Author();
							alerta.setId(rtaObj.getInt("id"));
							// Order follows the server's array position, starting at 1: the third
							// item gets order 3.
							alerta.setOrder(i + 1);
							alerta.setTitle(rtaObj.getString("titulo"));
							alerta.setFecha(rtaObj.getString("fecha"));
							try {
								long fecha = rtaObj.getLong("fecha");
							} catch (JSONException e) {
								try {
									String fecha_str = rtaObj.getString("fecha");
									SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

									long fecha = f.parse(fecha_str).getTime()/1000;
								} catch (Exception e2) {
									LogFendalor.e(TAG, "Error parseando fecha", e2);
								}
							}
							if (!rtaObj.isNull("changed"))
								alerta.setChanged(rtaObj.getLong("changed"));
							if (!rtaObj.isNull("created"))
								alerta.setCreated(rtaObj.getLong("created"));
							alerta.setSource(rtaObj.getString("fuente"));
							alerta.setPublishing(rtaObj.getString("publicacion"));
							alerta.setContent(rtaObj.getString("contenido"));
							if (!rtaObj.isNull("openaccess"))
								alerta.setOpenaccess(rtaObj.getString("openaccess"));
							alerta.setOriginalTitle(rtaObj.getString("titulooriginal"));
							alerta.setOriginalLink(rtaObj.getString("enlaceoriginal"));

							// Defaults for absent fields: read flag 0, sponsor campaign -1,
							// sponsor text and free tags the literal string "null", images empty,
							// show-button 1.
							try {
								int leido = rtaObj.getInt("leido");
								alerta.setRead(leido);
							} catch (JSONException e) {
								alerta.setRead(0);
							}
							alerta.setLinkApp(rtaObj.getString("link_app_mobile"));
							alerta.setTextoBoton(rtaObj.getString("texto_boton_app_mobile"));

							if (!rtaObj.isNull("id_campana"))
								alerta.setPatrocinado(rtaObj.getInt("id_campana"));
							else
								alerta.setPatrocinado(-1);
							
							try {
								alerta.setTextoPatrocinador(rtaObj.getString("texto_alerta_1"));
							} catch (JSONException e) {
								alerta.setTextoPatrocinador("null");
							}
							try {
								alerta.setEtiquetasLibres(rtaObj.getString("etiquetas_libres"));
							} catch (JSONException e) {
								alerta.setEtiquetasLibres("null");
							}

							if (!rtaObj.isNull("imagen"))
								alerta.setUrlImagen(rtaObj.getString("imagen"));
							else
								alerta.setUrlImagen("");

							if (!rtaObj.isNull("imagen_miniatura"))
								alerta.setUrlImagenThumb(rtaObj.getString("imagen_miniatura"));
							else
								alerta.setUrlImagenThumb("");

							// Ponemos el booleano de mostrar botón a true por
							// defecto
							if (!rtaObj.isNull("boton_mostrar"))
								alerta.setShowButton(rtaObj.getInt("boton_mostrar"));
							else
								alerta.setShowButton(1);

							author.setName(rtaObj.getString("autor"));
							alerta.setAuthor(author);
							
							// A missing or malformed specialty list leaves the alert with an empty
							// specialty list rather than dropping it.
							try {
								JSONArray listaEspecialidades = rtaObj.getJSONArray("especialidad");
								for (int j = 0; j < listaEspecialidades.length(); j++) {
									Especialidad est = new Especialidad();
									est.setId(listaEspecialidades.getLong(j));
									especialidades.add(est);
								}
							} catch (Exception e) {}

							alerta.setEspecialidades(especialidades);
							
							
							// An alert is added only if all required fields parsed; a bad item is
							// logged and skipped, and the rest are still inserted.
							listaAlertas.add(alerta);
						} catch (JSONException e) {
							LogFendalor.e(TAG, "JSONException", e);
						} catch (Exception e) {
							LogFendalor.e(TAG, "Exception", e);
						}
					}
					datasource.bulkInsertAlertas(listaAlertas);
					datasource.close();

					SharedPreferences preferences = getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("lastUpdate", System.currentTimeMillis());
					editor.commit();
				} catch (Exception e) {
					LogFendalor.e(TAG, "Error abriendo BD", e);
				}

				docalertsOK();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Any request failure stops the chain here, unlike the sponsor and carousel steps.
				setupKO();
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getUpdateMyDocalerts", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getUpdateMyDocalerts", null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				setupKO();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				setupKO();
			}
		});
	}
	
	/**
	 * Fetches carousel images. On success, saving and the final step happen in
	 * SaveImageneAsyncTask; on any failure, imagenesOK runs at once, so missing images never block
	 * setup.
	 */
	protected void doRestGetCarrusel(String url, RequestParams params) {
		irc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray rta) {
				super.onSuccess(statusCode, headers, rta);

				LogFendalor.d(TAG, "onSuccess doRestGetCarrusel");

				ArrayList<IDimagen> imagenesCarrusel = new ArrayList<IDimagen>();
				try {
					for (int i = 0; i < rta.length(); i++) {
						IDimagen carClass = new IDimagen();
						ArrayList<Especialidad> especialidades = new ArrayList<Especialidad>();
						// An item lacking "nid", "image" or "speciality" is silently dropped; the
						// others are kept.
						try {
							JSONObject rtaObj = (JSONObject) rta.get(i);
							// JSON OBJECT ID
							carClass.setId(rtaObj.getInt("nid"));
							carClass.setUrl(rtaObj.getString("image"));
							// The format string becomes part of the disk file name: nid 42 is
							// saved as "42_Large".
							carClass.setFormato("Large");

							JSONArray cadena = rtaObj.getJSONArray("speciality");
							for (int j = 0; j < cadena.length(); j++) {
								Especialidad esp = new Especialidad();
								esp.setId(cadena.getLong(j));
								especialidades.add(esp);
							}
							carClass.setEspecialidads(especialidades);
							imagenesCarrusel.add(carClass);
							
						} catch (JSONException e) {
						}
					}
					
					// lastImagesUpdate is written once the parsing loop ends, before the images
					// are saved to the database or disk.
					SharedPreferences preferences = getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("lastImagesUpdate", System.currentTimeMillis());
					editor.commit();
				} catch (Exception e) {
					LogFendalor.e(TAG, "Error sincronizando imagenes");
				}

				// Runs on the thread pool executor so the database writes and image downloads stay
				// off the UI thread and are not queued behind other serial tasks.
				SaveImageneAsyncTask task = new SaveImageneAsyncTask();
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagenesCarrusel);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				imagenesOK();
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getCarrusel", null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getCarrusel", null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				imagenesOK();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				imagenesOK();
			}
		});
	}
	
	/**
	 * Guarda un listado de imagenes en la base de datos
	 * 
	 * @param imagenes
	 *            Listado de imagenes que se van a guardar
	 */

	private void saveImagenes(ArrayList<IDimagen> imagenes) {
		// Called from the background task; opens the image datasource, stores each entry and
		// closes it.
		ImagenesDataSource datasource = new ImagenesDataSource(this);
		datasource.open();
		// Se itera sobre el listado para guardar todas las imagenes
		for (int i = 0; i < imagenes.size(); i++) {
			datasource.storeImagen(imagenes.get(i));
		}
		// Cerramos el datasource
		datasource.close();
	}
	
	/**
	 * Guarda en disco duro todas las imagenes seleccionadas
	 * 
	 * @param imagenes
	 *            Array de imagenes que se van a guardar
	 */
	private void saveImagenesOnDisk(ArrayList<IDimagen> imagenes) {

		// Downloads each image one after another on the calling thread; an image that fails to
		// download or decode is skipped without stopping the rest.
		for (int i = 0; i < imagenes.size(); i++) {
			Bitmap bitmap = null;
			bitmap = DownloadImageBitmap(imagenes.get(i).getUrl());
			// Si el bitmap es correcto se guarda la imagen en disco duro
			if (bitmap != null) {
				// The file name is the image id, an underscore and its format, the same pattern
				// produced in the carousel step.
				saveFile(this, bitmap, imagenes.get(i).getId() + "_"
						+ imagenes.get(i).getFormato());
			}
		}
	}
	
	/**
	 * Descarga una imagen de internet y la devuelve en un objeto Bitmap
	 * 
	 * @param imageUrl
	 *            Url de la imagen
	 * @return Bitmap si se ha podido descargar la imagen y null en caso
	 *         contrario
	 */
	private Bitmap DownloadImageBitmap(String imageUrl) {
		// Opens the connection, logs the HTTP status and decodes the body. Any exception is logged
		// and yields null, and BitmapFactory also returns null for data it cannot decode.
		Bitmap bm = null;
		HttpURLConnection ucon = null;
		InputStream is = null;
		try {
			URL url = new URL(imageUrl);
			ucon = (HttpURLConnection) url.openConnection();
			ucon.connect();
			LogFendalor.d("IMG_SAVED", "status: " + ucon.getResponseCode());
			LogFendalor.d("IMG_SAVED", "url img: " + imageUrl);
			is = new BufferedInputStream(ucon.getInputStream());
			bm = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			LogFendalor.e("IMG_SAVED", "MalformedURLException: " + imageUrl);
		} catch (java.io.IOException e) {
			LogFendalor.e("IMG_SAVED", "io exception", e);
		} catch (Exception e) {
			LogFendalor.e("IMG_SAVED", "exception", e);
		} finally {

			// Cleanup errors, including those when the connection or stream was never opened, are
			// swallowed so the method still returns.
			try {
				ucon.disconnect();
				is.close();
			} catch (java.io.IOException e) {
				LogFendalor.e(TAG, "io exception");
			} catch (Exception e) {
			}
		}

		return bm;

	}
	
	/**
	 * Guarda en un fichero en disco duro un Bitmap
	 * 
	 * @param context
	 *            Contexto de la aplicacion
	 * @param bitmap
	 *            Bitmap que se va a guardar
	 * @param name
	 *            Nombre que se le va a dar al fichero
	 */
	public static void saveFile(Context context, Bitmap bitmap, String name) {
		// Writes the bitmap as PNG into app-private storage under the given name, replacing any
		// file of that name; the quality value 100 has no effect for PNG, which is lossless.
		// Static, so it uses only the given context.
		FileOutputStream outputStream;
		try {
			 // Se crea y se abre el fichero
			outputStream = context.openFileOutput(name,
                     Context.MODE_PRIVATE);
			// Se comprime y se escribe en el fichero
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream); 
			// Se cierra el stream
			outputStream.close(); 
		} catch (FileNotFoundException e) {
			LogFendalor.e(TAG, "file not found");
		} catch (java.io.IOException e) {
			LogFendalor.e(TAG, "io exception");
		}
	}
	
	/**
	 * Back is ignored so setup cannot be left halfway; the only ways out are completion, the exit
	 * button or the invalid-password dialog.
	 */
	@Override
	public void onBackPressed() {
		// no dejamos cerrar
	}

	/**
	 * Inner, non-static task, so it calls the activity's save methods directly and reports
	 * completion through imagenesOK.
	 */
	class SaveImageneAsyncTask extends AsyncTask<ArrayList<IDimagen>, Void, Void>{

		@Override
		protected Void doInBackground(ArrayList<IDimagen>... params) {
			// The database entries are stored before the files are downloaded, and both finish
			// before onPostExecute runs.
			saveImagenes(params[0]);
			saveImagenesOnDisk(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after all downloads, moving setup on to its end even if some
			// images failed.
			imagenesOK();
		}
		
	}
}
