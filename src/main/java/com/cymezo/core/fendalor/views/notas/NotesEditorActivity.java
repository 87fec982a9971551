/*
 * Creates or edits the note for one content item. onCreate reads id, type and title from the
 * intent, looks up an existing note for that type and id, and either fills the text box with it or
 * prepares a new Nota with id 0; existNote records which case applies. The save button then
 * updates or inserts the note locally, sends the matching tracking event, posts the text to the
 * setNota endpoint and finishes the activity.
 */
package com.cymezo.core.fendalor.views.notas;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.model.entities.notas.Nota;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesEditorActivity extends FendalorActivity {

	protected static final String TAG = "NotesEditorActivity";
	private boolean existNote = false;
	private Nota mNote;
	private EditText txtNote;
	private Button btnGuardar;
	private int contentID = 0;
	private String contentType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Read before super.onCreate so setVariables can put them into the tracking variables
		// first.
		contentID = getIntent().getIntExtra("content_id", 0);
		contentType = getIntent().getStringExtra("content_type");
		String content_title = getIntent().getStringExtra("content_title");
		setVariables();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notas_editor);
		
		initializeToolbar();
		
		// Set Title Header
		if (!content_title.equals("")) {
			setTitleToolbar(content_title);
		} else {
			setTitleToolbar(getResources().getString(R.string.ID_0510_notas));
		}	
		
		// Must come after setContentView, because it looks up views, and before the lookup below,
		// which writes into txtNote.
		setUIElements();
		
		NotasDataSource dataSource = new NotasDataSource(this);
		dataSource.open();
		mNote = dataSource.getNoteByTipoId(contentType, contentID);
		dataSource.close();
		
		if (mNote == null) {
			
			// A new note gets id 0 and the intent's values; its text and timestamp are only set
			// when the user saves.
			mNote = new Nota();
			mNote.setId(0);
			mNote.setId_contenido(contentID);
			mNote.setTipoContenido(contentType);
			mNote.setTitulo(content_title);
			existNote = false;
		} else {
			txtNote.setText(mNote.getContenido());
			existNote = true;
		}
	}
	
	private void setVariables(){
		try {
			// A JSONException here is swallowed and leaves these keys unset.
			variables.put("id_contenido", contentID);
			variables.put("tipo_contenido", contentType);
		} catch (JSONException e) {
			
		}		
	}
	
	private void setUIElements() {
		
		btnGuardar = (Button) findViewById(R.id.btn_save_note);
		txtNote = (EditText) findViewById(R.id.txt_note);
		btnGuardar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mNote.setContenido(txtNote.getText().toString());
				// Current time in milliseconds; the viewer shows it as dd/MM/yyyy.
				mNote.setTimestamp(System.currentTimeMillis());
				
				NotasDataSource dataSource = new NotasDataSource(NotesEditorActivity.this);
				dataSource.open();
				
				// An existing note is updated by content id and type with just the new text, while
				// a new note is inserted whole.
				if (existNote){
					dataSource.updateNota(mNote.getId_contenido(), mNote.getTipoContenido(), mNote.getContenido());
					sendTrazaEvent("/Notas/Evento/Editar", variables);
				}else{
					dataSource.createNote(mNote);
					sendTrazaEvent("/Notas/Evento/Guardar", variables);
				}

				dataSource.close();
				// The cloud post is asynchronous, so finish runs without waiting for it, and the
				// viewer's onResume reloads from local storage.
				sendToCloud(mNote);
				finish();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.clear();
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts the type, the id as a string and the note text as form parameters to the setNota
	 * endpoint.
	 */
	private void sendToCloud(final Nota nota) {
		RequestParams params = new RequestParams();
		params.put("content_type", nota.getTipoContenido());
		params.put("content_id", String.valueOf(nota.getId_contenido()));
		params.put("texto", nota.getContenido());
		String url = fendalorWS.getUrlWebService("/services/rest/notas/setNota");
		doRestSendNote(url, params);
	}
	
	private void deleteInCloud(final Nota nota) {
		RequestParams params = new RequestParams();
		params.put("content_type", nota.getTipoContenido());
		params.put("content_id", String.valueOf(nota.getId_contenido()));
		String url = fendalorWS.getUrlWebService("/services/rest/notas/delNota");
		doRestSendNote(url, params);
	}
	
	/**
	 * Same handling as the viewer's, except that the timeout event name is chosen from the url.
	 */
	private void doRestSendNote(final String url, RequestParams params) {

		irc.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				LogFendalor.d("doRestSendNote", "onSuccess");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogFendalor.d("doRestSendNote", "onFailure");
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				String opTrack = "setNota";
				// Any url without setNota is tracked as delNota; for example, a url ending in
				// /notas/delNota gives opTrack delNota.
				if (!url.contains("setNota"))
					opTrack = "delNota";
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/".concat(opTrack), null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/".concat(opTrack), null);
				}
			}

		}, Utils.TIMEOUT);
	}
}
