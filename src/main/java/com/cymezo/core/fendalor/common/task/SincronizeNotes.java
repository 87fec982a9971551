/*
 * Downloads the user's notes from the web service, inserts the ones not already stored into the
 * local notes database, then records the sync time; the class also holds code to upload a single
 * note. The REST client is assigned only in doInBackground, so doRestGetBackNotes and sendToCloud
 * need that method to have run first. The success handler maps each entry's type and id strings to
 * numbers, skips unknown types, looks up a title for each new note and bulk-inserts the new notes
 * in one call after the loop. Failure handlers only report timeouts.
 */
package com.cymezo.core.fendalor.common.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.FendalorConstants;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.model.db.notas.SearchTitleDataSource;
import com.cymezo.core.fendalor.model.entities.notas.Nota;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizeNotes extends AsyncTask<Boolean, Void, Void> {
	
	protected static final String TAG = "SincronizeNotes";
	private FendalorRestClient irc;
	private Context mcontext;
	private boolean firstLoad = false;
	private FendalorWS fendalorWS;
	private AnalyticsTracks analytics;
	
	/**
	 * Unlike the favorites and alerts tasks, this constructor does not set irc, which stays null
	 * until doInBackground runs.
	 */
	public SincronizeNotes(Context context) {
		this.mcontext = context;
		fendalorWS = new FendalorWS(mcontext);
		analytics = new AnalyticsTracks(context);
	}
	


	
	@Override
	protected Void doInBackground(Boolean... params) {
		// params[0] must be present; it is read before the try block, so a call with no arguments
		// throws here.
		firstLoad = params[0];
		irc = FendalorRestClient.getInstance();
		irc.initClient(mcontext);
		try{
			LogFendalor.d(TAG,"Sincronizamos notas");
			
			String url = fendalorWS.getUrlWebService("/services/rest/notas/getNotas");
			// The request carries no parameters: params is passed as null.
			doRestGetBackNotes(url, null);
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
	}
	
	
	protected void doRestGetBackNotes(String url, RequestParams params) {
		irc.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						LogFendalor.d(TAG, "onSuccess doRestGetBackNotes");

						NotasDataSource sourceNotas = new NotasDataSource(mcontext);
						SearchTitleDataSource sourceSearchTitle = new SearchTitleDataSource(mcontext);
						try{
							sourceNotas.open();
							sourceSearchTitle.open();

							// Buffers new notes so they are written in a single bulkInsertNotes
							// call after every entry has been read.
							List<Nota> lstNotasBD = new ArrayList<Nota>();

							for (int i = 0; i < response.length(); i++) {

					            try {
					                JSONObject e = (JSONObject) response.get(i);
					                String content_id = e.getString("content_id");
					                String content_type = e.getString("content_type");
					                int idlocal = getIDfromString(content_id);
					                int tipoContenido = getTipoFromString(content_type);
					                // getTipoFromString returns -1 for unknown types; for example,
					                // "retosemana" is skipped while "patologia" passes as 2.
					                if(tipoContenido > -1){// ignoramos los tipos no válidos
						                Nota nota = sourceNotas.getNoteByTipoId(content_type,idlocal);
						                // Only missing notes are created; an existing local note
						                // is left untouched even if the remote text differs.
						                if (nota == null) {

							                Nota newnota = new Nota();
											newnota.setId_contenido(idlocal);
											
											newnota.setTimestamp(System.currentTimeMillis());
							                // The content_type string is stored as received, while
							                // the title lookup uses the numeric type, so
							                // "herra_html5" and "herramientas" entries with the
							                // same id get the same title.
							                newnota.setTipoContenido(content_type);
							                newnota.setContenido(e.getString("texto"));
							                // buscamos el título del contenido
							                newnota.setTitulo(sourceSearchTitle.getTitulo(idlocal,tipoContenido));
											lstNotasBD.add(newnota);
						                }
					                }
					            } catch (JSONException ex) {
					                LogFendalor.e(TAG, "JSONException en doRestGetBackNotes()", ex);
					            } catch (Exception ex) {
					                LogFendalor.e(TAG, "Exception en doRestGetBackNotes()", ex);
					            }
					        }
							// insertamos todas las notas nuevas en bd
							sourceNotas.bulkInsertNotes(lstNotasBD);
							// Insertamos la marca temporal de la sincronización
							SharedPreferences pref = mcontext
									.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putLong("lastNotasUpdate", System.currentTimeMillis());
							editor.commit();

						}catch(Exception e){
                            LogFendalor.e(TAG, "Error sincronizando notas");
                        }
						// Both sources are closed after the normal path and after a caught
						// exception. An exception outside the per-entry try, such as from open,
						// skips the bulk insert, so nothing from this response is saved.
						sourceNotas.close();
						sourceSearchTitle.close();
					}
					@Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						if (e instanceof SocketTimeoutException) {
							analytics.sendTrazaEvent("/Evento/Timeout/getNotas", null);			
						}else if(e instanceof ConnectTimeoutException){
							analytics.sendTrazaEvent("/Evento/Timeout/getNotas", null);			
						}
					}
				});
	}

	
	/**
	 * Maps content type strings to the numeric codes passed to the title lookup; "herra_html5" and
	 * "herramientas" share 4, and unknown or null input gives -1.
	 */
	private int getTipoFromString(String tipo) {
		try {
			if(tipo.equals("pa")){
				return 0;
			}
			else if(tipo.equals("combinacion")){
				return 8;
			}
			else if(tipo.equals("medicamento")){
				return 1;
			}
			else if(tipo.equals("patologia")){
				return 2;
			}
			else if(tipo.equals("multimedia")){
				return 3;
			}
			else if(tipo.equals("herra_html5")){
				return 4;
			}
			else if(tipo.equals("herramientas")){
				return 4;
			}else{
				return -1;
			}
	    } catch(Exception e) {
	        return -1;
	    }
	}
	/**
	 * Same mapping as in SincronizeFavoritos: named slugs get fixed ids, other strings are parsed
	 * as integers, and unparseable or null ids give 0.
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
	
	/**
	 * Builds a setNota request from the note's content type, its id as a string and its text; irc
	 * must already have been set by doInBackground.
	 */
	private void sendToCloud(Nota nota){
												
		RequestParams reqParams = new RequestParams();
		reqParams.put("content_type", nota.getTipoContenido());
		reqParams.put("content_id", String.valueOf(nota.getId_contenido()));
		reqParams.put("texto", nota.getContenido());
		String url = fendalorWS.getUrlWebService("/services/rest/notas/setNota");
		doRestSendNote(url,reqParams);
	}
	
	private void doRestSendNote(String url, RequestParams params) {
		
		irc.post(url, params,
				new JsonHttpResponseHandler() {
					// Success in either JSON or plain-text form is only logged; nothing local
					// changes after an upload.
					@Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogFendalor.d("doRestSendNote", "onSuccess");
						
					}
					@Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            String response) {
						super.onSuccess(statusCode, headers, response);
						LogFendalor.d("doRestSendNote", "onSuccess");
					}
					@Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            String responseString,
                            Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						LogFendalor.d("doRestSendNote", "onFailure");
					}

					// Only timeouts are reported to analytics; the String-form failure above only
					// logs.
					@Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						if (e instanceof SocketTimeoutException) {
							analytics.sendTrazaEvent("/Evento/Timeout/setNota", null);			
						}else if(e instanceof ConnectTimeoutException){
							analytics.sendTrazaEvent("/Evento/Timeout/setNota", null);			
						}
					}
				}, Utils.TIMEOUT);
	}

}
