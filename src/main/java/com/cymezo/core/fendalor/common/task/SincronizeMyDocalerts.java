/*
 * Downloads up to 200 of the user's doc alerts, converts each JSON entry into a DocAlert and saves
 * the batch to the local alerts database, then starts SincronizeDocalerts. The constructor
 * prepares the REST client, so doRestUpdateMyDocalerts can be used right after construction.
 * doInBackground builds the request, the success handler parses and persists the alerts and
 * stores the sync time under lastMyDocalertsUpdate, and the failure handler only reports timeouts
 * to analytics. onPostExecute chains the next task.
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

public class SincronizeMyDocalerts extends AsyncTask<Void, Void, Void> {
	
	protected static final String TAG = "SincronizeMyDocalerts";
	private FendalorRestClient irc;
	private Context mcontext;
	private FendalorWS fendalorWS;
	private AnalyticsTracks analytics;
	
	public SincronizeMyDocalerts(Context context) {
		this.mcontext = context;
		irc = FendalorRestClient.getInstance();
		irc.initClient(mcontext);
		fendalorWS = new FendalorWS(mcontext);
		analytics = new AnalyticsTracks(context);
	}
	

	
	@Override
	protected Void doInBackground(Void... params) {
			
		try{
			LogFendalor.d(TAG,"Sincronizamos mydocalerts");
			// Insertamos directamente el resultado en db
			RequestParams reqParams = new RequestParams();
			// Sends a limit of 200 and image_style "noticias_miniatura" with the request.
			reqParams.put("limit", 200);
			reqParams.put("image_style", "noticias_miniatura");
			String url = fendalorWS.getUrlWebService("/services/rest/docalerts/getMyDocalerts.json");
			doRestUpdateMyDocalerts(url, reqParams);
        } catch (SQLException e) {
        	LogFendalor.e(TAG, "Error en doInBackground");
        } catch (Exception e){
        	LogFendalor.e(TAG, "Exception en doInBackground", e);
        }
		return null;
		
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try{
			SincronizeDocalerts sinc = new SincronizeDocalerts(mcontext);
			sinc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}catch(Exception e){
			
		}
	}
	protected void doRestUpdateMyDocalerts(String url,
			RequestParams params) {
		
		irc.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						LogFendalor.d(TAG, "onSuccess doRestUpdateMyDocalerts");
						// Holds only the entries that parsed fully; it is saved even if the outer
						// catch cuts the loop short, so alerts read before the error are kept.
						ArrayList<DocAlert> myDocalerts = new ArrayList<DocAlert>();
						try {
						for (int i = 0; i < response.length(); i++) {    
	
				            try {
					                DocAlert preAlert = new DocAlert();
									Author author = new Author();
					                // id, titulo, fecha, autor, fuente, publicacion, contenido,
					                // titulooriginal and enlaceoriginal are required; if any one
					                // is missing, a JSONException skips the whole entry.
					                JSONObject e = (JSONObject) response.get(i);
					                preAlert.setId(e.getInt("id"));
					                preAlert.setTitle(e.getString("titulo"));
									preAlert.setFecha(e.getString("fecha"));
									author.setName(e.getString("autor"));
					                preAlert.setAuthor(author);
					                // no se puede hacer directamente un getLong por si el valor
									// viene nulo
					                if (!e.isNull("changed")){
					                	preAlert.setChanged(e.getLong("changed"));
					                }
					                if (!e.isNull("created")){
					                	preAlert.setCreated(e.getLong("created"));
					                }
					                preAlert.setSource(e.getString("fuente"));
					                preAlert.setPublishing(e.getString("publicacion"));
					                preAlert.setContent(e.getString("contenido"));
					                if (!e.isNull("openaccess")){
					                	preAlert.setOpenaccess(e.getString("openaccess"));
					                }
										                
					                preAlert.setOriginalTitle(e.getString("titulooriginal"));
					                preAlert.setOriginalLink(e.getString("enlaceoriginal"));
								    
					                			                
									// isNull is true for missing or null values: changed, created
									// and openaccess then stay unset, a thumbnail becomes an empty
									// URL and boton_mostrar defaults to 1.
									if (!e.isNull("thumbnail")){
					                	preAlert.setUrlImagenThumb(e.getString("thumbnail"));
						            }else{
						            	preAlert.setUrlImagenThumb("");
						            }
									if (!e.isNull("boton_mostrar")){
					                	preAlert.setShowButton(e.getInt("boton_mostrar"));
									} else {
										preAlert.setShowButton(1);
									}
					                ArrayList<Especialidad> especialidades = new ArrayList<Especialidad>();
					                // si falla la lectura de especialidades se guarda la alerta con las leídas hasta entonces
					                try{
					                	// An error stops reading at that point: if the third
					                	// specialty id is not a number, the alert keeps the first
					                	// two.
					                	JSONArray especialidadArray = e.getJSONArray("especialidad");
					                	for (int h=0;h<especialidadArray.length();h++){
					                		Especialidad esp = new Especialidad();
						                	esp.setId(especialidadArray.getLong(h));
						                	especialidades.add(esp);
					                	}
					                }catch(Exception u){
					                	
					                }
					                preAlert.setEspecialidades(especialidades);
					                myDocalerts.add(preAlert);
				            } catch (JSONException ex) {
				            	// se ignora la alerta mal formada
				            }
				        }
						} catch (Exception ex) {
							LogFendalor.e(TAG, "Error sincronizando mydocalerts");
						}
						// Runs after the try with whatever was parsed; for an empty list,
						// saveNewDocalerts only opens and closes the data source.
						saveNewDocalerts(myDocalerts);
						// Insertamos la marca temporal de la sincronización
						SharedPreferences pref = mcontext
								.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putLong("lastMyDocalertsUpdate", System.currentTimeMillis());
						editor.commit();
					}
					
					@Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						// Socket and connect timeouts report the same analytics event; other
						// failures are passed only to the superclass handler.
						if (e instanceof SocketTimeoutException) {
							analytics.sendTrazaEvent("/Evento/Timeout/getMyDocalerts", null);			
						}else if(e instanceof ConnectTimeoutException){
							analytics.sendTrazaEvent("/Evento/Timeout/getMyDocalerts", null);			
						}
					}
				}, 20000);
	}
	
	/**
	 * Opens the data source once for the whole batch and passes each alert to
	 * createOrUpdateDocalert with a second argument of 1.
	 */
	private void saveNewDocalerts(ArrayList<DocAlert> myDocalerts) {
		DocalertsDataSource ds = new DocalertsDataSource(mcontext);
		ds.open();
		for (int i=0;i<myDocalerts.size();i++){
			ds.createOrUpdateDocalert(myDocalerts.get(i),1);
		}
		ds.close();
	}
}
