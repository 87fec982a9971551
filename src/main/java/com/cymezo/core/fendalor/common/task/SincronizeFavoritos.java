/*
 * Pulls the user's favorites from the web service and merges them into the local favorites
 * database, then starts note synchronization. doInBackground reads the first-load flag and posts
 * the request. The response handler inserts favorites missing locally and refreshes ones whose
 * remote date is newer. Outside a first load, it also sends locally marked favorites that are
 * absent from the response to the bookmark endpoint, and stores the sync time in versionPrefs.
 * onPostExecute launches SincronizeNotes. doInBackground must run first, because
 * doRestGetBackFavoritos uses the irc it assigns and the handler reads the firstLoad it sets.
 */
package com.cymezo.core.fendalor.common.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.common.FendalorConstants;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.db.favoritos.ToolNameDataSource;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;
import com.cymezo.core.fendalor.model.rest.RestFavoritosSource;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizeFavoritos extends AsyncTask<Boolean, Void, Void> {
	
	protected static final String TAG = "SincronizeFavoritos";
	private FendalorRestClient irc;
	private Context mcontext;
	private boolean firstLoad = false;
	FendalorWS fendalorWS;
	private  RestFavoritosSource favoritosSource ;
	
	public SincronizeFavoritos(Context context) {
		this.mcontext = context;
		// A local variable here shadows the irc field, so the field stays null until
		// doInBackground assigns it; this client is only handed to favoritosSource.
		FendalorRestClient irc = FendalorRestClient.getInstance();
		irc.initClient(mcontext);
		favoritosSource= new RestFavoritosSource(mcontext, irc);
		fendalorWS = new FendalorWS(mcontext);
	}
	

	
	@Override
	protected Void doInBackground(Boolean... params) {
		// params[0] must be present; it is read before the try block, so executing with no
		// arguments throws here.
		firstLoad = params[0];
		irc = FendalorRestClient.getInstance();
		irc.initClient(mcontext);
		try{
			LogFendalor.d(TAG,"Sincronizamos favoritos");
			// Insertamos directamente el resultado en db
			RequestParams reqParams = new RequestParams();
			// se sincronizan todos los favoritos
			String url = fendalorWS.getUrlWebService("/services/rest/favoritos/getfavoritos");
			// Exceptions from building or sending the request are caught below, and the method
			// still returns null either way.
			doRestGetBackFavoritos(url, reqParams);
        } catch (SQLException e) {
        	LogFendalor.e(TAG, "Error en SQL");
        } catch (Exception e){
        	LogFendalor.e(TAG, "Exception en doInBackground", e);
        }
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// lanzamos la sincronizacion de notas
		try{
			SincronizeNotes syncNotes = new SincronizeNotes(mcontext);
			// Passes true as the notes task's first-load flag; a failure to start that task is
			// ignored.
			syncNotes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
		}catch(Exception e){
			
		}
	
	}
	protected void doRestGetBackFavoritos(String url,
			RequestParams params) {
		
		irc.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						LogFendalor.d(TAG, "onSuccess doRestGetBackFavoritos");
						
						
						FavoritosDataSource favDataSource = new FavoritosDataSource(mcontext);
						try{
							favDataSource.open();
							List<Favorito> preFavoritos = new ArrayList<Favorito>();
							// id local,type
							HashMap<Integer,String> mapIdTypeSincro = new HashMap<Integer,String>();
							for (int i = 0; i < response.length(); i++) {    
	
					            // Each entry has its own try, so a malformed entry is logged and
					            // skipped without stopping the remaining ones.
					            try {
					                JSONObject e = (JSONObject) response.get(i);
					                String content_id = e.getString("content_id");
					                String content_type = e.getString("content_type");
					                String timeCreated = e.getString("fecha");
					                // Ids that cannot be parsed become 0 (see getIDfromString), so
					                // such entries are looked up and stored under id 0.
					                int idLocal = getIDfromString(content_id);
					                // The map records every id in the response, ignored retosemana
					                // entries included. It is keyed by id alone, so the later
					                // unmark check treats an id as present whatever its type.
					                mapIdTypeSincro.put(idLocal,content_type);
					                if(!content_type.equals("retosemana")){
					                	// los favoritos de tipo retosemana se ignoran
						                Favorito fav = favDataSource.getFavoritoByTipoId(content_type,idLocal);
						                if (fav == null) {	
							                // No existe, hay que insertarlo en SQLite
							                Favorito newfav = new Favorito();
							                newfav.setId_contenido(idLocal);
							                newfav.setIsOn(1);
							                newfav.setSeccion(content_type);
							                newfav.setTimestamp(System.currentTimeMillis());
							                newfav.setTipoContenido(content_type);
							                // obtenemos el título de la herramienta
											if(content_type.equals("herra_html5")){
												ToolNameDataSource toolsDataSource = new ToolNameDataSource(mcontext);
												toolsDataSource.open();
												String toolname = toolsDataSource.getToolNameaById(idLocal);
												// An empty name from the tools table falls back to
												// the generic title "Herramienta".
												if(toolname.equals("")){
													toolname="Herramienta";
												}
												newfav.setTitulo(toolname);
												toolsDataSource.close();		
	
												
											}
											else{
												newfav.setTitulo(e.getString("titulo"));
												
											}
											// A multimedia item for which isAAOSContent returns 1
											// keeps content type "multimedia" but gets section
											// "aaos"; every other item keeps its content type as
											// its section.
											if (content_type.equals("multimedia")){
												// hay que distinguir si es aaos o multimedia
												ToolNameDataSource toolsDataSource = new ToolNameDataSource(mcontext);
												toolsDataSource.open();
												int isAAOS = toolsDataSource.isAAOSContent(idLocal);
												toolsDataSource.close();
												if (isAAOS==1){
													// is aaos
													newfav.setSeccion("aaos");
												}
												
											}
						                	// Stores the running app's versionCode on the new
						                	// favorite; if the package lookup fails, the fixed
						                	// fallback below is stored instead.
						                	try{
												// registramos la versión de la app con la que se incluye
												// en favoritos
												int versionCode = 
														mcontext.getPackageManager().getPackageInfo(
														mcontext.getPackageName(), 0).versionCode;
												newfav.setVersion(versionCode);
											}catch(PackageManager.NameNotFoundException exception){
												LogFendalor.e(TAG, "error");
												// si no se encuentra el codigo de la app registramos la versión 55
												newfav.setVersion(55);
											}
					                		preFavoritos.add(newfav);
											   	favDataSource.createFavorito(newfav);
						                } else {
											// An unparseable remote date gives 0, which is never
											// later than a positive local timestamp, so no update
											// happens. Only a strictly newer remote date writes,
											// and only the on flag.
											long timeMillis = getTimeInMillis(timeCreated);
											
						                	if (timeMillis > fav.getTimestamp()){
												// Existe localmente y la fecha remota es posterior:
												// se actualiza el favorito
												favDataSource.updateFavorito(content_type, idLocal, 1);
						                	}
						                }
					                }
					            } catch (JSONException ex) {
					                LogFendalor.e(TAG, "JSONException en doRestGetBackFavoritos()", ex);
					            } catch (Exception ex) {
					                LogFendalor.e(TAG, "Exception en doRestGetBackFavoritos()", ex);
					            }
					        }
							// Comprobamos aquellos favoritos que han sido desmarcados en web.
							if(!firstLoad){
								// Solo se comprueba cuando no es la primera carga
								 // obtenemos favoritos marcados localmente
								List<Favorito> executeMarkFavoritos = favDataSource.getAllMarkFavoritos();
								// Only when this is not a first load: each locally marked favorite
								// whose id did not come back in the response is sent to the
								// bookmark endpoint with its nid and type, one request per
								// favorite.
								for (int k=0;k<executeMarkFavoritos.size();k++){
									String type = mapIdTypeSincro.get(executeMarkFavoritos.get(k).getId_contenido());
									if (type==null){
										// no viene en la respuesta de web
										// avisamos a web
										   RequestParams reqParams = new RequestParams();
										   reqParams.put("nid", String.valueOf(executeMarkFavoritos.get(k).getId_contenido()));
										   reqParams.put("type", executeMarkFavoritos.get(k).getTipoContenido());
										   favoritosSource.doRestBookmarkFavoritos(
												   fendalorWS.getUrlWebService("/services/rest/favoritos/bookmark"), reqParams);
									}
								}

							}
							// Insertamos la marca temporal de la sincronización
							SharedPreferences pref = mcontext
									.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putLong("lastFavoritesUpdate", System.currentTimeMillis());
							editor.commit();
						}catch(Exception e){
							LogFendalor.e(TAG, "Error sincronizando favoritos");
						}
						// Runs after both the normal path and a caught exception, so the data
						// source opened above is closed in either case.
						favDataSource.close();
					}
				});
	}
	
	
	/**
	 * Maps a fixed set of named slugs to set ids and otherwise parses the string as an integer.
	 * For example, "123" gives 123, while "abc" or null gives 0 because the exception is caught.
	 */
	private int getIDfromString(String id) {
		try {
			if(id.equals("anticoagulantes")){
				return FendalorConstants.ID_ANTICOAGULANTES;
			}
			else if(id.equals("corticoides")){
				return FendalorConstants.ID_CORTICOIDES;
			}
			else if(id.equals("dosis-pediatricas")){
				return FendalorConstants.ID_PED_DOSIS;
			}
			else if(id.equals("morficos")){
				return FendalorConstants.ID_MORFICOS;
			}
			else if(id.equals("vacunas")){
				return FendalorConstants.ID_VACUNAS;
			}else{
				return Integer.valueOf(id);
			}
	    } catch(Exception e) {
	        return 0;
	    }
	}
	private long getTimeInMillis(String time){		
		// Expects the pattern "dd-MM-yyyy HH:mm", read in the device's default time zone; a new
		// formatter is built on every call.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
		long milliseconds;
		try {
			milliseconds = formatter.parse(time).getTime();
		} catch (ParseException e) {
			// Unparseable text yields 0 instead of an error, which the caller treats as older than
			// any stored favorite.
			milliseconds=0;
		}
		return milliseconds;
	}

}
