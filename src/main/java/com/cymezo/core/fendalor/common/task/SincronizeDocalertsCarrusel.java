/*
 * Refreshes the locally stored docalert list as one AsyncTask run. doInBackground builds the
 * service URL and posts a request through the shared
 * FendalorRestClient. The response handler parses each JSON object into a DocAlert, replaces the
 * local docalert table with the whole batch and then stores the current time under "lastUpdate"
 * in the "versionPrefs" preferences; a failed request only reports timeouts to analytics.
 */
package com.cymezo.core.fendalor.common.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.db.alertas.DocalertLocalDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizeDocalertsCarrusel extends AsyncTask<Void, Void, Void> {

	protected static final String TAG = "SincronizeDocalertsCarrusel";
	private Context mcontext; 
	private FendalorRestClient irc;
	private FendalorWS fendalorWS; 
	private AnalyticsTracks analytics;

	/**
	 * The shared REST client singleton is initialised with the given context. The same context is
	 * later used for the database and preferences, including from the response callbacks.
	 */
	public SincronizeDocalertsCarrusel(Context _context) {
		mcontext = _context;
		irc = FendalorRestClient.getInstance();
		irc.initClient(mcontext);
		fendalorWS = new FendalorWS(mcontext);
		analytics = new AnalyticsTracks(mcontext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The table is not cleared here; onSuccess clears it just before inserting the new list.
		// Any exception is logged and the sync still goes ahead.
		try{
			DocalertLocalDataSource docalertDs = new DocalertLocalDataSource(mcontext);
			docalertDs.open();			
			docalertDs.close();
		}catch(Exception e){
			LogFendalor.e(TAG, "Exception en onPreExecute()",e);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			LogFendalor.d(TAG, "Sincronizamos docalerts");
			RequestParams paramsRestDocalerts = new RequestParams(); 
			// The request carries no parameters; only the path is given to getUrlWebService to
			// build the full address.
			String urlWSDocalerts = fendalorWS.getUrlWebService("/services/rest/docalerts/getUpdateMyDocalerts.json");
			doRestUpdateDocalerts(urlWSDocalerts, paramsRestDocalerts);
		} catch (SQLException e) {
			LogFendalor.e(TAG,"Error en doInBackground");
		} catch (Exception e){
			LogFendalor.e(TAG,"Exception en doInBackground",e);
		}
		return null;		
	}    

	protected void doRestUpdateDocalerts(String urlWSDocalerts, RequestParams paramsRestDocalerts) {	
		// The response is handled in the handler callbacks below rather than returned here, so
		// doInBackground finishes once irc.post returns.
		irc.post(urlWSDocalerts, paramsRestDocalerts, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray arrayResponse) {
				super.onSuccess(statusCode, headers, arrayResponse);
				LogFendalor.d(TAG,"onSuccess doRestUpdateMyDocalerts");
				// Alerts are collected in array order and written in one bulkInsertAlertas call
				// after the loop. Items that fail to parse are logged and left out without
				// stopping the rest.
				LinkedList<DocAlert> listDocalerts = new LinkedList<DocAlert>();
				DocalertLocalDataSource docalertDs;

				try{
					docalertDs = new DocalertLocalDataSource(mcontext);
					docalertDs.open();
					for(int i=0; i<arrayResponse.length(); i++){
						try{
							JSONObject docalertJson = (JSONObject)arrayResponse.get(i);
							ArrayList<Especialidad> listEspecialidades = new ArrayList<Especialidad>();
							DocAlert docAlert = new DocAlert();
							Author autor = new Author();
							docAlert.setId(docalertJson.getInt("id"));
							// Order follows the array position starting at 1, e.g. the third
							// object (i = 2) gets order 3.
							docAlert.setOrder(i+1);

							int resto=(i+1)%5;
							docAlert.setTitle(docalertJson.getString("titulo"));
							docAlert.setFecha(docalertJson.getString("fecha"));
							try{
								long fecha = docalertJson.getLong("fecha");
							}catch(JSONException e){
								String fecha = docalertJson.getString("fecha");
								try{
									long date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(fecha).getTime()/1000;
								}catch(Exception exeFecha){
									LogFendalor.e(TAG,"Error parseando fecha",exeFecha);
								}
							}
							// isNull is true both for a missing key and for a JSON null, so these
							// optional fields stay unset in either case. Required fields read with
							// getString or getInt throw JSONException when missing, which drops
							// the whole item.
							if(!docalertJson.isNull("changed")){
								docAlert.setChanged(docalertJson.getLong("changed"));
							}
							if(!docalertJson.isNull("created")){
								docAlert.setCreated(docalertJson.getLong("created"));
							}
							docAlert.setSource(docalertJson.getString("fuente"));
							docAlert.setPublishing(docalertJson.getString("publicacion"));
							docAlert.setContent(docalertJson.getString("contenido"));
							if(!docalertJson.isNull("openaccess")){
								docAlert.setOpenaccess(docalertJson.getString("openaccess"));
							}
							docAlert.setOriginalTitle(docalertJson.getString("titulooriginal"));
							docAlert.setOriginalLink(docalertJson.getString("enlaceoriginal"));	
							// A missing or non-integer "leido" counts as unread (0).
							try{
								docAlert.setRead(docalertJson.getInt("leido"));
							}catch(JSONException e){
								docAlert.setRead(0);
							}
							docAlert.setLinkApp(docalertJson.getString("link_app_mobile"));
							docAlert.setTextoBoton(docalertJson.getString("texto_boton_app_mobile"));
							// An alert with no campaign id stores -1 as patrocinado.
							if(!docalertJson.isNull("id_campana")){
								docAlert.setPatrocinado(docalertJson.getInt("id_campana"));
							}else{
								docAlert.setPatrocinado(-1);
							}
							// Missing sponsor text and free tags are stored as the literal string
							// "null", not as an empty value.
							try{
								docAlert.setTextoPatrocinador(docalertJson.getString("texto_alerta_1"));
							}catch(JSONException e){
								docAlert.setTextoPatrocinador("null");
							}
							try{
								docAlert.setEtiquetasLibres(docalertJson.getString("etiquetas_libres"));
							}catch(JSONException e){
								docAlert.setEtiquetasLibres("null");
							}
							// Null or missing images become empty strings, and a missing
							// "boton_mostrar" defaults to 1.
							if(!docalertJson.isNull("imagen")){
								docAlert.setUrlImagen(docalertJson.getString("imagen"));
							}else{
								docAlert.setUrlImagen("");
							}
							if(!docalertJson.isNull("imagen_miniatura")){
								docAlert.setUrlImagenThumb(docalertJson.getString("imagen_miniatura"));
							}else{
								docAlert.setUrlImagenThumb("");
							}
							if(!docalertJson.isNull("boton_mostrar")){
								docAlert.setShowButton(docalertJson.getInt("boton_mostrar"));
							}else{
								docAlert.setShowButton(1);
							}
							autor.setName(docalertJson.getString("autor"));
							docAlert.setAuthor(autor);
							// For "especialidad": [3, 7], two Especialidad objects with ids 3 and
							// 7 are added. A missing or malformed array leaves the list empty, or
							// filled up to the bad entry, and the alert is still kept.
							try{
								JSONArray especialidades = docalertJson.getJSONArray("especialidad"); //"especialidad":[value]
								for (int j = 0; j<especialidades.length(); j++){
									Especialidad especialidad = new Especialidad();
									especialidad.setId(especialidades.getLong(j));
									listEspecialidades.add(especialidad);
								}
							}catch (Exception eEspecialidad) {
								//absorbemos error
							}
							docAlert.setEspecialidades(listEspecialidades);

							listDocalerts.add(docAlert);
						}catch(JSONException eDocalerts){	
							LogFendalor.e(TAG,"JSONException",eDocalerts);
						} catch(Exception e){
							LogFendalor.e(TAG,"Exception",e);
						}
					}
					// If opening the database or the insert throws, the outer catch logs it and
					// the whole batch is lost.
					//borrado de todos los docAlerts
					docalertDs.deleteAllDocAlerts();
					docalertDs.bulkInsertAlertas(listDocalerts);
					docalertDs.close();					
					//Guardamos last update en la cache
					SharedPreferences versionPrefs = mcontext.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor preferencesEditor = versionPrefs.edit();
					preferencesEditor.putLong("lastUpdate", System.currentTimeMillis());
					preferencesEditor.commit();
				}catch(Exception e){
					LogFendalor.e(TAG,"Error abriendo BD",e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only socket and connect timeouts send this analytics event; other failures are
				// not reported.
				String tag = "/Evento/Timeout/getUpdateMyDocalerts";
				if(throwable instanceof SocketTimeoutException){
					analytics.sendTrazaEvent(tag, null);
				}else if(throwable instanceof ConnectTimeoutException){
					analytics.sendTrazaEvent(tag, null);
				}	        	
			}	    		    	
		});
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
