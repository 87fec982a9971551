/*
 * Shows one content table in a WebView inside a fragment. newInstance packs the table id and the
 * origin ids into the argument bundle. onCreate reads them back and sends a screen trace.
 * onCreateView inflates the layout and starts TablaRetriever, which reads the section HTML and the
 * titles from the local database off the UI thread, wraps the HTML in a page that loads stylesheet
 * and scripts from the app assets, and hands it to the WebView. performBack reads the same
 * arguments to reopen ActivityTemas at the origin content, or else falls back to the activity's
 * own back handling.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityTemas;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.SeccionDB;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;
import com.taldedor.android.stwidoctus.idoctussemi.tools.Herramientas;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemi;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewTablas;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabla extends FragmentBase {

    private static final String TAG = "FragmentTabla";
    private static final boolean D = false;

	/**
	 * Stays -1 until onCreate reads the argument, and onCreate only registers the screen trace
	 * when the id is above -1.
	 */
	private long contenidoId = -1;

	private WebViewTablas webView;
	private ProgressBar progressBar;
    TextView breadcrumb;

	/**
	 * All values go into the argument bundle, which the framework keeps when it recreates the
	 * fragment. onCreate and performBack read them back from there rather than from fields.
	 */
	public static FragmentTabla newInstance(Long contenidoId, long seccionIdOrigen, int tipoContenidoId, long contenidoIdOrigen, String from) {		
		FragmentTabla fragmentTabla = new FragmentTabla();

    	Bundle arguments = new Bundle();
        arguments.putLong("contenidoId", contenidoId);
        arguments.putLong("contenidoIdOrigen", contenidoIdOrigen);
        arguments.putLong("seccionIdOrigen", seccionIdOrigen);
        arguments.putInt("tipoContenidoId", tipoContenidoId);
        arguments.putString("from", from);
        fragmentTabla.setArguments(arguments);
		
		return fragmentTabla;
	}
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
		
        Bundle arguments = getArguments();
		this.contenidoId = arguments.getLong("contenidoId");
		long contenidoIdOrigen = arguments.getLong("contenidoIdOrigen");
		
		// Titles are looked up both for this table and for the origin content. The JSON payload is
		// filled only when the table title is found, so a missing title still sends the trace,
		// with an empty object. For example, contenidoId 40 gives the screen path
		// "/Patología/Tabla/40".
		if (this.contenidoId > -1) {
			//Registrar nueva consulta
			BDContenidosAdapter bdContenidosAdapter = new BDContenidosAdapter(getActivity());
			bdContenidosAdapter.open();
			final String nombreTabla = bdContenidosAdapter.findTitulo(this.contenidoId);
            final String nombrePatologia = bdContenidosAdapter.findTitulo(contenidoIdOrigen);

			bdContenidosAdapter.close();

			JSONObject data = new JSONObject();
			if(nombreTabla != null) {
				try {
					data.put("nombre_tabla", nombreTabla);
					data.put("id_patologia", contenidoIdOrigen);
					data.put("nombre_patologia", nombrePatologia);
				} catch(JSONException ignored) {}
			}		
			
			this.sendTrazaScreen("/Patología/Tabla/" + this.contenidoId, data);
		}
	}
	
	@Override
	public void onResume() {		
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Vaciamos el contenedor de la vista
		if(container != null) {
			// Removes whatever views the container already holds before this fragment's layout is
			// inflated for it.
			container.removeAllViews();
		}
	
		// attachToRoot is false because the fragment framework attaches the returned root itself;
		// the container only supplies layout parameters here.
		View rootView = inflater.inflate(R.layout.fragment_tabla, container, false);
        breadcrumb = rootView.findViewById(R.id.breadcrumb);

		this.initActionBar(rootView, R.string.tablas_titulo);
        actionAutores.setVisibility(View.GONE);
        actionAbbr.setVisibility(View.VISIBLE);

        this.webView = rootView.findViewById(R.id.webViewTabla);
		this.progressBar = rootView.findViewById(R.id.progressBar);

        // Walks the whole inflated tree, so it must run after inflation to reach every text view.
        FontManager.setTipoFuente(rootView, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
        
        // Created only after webView and progressBar are found, because the task's constructor
        // configures the WebView at once and its callbacks toggle the progress bar.
        new TablaRetriever(getActivity(), this.webView, this.contenidoId, this.progressBar).execute();

        return rootView;
	}

    @Override
    protected void performBack(View v) {
		Bundle arguments = getArguments();
		// Missing keys default to 0, which fails the "> 0" checks below.
		long seccionIdOrigen = arguments.getLong("seccionIdOrigen", 0);
		long contenidoIdOrigen = arguments.getLong("contenidoIdOrigen", 0);
		int tipoContenidoId = arguments.getInt("tipoContenidoId", 0);

		// Example: seccionIdOrigen 5, contenidoIdOrigen 12 and tipoContenidoId 3 reopen
		// ActivityTemas with all three extras. With seccionIdOrigen 0, the second branch sends
		// only contenidoId 12 and tipoContenidoId 3. With contenidoIdOrigen 0, the activity's
		// normal back handling runs.
		if(seccionIdOrigen > 0 && contenidoIdOrigen > 0 && tipoContenidoId > 0){
			Intent patologiaPendienteIntent = new Intent(this.getActivity(), ActivityTemas.class);
			
			Bundle extras = new Bundle();
			extras.putInt("tipoContenidoId", tipoContenidoId);
			extras.putLong("contenidoId", contenidoIdOrigen);
			extras.putLong("seccionId", seccionIdOrigen);
			patologiaPendienteIntent.putExtras(extras);

			startActivity(patologiaPendienteIntent);
			// Ending the current activity after starting ActivityTemas replaces this screen
			// instead of leaving it on the back stack.
			getActivity().finish();
		} else if(contenidoIdOrigen > 0 && tipoContenidoId > 0) {
			Intent patologiaPendienteIntent = new Intent(this.getActivity(), ActivityTemas.class);
			
			Bundle extras = new Bundle();
			extras.putInt("tipoContenidoId", tipoContenidoId);
			extras.putLong("contenidoId", contenidoIdOrigen);
			patologiaPendienteIntent.putExtras(extras);

			startActivity(patologiaPendienteIntent);
			getActivity().finish();
		}else{
			this.getActivity().onBackPressed();
		}
	}
	
	
	/**
	 * Loads the table page and its titles on a background thread and shows them on the UI thread.
	 * The two title fields carry values written in doInBackground to onPostExecute.
	 */
	private class TablaRetriever extends AsyncTask<Void, Void, String> {
		private final Context context;
		private final long contentId;
		private final WebViewTablas webView;
		private final ProgressBar procesando;
		private String tituloBreadcrumb = null;
		private String tituloActionBar = null;

        
		/**
		 * Runs on the thread that creates the task. It installs WebViewClientSemi and blanks the
		 * WebView, so no earlier page stays visible while the new table loads.
		 */
		public TablaRetriever(Context context, WebViewTablas webView, long contentId, ProgressBar procesar) {
			this.context = context;
			this.contentId = contentId;
			this.webView = webView;
			this.procesando = procesar;
			
			//Configuraciones del WebView
			this.webView.setWebViewClient(new WebViewClientSemi());
			this.webView.loadUrl("about:blank");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			this.procesando.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			//Consultar tabla en la base de datos
			BDSeccionesAdapter seccionesAdapter =  new BDSeccionesAdapter(this.context);
			seccionesAdapter.open();		
			
			// The same section row provides both the page body, through getContenido_html, and the
			// breadcrumb text, through getSeccion.
			SeccionDB seccion = seccionesAdapter.findEntidadAlgoritmoSeccionOTabla(this.contentId);
						
			String output = seccion.getContenido_html();
			seccionesAdapter.close();
			
			//Contenido
			StringBuilder html = new StringBuilder ("<html><head>");
			html.append("<meta charset=\"UTF-8\">");
			html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">");
			html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">");
			html.append("<script src=\"jquery-3.4.1.min.js\"></script>");
			html.append("<script src=\"jquery.stickyheader.js\"></script>");
			html.append("</head><body>");
			html.append(output).append("</body></html>");

			output = html.toString();
			
			//Reemplazo de las imagenes embebidas en base64
			output = Herramientas.reemplazarImagenesPorBase64(output, this.context);
			
			//Consultar titulo ActionTabla
			BDContenidosAdapter contenidoAdapter = new BDContenidosAdapter(this.context);
			contenidoAdapter.open();
			// The action bar title comes from the contents table for the same id, not from the
			// section row.
			tituloActionBar = contenidoAdapter.findTitulo(this.contentId);
			contenidoAdapter.close();
			
			tituloBreadcrumb = seccion.getSeccion();
			
			return output;
		}
		
		/**
		 * Runs in place of onPostExecute when the task is cancelled, showing the same error
		 * message as an empty result.
		 */
		@Override
		protected void onCancelled() {
			//mostrar mensaje informativo 
			Toast.makeText(getActivity(),R.string.err_no_tabla, Toast.LENGTH_LONG).show();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String html) {
			super.onPostExecute(html);

			setTituloActionBar(tituloActionBar);
			// The breadcrumb is changed only when a section name was found. Selecting the TextView
			// is what lets marquee ellipsizing scroll.
			if(!TextUtils.isEmpty(tituloBreadcrumb)){
				breadcrumb.setText(tituloBreadcrumb);
				breadcrumb.setSelected(true);
			}
			
			
			if (!TextUtils.isEmpty(html)) {
				//Cargar el html en el Web View
				this.webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
			} else {
				//mostrar mensaje informativo 
				Toast.makeText(getActivity(),R.string.err_no_tabla, Toast.LENGTH_LONG).show();
			}

			// The progress bar is hidden whether the page loaded or the error message was shown.
			this.procesando.setVisibility(View.GONE);
		}
	}
	
	
	
	
}
