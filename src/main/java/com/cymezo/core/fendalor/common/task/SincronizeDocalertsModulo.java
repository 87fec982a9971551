/*
 * Downloads the docalerts of one module, named by the first execute argument, and stores them
 * locally. doInBackground reads the maximum local timestamp, then posts the module name to the
 * module docalerts service through the shared FendalorRestClient. On success each JSON object
 * becomes a DocAlert. saveNewDocalerts then creates or updates every alert and links each one to
 * the module as a content entry, and the current time is stored under
 * "lastDocalertsModuloUpdate" in the "versionPrefs" preferences.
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
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.db.modulos.ModulosDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.model.entities.buscador.LocalContenido;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizeDocalertsModulo extends AsyncTask<String, Void, Void> {

	protected static final String TAG = "SincronizeDocalertsModulo";
	private Context mcontext; 
	private FendalorRestClient irc;
	private FendalorWS fendalorWS;
	private AnalyticsTracks analytics;

	/**
	 * The shared REST client singleton is initialised with the given context. That context is
	 * reused for both data sources and the preferences, including from the response callbacks.
	 */
	public SincronizeDocalertsModulo(Context _context) {
		mcontext = _context;
		irc = FendalorRestClient.getInstance();
		irc.initClient(mcontext);
		fendalorWS = new FendalorWS(mcontext);
		analytics = new AnalyticsTracks(mcontext);
	}

	@Override
	protected Void doInBackground(String... params) {

		// execute must be given at least one argument. With none, params[0] throws outside the try
		// block and the task fails.
		String modulo = params[0];
		try {
			DocalertsDataSource docalertDs = new DocalertsDataSource(mcontext);
			docalertDs.open();
			long maxTimeStamp = docalertDs.getMaxTimestamp();
			docalertDs.close();
			RequestParams paramsRestDocalerts = new RequestParams();
			// The module name is the only request parameter sent.
			paramsRestDocalerts.put("module", modulo);
			String urlWSDocalerts = fendalorWS.getUrlWebService("/services/rest/docalerts/getModuleDocalerts.json");
			doRestUpdateDocalerts(urlWSDocalerts, paramsRestDocalerts, modulo);
		} catch (SQLException e) {
			LogFendalor.e(TAG,"Error en doInBackground");
		} catch (Exception e){
			LogFendalor.e(TAG,"Exception en doInBackground",e);
		}
		return null;		
	}

	/**
	 * moduloName is final so the anonymous handler can pass it on to saveNewDocalerts when the
	 * response arrives.
	 */
	protected void doRestUpdateDocalerts(String urlWSDocalerts, RequestParams paramsRestDocalerts, final String moduloName) {	
		irc.post(urlWSDocalerts, paramsRestDocalerts, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray arrayResponse) {
				super.onSuccess(statusCode, headers, arrayResponse);
				LogFendalor.d(TAG,"onSuccess doRestUpdateDocalerts");
				// Existing rows are not deleted first; each parsed alert is later created or
				// updated in place.
				ArrayList<DocAlert> listaDocalerts = new ArrayList<DocAlert>();
				for(int i=0; i<arrayResponse.length(); i++){
					try{
						JSONObject docalertJson = (JSONObject)arrayResponse.get(i);
						ArrayList<Especialidad> listEspecialidades = new ArrayList<Especialidad>();
						DocAlert docAlert = new DocAlert();
						Author autor = new Author();
						docAlert.setId(docalertJson.getInt("id"));
						docAlert.setTitle(docalertJson.getString("titulo"));
						docAlert.setFecha(docalertJson.getString("fecha"));
						autor.setName(docalertJson.getString("autor"));
						docAlert.setAuthor(autor);
						// isNull is true for both a missing key and a JSON null, so these optional
						// fields stay unset in either case. A missing required field makes
						// getString or getInt throw JSONException and drops the item.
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
						// The thumbnail is read from "thumbnail"; null or missing becomes an empty
						// string. A missing "boton_mostrar" defaults to 1.
						if(!docalertJson.isNull("thumbnail")){
							docAlert.setUrlImagenThumb(docalertJson.getString("thumbnail"));
						}else{
							docAlert.setUrlImagenThumb("");
						}
						if(!docalertJson.isNull("boton_mostrar")){
							docAlert.setShowButton(docalertJson.getInt("boton_mostrar"));
						}else{
							docAlert.setShowButton(1);
						}
						try{
							// For "especialidad": [3, 7], two Especialidad objects with ids 3 and
							// 7 are added. A missing or malformed array is absorbed and the alert
							// is kept with whatever was read.
							JSONArray especialidades = docalertJson.getJSONArray("especialidad"); //"especialidad":[value]
							for (int j = 0; j<especialidades.length(); j++){
								Especialidad especialidad = new Especialidad();
								especialidad.setId(especialidades.getLong(j));
								listEspecialidades.add(especialidad);
							}
						}catch (Exception eEspecialidad) {			
						}
						docAlert.setEspecialidades(listEspecialidades);
						listaDocalerts.add(docAlert);
					}catch(JSONException eDocalerts){	
						LogFendalor.e(TAG,"JSONException docalert modulo",eDocalerts);
					} catch(Exception e){
						//ante un error no esperado se deja de procesar el resto
						LogFendalor.e(TAG,"Error sincronizando docalerts modulo");
						break;
					}
				}
				saveNewDocalerts(listaDocalerts, moduloName);
				//Guardamos last update en la cache
				SharedPreferences versionPrefs = mcontext.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor preferencesEditor = versionPrefs.edit();
				preferencesEditor.putLong("lastDocalertsModuloUpdate", System.currentTimeMillis());
				preferencesEditor.commit();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				//Revisamos el timeout
				String tag = "/Evento/Timeout/getModuleDocalerts";
				if(throwable instanceof SocketTimeoutException){
					analytics.sendTrazaEvent(tag, null);
				}else if(throwable instanceof ConnectTimeoutException){
					analytics.sendTrazaEvent(tag, null);
				}	        	
			}	    		    	
		},20000);
	}

	/**
	 * Makes two passes over the same list, closing each data source before opening the next. The
	 * first pass writes every alert to the docalerts store with a second argument of 0. The second
	 * creates or updates one LocalContenido per alert for the module, using the alert id and
	 * title, its free tags as keywords, type 9, type name "docalerts" and order 7.
	 */
	private void saveNewDocalerts(ArrayList<DocAlert> list, String moduloName){
		DocalertsDataSource docDs = new DocalertsDataSource(mcontext);
		docDs.open();
		for(int i=0; i<list.size(); i++){
			docDs.createOrUpdateDocalert(list.get(i),0);
		}
		docDs.close();
		ModulosDataSource dataSource = new ModulosDataSource(mcontext);
		dataSource.open();
		for(int i=0; i<list.size(); i++){
			LocalContenido contenido = new LocalContenido();
			contenido.setIdVinculante(list.get(i).getId());
			contenido.setDisplayText(list.get(i).getTitle());
			contenido.setTipoVinculante(9);
			contenido.setNombreTipo("docalerts");
			contenido.setKeywords(list.get(i).getEtiquetasLibres());
			contenido.setOrden(7);
			dataSource.createOrUpdateContenidoModulo(contenido, moduloName);
		}
		dataSource.close();
		LogFendalor.d(TAG,"Fin guardar docalerts");
	}
	
    @Override
    protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
    }
}
