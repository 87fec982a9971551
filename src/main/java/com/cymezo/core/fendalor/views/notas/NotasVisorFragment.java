/*
 * Shows one saved note, identified by the content type and id in the arguments, and lets the user
 * open the content it belongs to, edit it, or delete it. onCreate stores the id and type as
 * tracking variables; onResume re-reads the note from local storage every time, so text saved in
 * NotesEditorActivity appears on return. The mNote field loaded there is what onClick, goToFicha
 * and deleteNote all act on. Deleting removes the local row, posts a delete request to the web
 * service, sends a tracking event and finishes the host activity.
 */
package com.cymezo.core.fendalor.views.notas;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.model.entities.notas.Nota;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotasVisorFragment extends FendalorFragment implements View.OnClickListener{

	protected static final String TAG = "NotasVisorFragment";
	private Nota mNote;
	private TextView txtContenido;
	private TextView txtFecha;
	private Button btnShow;
	private Button btnEdit;
	private int contentID;
	private String contentType;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tracking variables are filled before super.onCreate runs; deleteNote later sends
		// them with the delete event.
		contentID = getArguments().getInt("content_id", 0);
		contentType = getArguments().getString("content_type");
		setVariables();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Stores the id and type under id_contenido and tipo_contenido; a JSONException is swallowed
	 * and leaves those keys unset.
	 */
	private void setVariables(){
		try {
			getVariables().put("id_contenido", contentID);
			getVariables().put("tipo_contenido", contentType);
		} catch (JSONException e) {
			
		}		
	}
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.notas_visor, container, false);
		contentID = getArguments().getInt("content_id", 0);
		contentType = getArguments().getString("content_type");
		// An empty title falls back to the generic notes title string.
		String content_title = getArguments().getString("content_title");
		getArguments().getBoolean("has_ficha", false);
		// Set Title Header
		if (!content_title.equals("")) {
			setTitleToolbar(content_title);
		} else {
			setTitleToolbar(getResources().getString(R.string.ID_0510_notas));
		}	
		
		txtContenido = (TextView) view.findViewById(R.id.txt_contenido);
		txtFecha = (TextView) view.findViewById(R.id.txt_fecha);
		btnShow = (Button) view.findViewById(R.id.btn_show_note);
		// Both buttons route to this fragment's onClick, which tells them apart by view id.
		btnShow.setOnClickListener(this);
		btnEdit = (Button) view.findViewById(R.id.btn_edit_note);
		btnEdit.setOnClickListener(this);
		
		return view;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		NotasDataSource dataSource = new NotasDataSource(getActivity());
		dataSource.open();
		// The note is looked up by type and id together; if no row matches, mNote stays null and
		// the views keep their layout defaults.
		mNote = dataSource.getNoteByTipoId(contentType, contentID);
		dataSource.close();
		
		if (mNote != null) {
			long timestamp = mNote.getTimestamp();
			// A timestamp of 0 shows as ---; otherwise the modified label is followed by the day
			// formatted as dd/MM/yyyy in the default time zone.
			String lastDate = timestamp == 0?    "---" : getResources().getString(R.string.ID_2600_notas_modificada) + " "
					+ new SimpleDateFormat("dd/MM/yyyy").format(new Date(timestamp));
			
			txtContenido.setText(mNote.getContenido());
			txtFecha.setText(lastDate);
			setNameButton();
		}
	}
	
	/**
	 * Picks the show button's label from the content type; herramientas and herra_html5 share one
	 * label, and any other type keeps the layout's text.
	 */
	private void setNameButton(){
		
		String tipoContenido = mNote.getTipoContenido();
		if (tipoContenido.equals("pa")){
			btnShow.setText(R.string.ID_2605_ver_pa);
		}else if (tipoContenido.equals("combinacion")){
			btnShow.setText(R.string.ID_2605_ver_combinacion);
		}else if (tipoContenido.equals("medicamento")){
			btnShow.setText(R.string.ID_2605_ver_medicamento);
		}else if (tipoContenido.equals("patologia")){
			btnShow.setText(R.string.ID_2605_ver_patologia);
		}else if (tipoContenido.equals("herramientas")){
			btnShow.setText(R.string.ID_2605_ver_herramienta);
		}else if (tipoContenido.equals("herra_html5")){
			btnShow.setText(R.string.ID_2605_ver_herramienta);
		}

	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_show_note){
			goToFicha();
		}else if (v.getId() == R.id.btn_edit_note){
			// The editor receives the same three keys it reads, so it loads this very note by type
			// and id.
			Bundle data = new Bundle();
			data.putInt("content_id", mNote.getId_contenido());
			data.putString("content_type", mNote.getTipoContenido());
			data.putString("content_title", mNote.getTitulo());			
			Intent notesEditor = new Intent(getActivity(), NotesEditorActivity.class);
			notesEditor.putExtras(data);
			startActivity(notesEditor);
		}
	}

	/**
	 * Each type is routed to its own navigation call with the content id; patologia instead passes
	 * the id as a long plus the title in a bundle to goFendalorOpenClean. Types without a branch,
	 * such as the two tool types, do nothing when the button is tapped.
	 */
	private void goToFicha(){
		
		String tipoContenido = mNote.getTipoContenido();
		int idRecurso = mNote.getId_contenido();
		if (tipoContenido.equals("pa")){
			navigation.goFichaPA(getCallbackNavigation(), idRecurso);
		}else if (tipoContenido.equals("combinacion")){
			navigation.goFichaCombiPA(getCallbackNavigation(), idRecurso);
		}else if (tipoContenido.equals("medicamento")){
			navigation.goFichaMed(getCallbackNavigation(), idRecurso);
		}else if (tipoContenido.equals("patologia")){
			Bundle data = new Bundle();
			data.putLong("id", idRecurso);
			data.putString("titulo", mNote.getTitulo());
			navigation.goFendalorOpenClean("fendalor://patologias/detalle", data);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Clearing first removes the host's items, leaving only the delete menu.
		menu.clear();
		inflater.inflate(R.menu.menu_delete, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.menu_borrar) {
			alertaBorrar();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds a two-button dialog; only the OK button deletes, after closing the dialog, while
	 * cancel just closes it.
	 */
	private void alertaBorrar() {
		
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		dialog.setContentView(R.layout.dialog_dos_boton);

		TextView textoContenido = (TextView) dialog.findViewById(R.id.contenido);
		textoContenido.setText(R.string.ID_2605_confirmar_eliminar_nota);

		Button btnGuardar = (Button) dialog.findViewById(R.id.boton_ok);
		btnGuardar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				deleteNote();
			}
		});

		Button btnCerrar = (Button) dialog.findViewById(R.id.boton_cancel);
		btnCerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		dialog.show();
	}
	
	/**
	 * The local row is removed first, then the web delete request is started; the request runs
	 * asynchronously, so the activity finishes without waiting for the server's reply.
	 */
	private void deleteNote() {
		
		NotasDataSource dataSource = new NotasDataSource(getActivity());
		dataSource.open();
		dataSource.deleteNota(mNote.getId_contenido(), mNote.getTipoContenido());
		dataSource.close();
		deleteInCloud(mNote);
		sendTrazaEvent("/Notas/Evento/Borrar", getVariables());
		getActivity().finish();
	}
	
	/**
	 * Sends the type and the id, converted to a string, as form parameters to the delNota endpoint
	 * built by getUrlWebService.
	 */
	private void deleteInCloud(final Nota nota) {
		RequestParams params = new RequestParams();
		params.put("content_type", nota.getTipoContenido());
		params.put("content_id", String.valueOf(nota.getId_contenido()));
		String url = fendalorWS.getUrlWebService("/services/rest/notas/delNota");
		doRestSendNote(url, params);
	}

	private void doRestSendNote(final String url, RequestParams params) {

		// Replies are only logged; socket and connect timeouts additionally send a delNota timeout
		// event.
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
				// Both timeout kinds report the same event path.
				if (throwable instanceof SocketTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/".concat("delNota"), null);
				} else if (throwable instanceof ConnectTimeoutException) {
					analytics.sendTrazaEvent("/Evento/Timeout/".concat("delNota"), null);
				}
			}

		}, Utils.TIMEOUT);
	}
}
