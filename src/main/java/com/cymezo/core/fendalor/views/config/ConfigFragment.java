/*
 * Shows the app's settings screen and runs the actions offered there: it reads stored preferences
 * and package info to label the database, tool and app versions, toggles push notifications, opens
 * the profile and web pages, and logs the user out. Tapping update first sets appName and
 * appVersion from the user's country, then checkVersionBBDD posts them to the version service. The
 * response fills the static appData map and filesUpdateDB, and processDBData then runs SQL
 * updates, offers a download or reports the database as current. Logout posts to the logout
 * service and, whatever the outcome, clears user data and returns to the start activity. Separate
 * download services for the vaccine and acne modules are started from their rows or from the
 * update button.
 */
package com.cymezo.core.fendalor.views.config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.account.FendalorAccountManager;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.task.DeleteBBDDuserAsyncTask;
import com.cymezo.core.fendalor.common.ui.FendalorWebviewFragment;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.download.DownloadActivity;
import com.cymezo.core.fendalor.views.download.ExecuteSQLsentencesTask;
import com.cymezo.core.fendalor.views.downloadVersion1.DownloadSemiActivity;
import com.cymezo.core.fendalor.views.perfil.PerfilUsuario;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the update, logout, profile, about, editors and terms
 * views, so onClick dispatches on the view id.
 */
public class ConfigFragment extends FendalorFragment implements OnClickListener {

	protected static final String TAG = "ConfigFragment";

	/**
	 * Request values for the version check, set by getDataByCountry or getDataByCountrySemi; they
	 * stay empty until the update button runs one of those.
	 */
	private String appName = "";
	private String appVersion = "";
	/**
	 * Set alongside appName and appVersion: 240001 for the regular build and 230001 for the semi
	 * build.
	 */
	private int minDbVersion = 0;
	/**
	 * Last database version known to the device, read from versionPrefs in onCreateView; it is
	 * sent as versiondb and compared with the server's versiondb in processDBData.
	 */
	private String savedVersionDb = "";
	/**
	 * Progress dialog shown while the version request runs; every response path of
	 * doRestCheckUpdatesRequest tries to dismiss it.
	 */
	private ProgressDialog dialog;
	/**
	 * Gets one map per entry in the response's update array (version_origen, version_destino, url,
	 * changed) and is handed to ExecuteSQLsentencesTask.
	 */
	private ArrayList<HashMap<String, String>> filesUpdateDB = new ArrayList<HashMap<String, String>>();

	private AlertDialog alertDialog;

	/**
	 * Static, so its contents outlive this instance; it is filled from the version response and
	 * sent whole as the appData extra to the download activity.
	 */
	public static HashMap<String, String> appData = new HashMap<String, String>();

	/**
	 * Kept as a field so onClick can disable it during an online logout and onActivityCreated can
	 * enable it.
	 */
	private Button btnCerrarSesion;

	/**
	 * Filled by getBanners in onActivityCreated, once the view exists.
	 */
	private ImageView banner;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Needed so that onCreateOptionsMenu is called for this fragment.
		this.setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.config_view, container, false);

		String titulo = getResources().getString(R.string.ID_0510_configuracion);

		// A title argument, when present, overrides the default settings title; a bundle without
		// it falls back to the same default.
		if (getArguments() != null) {
			titulo = getArguments().getString("title", getResources().getString(R.string.ID_0510_configuracion));
		}

		// Failures setting the toolbar title are ignored, so the rest of the screen still builds.
		try {
			setTitleToolbar(titulo);
		} catch (Exception e1) {
		}

		TextView bbdd = (TextView) view.findViewById(R.id.txt_bbdd);
		TextView upDate = (TextView) view.findViewById(R.id.txt_update_date);

		TextView version = (TextView) view.findViewById(R.id.txt_version);
		TextView versionHerr = (TextView) view.findViewById(R.id.txt_version_herr);

		// The tool version comes from the bundled Index.html, parsed in getHerrVersion.
		versionHerr.setText(getHerrVersion());

		((RelativeLayout) view.findViewById(R.id.ir_perfil)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.acerca_de)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.editores)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.terminos)).setOnClickListener(this);

		LinearLayout llPush = (LinearLayout) view.findViewById(R.id.ll_push);
		LinearLayout llSuscNightly = (LinearLayout) view.findViewById(R.id.suscripcion);
		LinearLayout ll_info = (LinearLayout) view.findViewById(R.id.ll_info);

		llSuscNightly.setVisibility(View.GONE);

		// Menú para las impresiones especiales
		if (Utils.getApplicationName(getActivity()).equals("com.taldedor.android.stwidoctus.idoctussemi")) {
			// The semi build hides the push row and shows the info row; every other build does the
			// opposite.
			llPush.setVisibility(View.GONE);
			ll_info.setVisibility(View.VISIBLE);
		} else {
			llPush.setVisibility(View.VISIBLE);
			ll_info.setVisibility(View.GONE);
		}

		Button btnActualizarBD = (Button) view.findViewById(R.id.btn_update);
		btnCerrarSesion = (Button) view.findViewById(R.id.btn_logout);

		btnActualizarBD.setOnClickListener(this);
		btnCerrarSesion.setOnClickListener(this);

		// The push setting defaults to true when it was never stored, so notifications start
		// enabled.
		boolean notications = getActivity().getSharedPreferences("appPreferences", Context.MODE_PRIVATE).getBoolean("pushNotif", true);
		Switch sw = (Switch) view.findViewById(R.id.switch_push);

		sw.setChecked(notications);

		sw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences prefs = getActivity().getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// commit writes synchronously, so the value is stored before the trace event is
				// sent.
				editor.putBoolean("pushNotif", isChecked);
				editor.commit();
				/**
				 * Traza
				 */
				sendTrazaEvent("/Configuracion/Evento/Recibir notificaciones", null);
			}
		});

		// An empty vaccine version means no module database version has been recorded yet.
		String savedVersionDbVacunas = getActivity().getSharedPreferences("vacunasPreferences", Context.MODE_PRIVATE).getString("vacunasVersionDB", "");
		LinearLayout llBBDName_vacunas = (LinearLayout) view.findViewById(R.id.ll_bbdd_vacunas);
		llBBDName_vacunas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the vaccine download service only when the access code for modulo_vacunas
				// is 1 and isMyServiceRunning reports no DownloadProcessService.
				if (SettingsConstants.getAccesoZonaCodigo(ConfigFragment.this.getActivity(), "modulo_vacunas") == 1 && !isMyServiceRunning("DownloadProcessService")) {
					Intent intent = new Intent("com.cymezo.android.apps.fendalor.vacunas.DW_SERVICE");
					// setPackage limits the action intent to this app's own package, which Android
					// requires when starting a service from an intent without a component.
					intent.setPackage(ConfigFragment.this.getActivity().getPackageName());
					ConfigFragment.this.getActivity().startService(intent);
				}
			}
		});
		TextView bbdName_vacunas = (TextView) view.findViewById(R.id.txt_bbdd_vacunas);
		// Row visibility is decided only when access is 1: hidden for an empty stored version,
		// shown with the version otherwise; without access the row keeps the visibility from the
		// layout.
		if (SettingsConstants.getAccesoZonaCodigo(ConfigFragment.this.getActivity(), "modulo_vacunas") == 1) {
			if (savedVersionDbVacunas.isEmpty()) {
				llBBDName_vacunas.setVisibility(View.GONE);
			} else {
				llBBDName_vacunas.setVisibility(View.VISIBLE);
				bbdName_vacunas.setText(savedVersionDbVacunas);
			}
		}

		String savedVersionDbAcne = getActivity().getSharedPreferences("acnePreferences", Context.MODE_PRIVATE).getString("acneVersionDB", "");
		LinearLayout llBBDName_acne = (LinearLayout) view.findViewById(R.id.ll_bbdd_acne);
		llBBDName_acne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same gating as the vaccine row, using the acne access code and
				// DownloadAcneProcessService.
				if (SettingsConstants.getAccesoZonaCodigo(ConfigFragment.this.getActivity(), "acne") == 1 && !isMyServiceRunning("DownloadAcneProcessService")) {
					Intent intent = new Intent("com.cymezo.android.apps.fendalor.acne.DW_SERVICE");
					intent.setPackage(ConfigFragment.this.getActivity().getPackageName());
					ConfigFragment.this.getActivity().startService(intent);
				}
			}
		});
		TextView bbdName_acne = (TextView) view.findViewById(R.id.txt_bbdd_acne);
		// Same rule as the vaccine row, showing the stored acne version when one exists.
		if (SettingsConstants.getAccesoZonaCodigo(ConfigFragment.this.getActivity(), "acne") == 1) {
			if (savedVersionDbAcne.isEmpty()) {
				llBBDName_acne.setVisibility(View.GONE);
			} else {
				llBBDName_acne.setVisibility(View.VISIBLE);
				bbdName_acne.setText(savedVersionDbAcne);
			}
		}

		// Leemos la última versión de BBDD conocida por el dispositivo
		SharedPreferences userPrefs = getActivity().getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);

		// Defaults to an empty string when no version has been saved.
		savedVersionDb = userPrefs.getString("savedVersionDb", "");

		long lastUpdate = userPrefs.getLong("lastDBUpdate", 0);

		// A stored time of 0 means there was never an update and shows ---; otherwise the epoch
		// milliseconds are formatted with the pattern dd-MM-yyyy HH:mm in the device's default
		// time zone.
		upDate.setText(lastUpdate == 0 ? "---" : new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(lastUpdate)));
		bbdd.setText(savedVersionDb);

		// Leemos la versión de la aplicación
		String userCountry = SettingsConstants.getCountryUser(getActivity());
		String name = "";

		// Menú para las impresiones especiales
		if (Utils.getApplicationName(getActivity()).equals("com.taldedor.android.stwidoctus.idoctussemi")) {
			// The semi build uses a fixed version label; the regular build reads the installed
			// versionName.
			name = getAppVersionSemi(userCountry);
		} else {
			name = getAppVersion(userCountry);
		}

		try {
			// versionCode is appended as r plus the code; for versionName 2.4.1, country MX and
			// versionCode 57 the label reads v2.4.1 MXGP r57.
			String versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode + "";
			version.setText(name + " " + "r" + versionCode);
		} catch (Exception ex) {
			// If the package lookup fails, only the name label is shown.
			version.setText(name);
		}

		banner = (ImageView) view.findViewById(R.id.banner);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// btnCerrarSesion was assigned in onCreateView, which runs before this callback, so it is
		// not null here.
		super.onActivityCreated(savedInstanceState);

		// Makes the logout button start enabled each time; onClick disables it while an online
		// logout request is pending.
		btnCerrarSesion.setEnabled(true);

		// Obtenemos el banner de Configuración
		getBanners(banner, "/Configuracion", null);
	}

	/**
	 * Add items to action bar
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater mflater) {
		// Clears existing entries before inflating menu_home, so the items are not added on top of
		// menus already present.
		menu.clear();
		mflater.inflate(R.menu.menu_home, menu);
		super.onCreateOptionsMenu(menu, mflater);
	}

	/**
	 * Lee la versión de las herramientas desde el Index.html de los assets.
	 * 
	 * @return String
	 */
	private String getHerrVersion() {

		// The semi build reads its page from fendaLorHTML, others from herramientas.
		String path = Utils.getApplicationName(getActivity()).equals("com.taldedor.android.stwidoctus.idoctussemi") ? "fendaLorHTML/Index.html" : "herramientas/Index.html";
		// Fallback returned when the asset can't be opened or no line contains <h2.
		String decimalVersion = "179";

		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open(path), "UTF-8"));

			// do reading, usually loop until end of file reading
			String mLine = null;
			// Only the first line containing <h2 is used; reading stops there.
			while ((mLine = reader.readLine()) != null) {

				if (mLine.contains("<h2")) {
					// Adding 7 skips the seven characters of Versión: for <h2>Versión 180</h2> the
					// start is 4 + 7 = 11 and the end 15, giving " 180" with its leading space.
					decimalVersion = mLine.substring(mLine.indexOf("Versi\u00f3n") + 7, mLine.indexOf("</h2>"));
					break;
				}
			}
		} catch (IOException e) {
		} finally {
			// The reader is closed in finally whether or not the read succeeded; errors on close
			// are ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return decimalVersion;
	}

	/**
	 * @param userCountry
	 * @return String
	 */
	private String getAppVersion(String userCountry) {
		// Fallback label, used only when the package info lookup throws.
		String version = "2.4.000";

		try {

			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

		} catch (Exception ex) {

		}

		// Country codes are compared case-sensitively here, unlike the equalsIgnoreCase checks in
		// getDataByCountry; null or any other code gets the INTGP suffix, so country FR with
		// versionName 2.4.1 gives v2.4.1 INTGP.
		if (userCountry != null && userCountry.equals("ES")) {
			version = "v" + version + " ESGP";
		} else if (userCountry != null && userCountry.equals("MX")) {
			version = "v" + version + " MXGP";
		} else if (userCountry != null && userCountry.equals("CO")) {
			version = "v" + version + " COGP";
		} else if (userCountry != null && userCountry.equals("BR")) {
			version = "v" + version + " BRGP";
		} else {
			version = "v" + version + " INTGP";
		}

		return version;
	}

	/**
	 * @return String
	 */
	private String getAppVersionSemi(String userCountry) {
		// Fixed version for the semi build; the suffix rules match getAppVersion.
		String version = "2.3.0";

		if (userCountry != null && userCountry.equals("ES")) {
			version = "v" + version + " ESGP";
		} else if (userCountry != null && userCountry.equals("MX")) {
			version = "v" + version + " MXGP";
		} else if (userCountry != null && userCountry.equals("CO")) {
			version = "v" + version + " COGP";
		} else if (userCountry != null && userCountry.equals("BR")) {
			version = "v" + version + " BRGP";
		} else {
			version = "v" + version + " INTGP";
		}

		return version;
	}

	@Override
	public void onClick(View v) {

		// The update button sets appName, appVersion and minDbVersion before checkVersionBBDD
		// reads them; reversing the order would post the previous or empty values.
		if (v.getId() == R.id.btn_update) {

			// Impresiones semitestadas
			if (Utils.getApplicationName(getActivity()).equals("com.taldedor.android.stwidoctus.idoctussemi")) {
				getDataByCountrySemi();
			} else {
				getDataByCountry();
			}

			// The module download services below are started right after the request is sent, not
			// after it answers.
			checkVersionBBDD();

			// Same access and running-service checks as the vaccine and acne rows in onCreateView.
			if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "modulo_vacunas") == 1 && !isMyServiceRunning("DownloadProcessService")) {
				Intent intent = new Intent("com.cymezo.android.apps.fendalor.vacunas.DW_SERVICE");
				intent.setPackage(getActivity().getPackageName());
				getActivity().startService(intent);
			}

			if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "acne") == 1 && !isMyServiceRunning("DownloadAcneProcessService")) {
				Intent intent = new Intent("com.cymezo.android.apps.fendalor.acne.DW_SERVICE");
				intent.setPackage(getActivity().getPackageName());
				getActivity().startService(intent);
			}

		} else if (v.getId() == R.id.btn_logout) {

			// Enviamos una petición al servicio de logout para eliminar los
			// datos temporales del sistema
			String region = SettingsConstants.getCountryUser(getActivity());

			// Online, the button is disabled to block repeated taps while the logout request runs;
			// offline, the same cleanup runs at once without contacting the service.
			if (Utils.isOnline(getActivity())) {
				btnCerrarSesion.setEnabled(false);
				String urlWS = fendalorWS.getUrlWebService("/services/rest/user/logout.json");
				doRestLogoutRequest(urlWS, null);
			} else {
				// Clears preferences, the local user database and the account, then goes to the
				// start activity with a cleared back stack and closes this activity.
				deleteUserData();
				irc.isExpired(true);
				irc.setExpired(true);
				navigation.goStartActivityClearStack();
				getActivity().finish();
			}

			// The trace event is sent on both paths, right after the request starts or after the
			// offline cleanup.
			sendTrazaEvent("/Configuracion/Evento/Cerrar sesion", null);

		} else if (v.getId() == R.id.ir_perfil) {

			Bundle bundle = new Bundle();

			bundle.putString("title", getResources().getString(R.string.ID_4100_mi_perfil));

			Fragment myFragment = new PerfilUsuario();
			myFragment.setArguments(bundle);

			// The profile opens through the navigation callback, with its title passed in the
			// argument bundle.
			getCallbackNavigation().loadFragment(myFragment);

		} else if (v.getId() == R.id.acerca_de) {

			// The about, editors and terms rows differ only in the link and title strings handed
			// to FendalorWebviewFragment.
			String r = getResources().getString(R.string.ID_0000_acercade);

			Bundle bundle = new Bundle();
			bundle.putString("link", r);
			bundle.putString("title", getResources().getString(R.string.ID_4100_acerca_de));

			Fragment myFragment = new FendalorWebviewFragment();
			myFragment.setArguments(bundle);
			getCallbackNavigation().loadFragment(myFragment);

		} else if (v.getId() == R.id.editores) {

			String r = getResources().getString(R.string.ID_0000_editores);

			Bundle bundle = new Bundle();
			bundle.putString("link", r);
			bundle.putString("title", getResources().getString(R.string.ID_4100_editores_y_autores));

			Fragment myFragment = new FendalorWebviewFragment();
			myFragment.setArguments(bundle);
			getCallbackNavigation().loadFragment(myFragment);

		} else if (v.getId() == R.id.terminos) {

			String r = getResources().getString(R.string.ID_0000_terminos);

			Bundle bundle = new Bundle();
			bundle.putString("link", r);
			bundle.putString("title", getResources().getString(R.string.ID_4200_terminos_del_servicio));

			Fragment myFragment = new FendalorWebviewFragment();
			myFragment.setArguments(bundle);
			getCallbackNavigation().loadFragment(myFragment);
		}
	}

	/**
	 * Chooses the app identifier sent to the version service from the user's country, matched
	 * case-insensitively; every region shares version 2.4.0 and minimum 240001, and null or
	 * unknown regions get the international name.
	 */
	private void getDataByCountry() {

		String region = SettingsConstants.getCountryUser(getActivity());

		if (region != null && region.equalsIgnoreCase("MX")) {

			appName = "ANDROID_MEXICO_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;

		} else if (region != null && region.equalsIgnoreCase("CO")) {

			appName = "ANDROID_COLOMBIA_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;

		} else if (region != null && region.equalsIgnoreCase("ES")) {

			appName = "ANDROID_ESPANA_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		} else if (region != null && region.equalsIgnoreCase("BR")) {

			appName = "ANDROID_BRASIL_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		} else {
			// Internacional
			appName = "ANDROID_INTERNACIONAL_GRATUITA";
			appVersion = "2.4.0";
			minDbVersion = 240001;
		}
	}

	/**
	 * Every branch assigns the same semi app name, version 2.3.0 and minimum 230001, whatever the
	 * region.
	 */
	private void getDataByCountrySemi() {

		String region = SettingsConstants.getCountryUser(getActivity());

		if (region != null && region.equalsIgnoreCase("MX")) {

			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;

		} else if (region != null && region.equalsIgnoreCase("CO")) {

			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;

		} else if (region != null && region.equalsIgnoreCase("BR")) {

			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;

		} else if (region != null && region.equalsIgnoreCase("ES")) {

			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;
		} else {

			// Internacional
			appName = "android_semi_espana";
			appVersion = "2.3.0";
			minDbVersion = 230001;
		}
	}

	private void checkVersionBBDD() {

		// app and versionapp are always posted; versiondb is added only when
		// navigation.getPackage() equals the main package name.
		RequestParams params = new RequestParams();
		params.put("app", appName);
		params.put("versionapp", appVersion);

		if (navigation.getPackage().equals("com.cymezo.android.apps.fendalor")) {
			params.put("versiondb", savedVersionDb);
		}

		// Offline, a no-connection notice is shown and neither a request nor a progress dialog is
		// created.
		if (Utils.isOnline(getActivity())) {
			String urlWS = fendalorWS.getUrlWebService("/services/rest/version/getVersionPlus");
			doRestCheckUpdatesRequest(urlWS, params);
		} else {
			alertDialog = dialogoAviso(R.string.ID_0010_no_se_pudo_acceder_al_contenido_por_falta_de_conexion);
			alertDialog.show();
		}
	}

	/**
	 * Método usado para hacer la petición de actualizaciones al WS.
	 * 
	 * @param url
	 * @param params
	 */
	protected void doRestCheckUpdatesRequest(String url, RequestParams params) {

		// The progress dialog is not cancelable, so it stays over the screen until a response
		// handler dismisses it.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.ID_0000_cargando));
		dialog.setCancelable(false);
		dialog.show();

		// Which handler method runs depends on the response: a JSON object goes to the JSONObject
		// onSuccess, an array to the JSONArray one, a non-JSON failure body to the String
		// onFailure and a JSON failure body to the JSONObject onFailure.
		irc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, JSONObject response) {
				super.onSuccess(i, headers, response);

				try {

					// getString throws JSONException when any of these six keys is missing; the
					// catch then only dismisses the dialog, and processDBData does not run.
					String existsUpgradeApp = response.getString("existsappupgrade");
					String requiresAppUpgrade = response.getString("requiresappupgrade");
					String requiresDbUpgrade = response.getString("requiresdbupgrade");
					String uri = response.getString("uri");
					String versionDb = response.getString("versiondb");
					String versionApp = response.getString("versionapp");
					String update = "false";
					filesUpdateDB = new ArrayList<HashMap<String, String>>();

					// A missing or null update key leaves update as false; each array entry adds a
					// map to filesUpdateDB and sets update to true, so an empty array also leaves
					// it false.
					if (!response.isNull("update")) {
						JSONArray jsonArray = response.getJSONArray("update");

						for (int ii = 0; ii < jsonArray.length(); ii++) {
							JSONObject json = jsonArray.getJSONObject(ii);

							HashMap<String, String> file = new HashMap<String, String>();
							file.put("version_origen", json.getString("version_origen"));
							file.put("version_destino", json.getString("version_destino"));
							file.put("url", json.getString("url"));
							file.put("changed", json.getString("changed"));

							filesUpdateDB.add(file);

							update = "true";
						}
					}

					// appData is filled before processDBData reads it and before the download
					// activity receives it.
					appData.put("existsappupgrade", existsUpgradeApp);
					appData.put("requiresappupgrade", requiresAppUpgrade);
					appData.put("requiresdbupgrade", requiresDbUpgrade);
					appData.put("uri", uri);
					appData.put("versiondb", versionDb);
					appData.put("versionapp", versionApp);
					appData.put("update", update);

					// Guardamos la última versión de la BBDD comprobada a través
					// del WS en una variable para futuros usos
					SharedPreferences.Editor editor = getActivity().getSharedPreferences("versionPrefs", Context.MODE_PRIVATE).edit();
					editor.putString("wsVersionDB", versionDb);
					editor.putString("wsRequireUpdateDB", requiresDbUpgrade);
					editor.commit();

					// Action flag last checked ddbb
					SettingsConstants.setLastCheckDDBB(ConfigFragment.this.getActivity());

					// Dismiss failures are ignored, so processing still runs.
					try {
						dialog.dismiss();
					} catch (Exception ex) {
					}

					// Procesamos los datos recibidos
					processDBData(appData);

				} catch (JSONException ejson) {
					LogFendalor.e(TAG, "JSONException - doRestCheckUpdatesRequest()", ejson);

					dialog.dismiss();

				} catch (Exception ex) {
					LogFendalor.e(TAG, "Exception - doRestCheckUpdatesRequest()", ex);

					dialog.dismiss();
				}
			}

			// An array body is treated as meaning the database is already current.
			@Override
			public void onSuccess(int i, Header[] headers, JSONArray response) {
				super.onSuccess(i, headers, response);
				try {
					dialog.dismiss();
				} catch (Exception edialog) {
				}
				alertDialog = dialogoAviso(R.string.ID_4100_alert_db_actualizada);
				alertDialog.show();
			}

			// A failure with a text body dismisses the dialog if it is showing and shows the
			// no-connection notice.
			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
				super.onFailure(statusCode, headers, res, t);
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					alertDialog = dialogoAviso(R.string.ID_0010_no_se_pudo_acceder_al_contenido_por_falta_de_conexion);
					alertDialog.show();
				} catch (Exception ex) {
					LogFendalor.e(TAG, "Exception - onFailure()", ex);
				}
			}

			// A failure with a JSON body only dismisses the dialog and traces socket or connect
			// timeouts under the same event; no notice is shown.
			@Override
			public void onFailure(int i, Header[] headers, Throwable t, JSONObject response) {
				super.onFailure(i, headers, t, response);

				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception edialog) {
				}

				if (t instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus", null);
				} else if (t instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getVersionPlus", null);
				}
			}
		}, Utils.TIMEOUT);
	}

	/**
	 * Metodo que procesa los datos que llegan por la respuesta del servicio.
	 * 
	 * @param appData
	 */
	private void processDBData(HashMap<String, String> appData) {

		ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Compares the server's versiondb with the stored one, ignoring case; if they are equal,
		// only the up-to-date notice is shown. For example, stored 240005 and server 240010 with
		// an empty update array and requiresdbupgrade 1 lead to the download prompt.
		if (!appData.get("versiondb").equalsIgnoreCase(savedVersionDb)) {

			// Hay campos para actualizar el webService sobre la BBDD
			if (appData.get("update").equals("true")) {

				// When online, SQL update files run on the thread-pool executor, and the updated
				// notice appears at once without waiting for the task.
				if (Utils.isOnline(getActivity())) {

					new ExecuteSQLsentencesTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[] { filesUpdateDB });
				}

				this.alertDialog = dialogoAviso(R.string.ID_0000_base_de_datos_actualizada);
				this.alertDialog.show();
			}
			// Sin actualización de los campos
			else {
				// Only the values 0 and 1 for requiresdbupgrade produce the download prompt; any
				// other value shows nothing.
				if (appData.get("requiresdbupgrade").equalsIgnoreCase("0") && !appData.get("versiondb").equalsIgnoreCase(savedVersionDb)) {

					if (mWifi.isConnected()) {
						alertDialog = alertaActualizacionBD();
					} else {
						alertDialog = alertaActualizacionBD();
					}

					alertDialog.show();

					// Si debe actualizarse la BBDD del dispositivo
				} else if (appData.get("requiresdbupgrade").equalsIgnoreCase("1") && !appData.get("versiondb").equalsIgnoreCase(savedVersionDb)) {

					if (mWifi.isConnected()) {
						alertDialog = alertaActualizacionBD();
					} else {
						alertDialog = alertaActualizacionBD();
					}
					alertDialog.show();
				}
			}
		} else {

			alertDialog = dialogoAviso(R.string.ID_4100_alert_db_actualizada);
			alertDialog.show();
		}
	}

	/**
	 * @return
	 */
	private AlertDialog alertaActualizacionBD() {

		// Creamos el alert dialog y redireccionamos al sistema de
		// descargas de BBDD.
		AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle(R.string.ID_0000_aviso).setMessage(R.string.ID_1200_actualizacion_bd_opcional)
				.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {
					// Accept opens DownloadSemiActivity for the semi build or DownloadActivity
					// otherwise, passing the static appData map as a serializable extra; cancel
					// just closes the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {

						Intent intento = null;

						// Menú para las impresiones especiales
						if (Utils.getApplicationName(getActivity()).equals("com.taldedor.android.stwidoctus.idoctussemi")) {
							intento = new Intent(getActivity(), DownloadSemiActivity.class);
						} else {
							intento = new Intent(getActivity(), DownloadActivity.class);
						}

						intento.putExtra("appData", appData);
						startActivity(intento);
					}
				}).setNegativeButton(R.string.ID_0000_cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).setCancelable(true).create();

		return alert;
	}

	/**
	 * Diálogo informativo
	 * 
	 * @param msg
	 * @return
	 */
	private AlertDialog dialogoAviso(int msg) {

		// Plain notice with a single accept button that only closes it; callers call show
		// themselves.
		AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle(R.string.ID_0000_aviso).setMessage(msg)
				.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).setCancelable(true).create();

		return ad;
	}

	/**
	 * Método usado para hacer la petición sobre el logout
	 *
	 * @param url
	 * @param params
	 */
	protected void doRestLogoutRequest(String url, RequestParams params) {

		// Both outcomes end the session the same way, so a failed logout still clears local data
		// and returns to the start screen.
		irc.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				LogFendalor.d("LOGOUT", "Logout sin problemas");

				// Cerrar sesión: Borramos la información de las preferencias
				deleteUserData();

				// Navigation errors are swallowed, including the case where getActivity returns
				// null because the fragment is no longer attached.
				try {
					irc.isExpired(true);
					irc.setExpired(true);
					navigation.goStartActivityClearStack();
					getActivity().finish();
				} catch (Exception ex) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				LogFendalor.e("LOGOUT", "onFailure Error en logout", error);

				// Cerrar sesión: Borramos la información de las preferencias
				deleteUserData();

				try {
					irc.isExpired(true);
					irc.setExpired(true);
					navigation.goStartActivityClearStack();
					getActivity().finish();

					// Timeouts of either kind are traced under the same logout event.
					if (error instanceof SocketTimeoutException) {
						analytics.sendTrazaEvent("/Evento/Timeout/logout", null);
					} else if (error instanceof ConnectTimeoutException) {
						analytics.sendTrazaEvent("/Evento/Timeout/logout", null);
					}
				} catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * Función que resetea las variables guardadas en SharedPreferences
	 */
	protected void deleteUserData() {

		LogFendalor.d("LOGOUT", "deleteUserData");

		// Any failure silently stops the remaining steps; callers go on with navigation
		// regardless.
		try {
			// The username is read before deletePreferencesData runs, so it is still in hand for
			// removing the account afterwards.
			SharedPreferences settings = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
			String usuario = settings.getString("username", null);

			SettingsConstants.deletePreferencesData(getActivity());
			// The local user database is deleted in an async task that is not awaited before the
			// account removal.
			new DeleteBBDDuserAsyncTask(getActivity()).execute();
			FendalorAccountManager.deleteFendalorAccount(getActivity(), usuario);

		} catch (Exception ex) {
		}
	}
}
