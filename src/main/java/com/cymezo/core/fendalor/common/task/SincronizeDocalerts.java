/*
 * Brings the docalerts the user does not follow up to date: asks getUpdateDocalerts.json for the
 * alerts changed after the newest one stored (is_my_docalert = 0), stores them with
 * createOrUpdateDocalert(alert, 0), and records the time under lastDocalertsUpdate.
 */
package com.cymezo.core.fendalor.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.FendalorConstants;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizeDocalerts extends AsyncTask<Void, Void, Void> {

	protected static final String TAG = "SincronizeDocalerts";
	private FendalorRestClient irc;
	private Context mcontext;
	private FendalorWS fendalorWS;
	private AnalyticsTracks analytics;

	public SincronizeDocalerts(Context context) {
		this.mcontext = context;
		irc = FendalorRestClient.getInstance();
		// The shared client needs the context before any post is made.
		irc.initClient(mcontext);
		fendalorWS = new FendalorWS(mcontext);
		analytics = new AnalyticsTracks(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		LogFendalor.d(TAG, "Sincronizamos docalerts");
		DocalertsDataSource ds = new DocalertsDataSource(mcontext);
		ds.open();
		// The newest stored timestamp is sent so the server returns only alerts changed after it;
		// the data source is closed again before the request starts.
		long maxTimestamp = ds.getMaxTimestamp();
		ds.close();
		RequestParams reqParams = new RequestParams();
		reqParams.put("timestamp", maxTimestamp);
		reqParams.put("image_style", "noticias_miniatura");
		// The task ends once the post is issued; the reply is handled in the callbacks below.
		doRestUpdateDocalerts(fendalorWS.getUrlWebService(FendalorConstants.DOCALERTS_GET_UPDATE_DOCALERTS), reqParams);
		return null;
	}

	protected void doRestUpdateDocalerts(String url, RequestParams params) {
		// The final argument, 20000, is the request timeout in milliseconds, between Utils.TIMEOUT
		// and TIMEOUT_LONG.
		irc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				ArrayList<DocAlert> docalerts = new ArrayList<DocAlert>();
				// Each alert is parsed in its own try, so one with a missing required field, where
				// getInt or getString throws, is dropped and the rest are kept.
				for (int i = 0; i < response.length(); i++) {
					try {
						// same fields as SincronizeMyDocalerts; a malformed alert is skipped
						JSONObject e = response.getJSONObject(i);
						DocAlert alert = new DocAlert();
						Author author = new Author();
						alert.setId(e.getInt("id"));
						alert.setTitle(e.getString("titulo"));
						alert.setFecha(e.getString("fecha"));
						author.setName(e.getString("autor"));
						alert.setAuthor(author);
						// changed, created and openaccess are optional: a null or absent value
						// leaves the setter uncalled.
						if (!e.isNull("changed")) {
							alert.setChanged(e.getLong("changed"));
						}
						if (!e.isNull("created")) {
							alert.setCreated(e.getLong("created"));
						}
						alert.setSource(e.getString("fuente"));
						alert.setPublishing(e.getString("publicacion"));
						alert.setContent(e.getString("contenido"));
						if (!e.isNull("openaccess")) {
							alert.setOpenaccess(e.getString("openaccess"));
						}
						alert.setOriginalTitle(e.getString("titulooriginal"));
						alert.setOriginalLink(e.getString("enlaceoriginal"));
						// A missing thumbnail becomes "", and a missing boton_mostrar defaults to
						// 1.
						alert.setUrlImagenThumb(e.isNull("thumbnail") ? "" : e.getString("thumbnail"));
						alert.setShowButton(e.isNull("boton_mostrar") ? 1 : e.getInt("boton_mostrar"));
						ArrayList<Especialidad> especialidades = new ArrayList<Especialidad>();
						JSONArray especialidadArray = e.optJSONArray("especialidad");
						// When especialidad is absent or not an array, the alert gets an empty
						// specialty list.
						for (int h = 0; especialidadArray != null && h < especialidadArray.length(); h++) {
							Especialidad esp = new Especialidad();
							esp.setId(especialidadArray.getLong(h));
							especialidades.add(esp);
						}
						alert.setEspecialidades(especialidades);
						docalerts.add(alert);
					} catch (JSONException ex) {
						LogFendalor.e(TAG, "JSONException docalert", ex);
					}
				}
				// This is called even for an empty reply, so the update time is still recorded.
				saveDocalerts(docalerts);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				// Only timeouts are traced; other failures are ignored, and lastDocalertsUpdate
				// keeps its old value.
				if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/getUpdateDocalerts", null);
				}
			}
		}, 20000);
	}

	private void saveDocalerts(ArrayList<DocAlert> docalerts) {
		DocalertsDataSource ds = new DocalertsDataSource(mcontext);
		ds.open();
		for (DocAlert alert : docalerts) {
			// The 0 flag stores each alert as one the user does not follow.
			ds.createOrUpdateDocalert(alert, 0);
		}
		ds.close();
		// commit writes synchronously, and only after all alerts have been stored.
		mcontext.getSharedPreferences(SettingsConstants.VERSION_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putLong(SettingsConstants.PREF_VERSION_LAST_DOCALERTS_UPDATE, System.currentTimeMillis())
				.commit();
	}
}
