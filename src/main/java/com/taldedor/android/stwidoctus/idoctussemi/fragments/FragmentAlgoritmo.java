/*
 * Shows one algorithm, identified by a content id in the fragment arguments, as HTML in a WebView.
 * onCreate and onResume look up the title through BDContenidosAdapter and send creation and
 * display traces. onCreateView builds the view and starts AlgoritmoRetriever, which reads the HTML
 * from BDSeccionesAdapter off the main thread, wraps it in a page with styles, scripts and a modal
 * hook, and then loads it together with the breadcrumb title. Back navigation reopens the search
 * activity for the content type.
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
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBase;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBuscador;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;
import com.taldedor.android.stwidoctus.idoctussemi.tools.Herramientas;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemi;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewAlgoritmos;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAlgoritmo extends FragmentBase {

    private static final boolean D = false;
    private static final String TAG = "FragmentAlgoritmo";


    /**
     * Holds -1 until onCreate reads the argument; any value of -1 or below skips the title lookup
     * and the traces.
     */
    private long contenidoId = -1L;
    private WebViewAlgoritmos webView;
    private ProgressBar progressBar;
    TextView breadcrumb;

    /**
     * A null id throws when it is unboxed for putLong; no "tipoContenidoId" is stored here.
     */
    public static FragmentAlgoritmo newInstance(final Long id, final String from) {
        FragmentAlgoritmo fragmentAlgoritmo = new FragmentAlgoritmo();
        Bundle bundle = new Bundle();
        bundle.putLong("contenidoId", id);
        bundle.putString("from", from);
        fragmentAlgoritmo.setArguments(bundle);
        return fragmentAlgoritmo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getLong without a default returns 0 when the key is absent, so a missing id
        // reaches the lookup as 0 rather than the -1 sentinel.
        contenidoId = getArguments().getLong("contenidoId");
        
        JSONObject params = new JSONObject();
        if (contenidoId > -1) {
            BDContenidosAdapter adapter = new BDContenidosAdapter(getActivity());
            adapter.open();
            String title = adapter.findTitulo(contenidoId);
            adapter.close();
            try {
                params.put("id_algoritmo", contenidoId);
            } catch (JSONException e) {
            }
            // The event is sent only when Trazas maps this class name to a non-empty trace, but
            // the title lookup runs in either case.
            if (!Trazas.getTrazaFromClassName(this.getClass().getSimpleName()).equals("")) {
                sendTrazaEvent("/Algoritmo/" + title + "/Creada", params);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onCreate sends the creation event once per instance, while this screen trace is sent
        // each time the fragment resumes.
        contenidoId = getArguments().getLong("contenidoId");
        JSONObject params = new JSONObject();
        if (contenidoId > -1) {
            BDContenidosAdapter adapter = new BDContenidosAdapter(getActivity());
            adapter.open();
            String title = adapter.findTitulo(contenidoId);
            adapter.close();
            try {
                params.put("id_algoritmo", contenidoId);
            } catch (JSONException e) {
            }
            if (!Trazas.getTrazaFromClassName(this.getClass().getSimpleName()).equals("")) {
                sendTrazaScreen("/Algoritmo/" + title + "/Mostrada", params);
            }
        }
    }

    @Override
    protected JSONObject findTrazasParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike onCreate, this read defaults to -1, so a missing id yields an empty object
            // rather than a query for id 0.
            long contenidoId = getArguments().getLong("contenidoId", -1L);
            if (contenidoId>-1) {//Si se han pasado parámetros
                BDContenidosAdapter dbContenidosAdapter = new BDContenidosAdapter(getActivity());
                dbContenidosAdapter.open();
                String titleAlgoritmo = dbContenidosAdapter.findTitulo(contenidoId);
                dbContenidosAdapter.close();
                jsonObject.put("Algoritmo",titleAlgoritmo);
            }

        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already holds so this layout is not added on top of
        // earlier views.
        if (container != null) {
            container.removeAllViews();
        }
        View view = inflater.inflate(R.layout.fragment_algoritmo, container, false);
        breadcrumb = (TextView) view.findViewById(R.id.breadcrumb);
        initActionBar(view, R.string.algoritmos_title);
        actionAutores.setVisibility(View.GONE);
        webView = (WebViewAlgoritmos) view.findViewById(R.id.webViewAlgoritmo);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Exposes the object to page scripts as the global Android, which the injected
        // showNativeModal function calls.
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        FontManager.setTipoFuente(view, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
        AlgoritmoRetriever algoritmoRetriever = new AlgoritmoRetriever(getActivity(), webView, contenidoId, progressBar);
        algoritmoRetriever.execute();
        return view;
    }

    @Override
    protected void performBack(View v) {
        // Falls back to the ALGORITMO id 4 when the argument is absent, and newInstance never sets
        // it.
        int tipoBusqueda = getArguments().getInt("tipoContenidoId", TIPO_CONTENIDO.ALGORITMO.getId());

        Intent intent = new Intent(getActivity(), ActivityBuscador.class);

        Bundle bundle = new Bundle();
        bundle.putInt("tipoContenidoId", tipoBusqueda);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing the host activity keeps it off the back stack once the search screen opens.
        getActivity().finish();
    }

    private class AlgoritmoRetriever extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final WebViewAlgoritmos webView;
        private final ProgressBar procesando;
        private final long contentId;
        private String tituloBreadcrumb;

        /**
         * Runs on the calling thread, so links are routed through WebViewClientSemi and any
         * previous page is blanked before the task starts.
         */
        public AlgoritmoRetriever(Context context, WebViewAlgoritmos webView, long contentId, ProgressBar procesando) {

            this.tituloBreadcrumb = null;

            this.context = context;
            this.contentId = contentId;
            this.webView = webView;
            this.procesando = procesando;

            WebViewClientSemi webViewClientSemi = new WebViewClientSemi();
            if (getActivity() instanceof ActivityBase) {
                webViewClientSemi.setActivitybaseContainer((ActivityBase) getActivity());
            }
            webView.setWebViewClient(webViewClientSemi);

            webView.loadUrl("about:blank");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            procesando.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(context);
            bdSeccionesAdapter.open();
            // Both database reads run on the background thread, with each adapter opened and
            // closed around a single query.
            String contenidoHTML = bdSeccionesAdapter.findHtmlAlgoritmoSeccionOTabla(contentId);
            bdSeccionesAdapter.close();
            final boolean sinContenido = TextUtils.isEmpty(contenidoHTML);
            // The section markup is wrapped in a full page whose relative stylesheet and scripts
            // resolve against the asset base URL used in onPostExecute. The trailing script binds
            // clicks on elements with data-fendalor-modaltarget so that they pass the inner HTML of
            // the element whose id they name to the native modal. The whole page then goes through
            // Herramientas.reemplazarImagenesPorBase64.
            contenidoHTML = Herramientas.reemplazarImagenesPorBase64(
                "<html><head><meta charset=\"UTF-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                    "<script src=\"jquery-3.4.1.min.js\"></script>" +
                    "<script src=\"algoritmos.js\"></script>" +
                    "</head>" +
                    "<body>" +
                    contenidoHTML +
                    "<script>function showNativeModal(html){Android.showNativeModal(html);}" +
                    "$(document).ready(function(ev){$('[data-fendalor-modaltarget]').off('click').on('click',function(ev){ev.preventDefault();var _id=$(this).attr('data-fendalor-modaltarget');var content=$('#'+_id).html();showNativeModal(content);});});</script>" +
                    "</body></html>",
                context
            );
           BDContenidosAdapter bdContenidosAdapter= new BDContenidosAdapter(context);
            bdContenidosAdapter.open();
            // Written here and read in onPostExecute, which AsyncTask runs on the main thread
            // after this method returns.
            tituloBreadcrumb = bdContenidosAdapter.findTitulo(contentId);
            bdContenidosAdapter.close();
            return sinContenido ? null : contenidoHTML;
        }

        @Override
        protected void onCancelled() {
            // Runs only if the task is cancelled, and shows the same error as empty content.
            Toast.makeText(getActivity(), R.string.err_no_algoritmo, Toast.LENGTH_LONG).show();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String contenidoHTML) {
            super.onPostExecute(contenidoHTML);
            // A null or empty title leaves the breadcrumb untouched; setSelected lets a
            // marquee-ellipsized label scroll.
            if(!TextUtils.isEmpty(tituloBreadcrumb)){
                breadcrumb.setText(tituloBreadcrumb);
                breadcrumb.setSelected(true);
            }
            // doInBackground returns null when no section markup is stored, so this branch
            // shows the error for missing content.
            if (!TextUtils.isEmpty(contenidoHTML)) {
                // The asset base URL lets fendalorStyle.css, jQuery and algoritmos.js load from the
                // html asset folder.
                webView.loadDataWithBaseURL("file:///android_asset/html/", contenidoHTML, "text/html", "UTF-8", null);
            } else {
                Toast.makeText(context, R.string.err_no_algoritmo, Toast.LENGTH_LONG).show();
            }
            procesando.setVisibility(View.GONE);
        }
    }
}
