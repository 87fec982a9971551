/*
 * Gives every screen fragment a shared action bar with back, home, authors and abbreviations
 * buttons, plus top and middle modal panels that start hidden and are toggled by the listeners.
 * initActionBar wires the buttons and panels. Opening a panel starts an AsyncTask that reads the
 * database adapters off the main thread, wraps the result in an HTML page with a shared
 * stylesheet, and loads it into the panel's WebView with the asset html folder as base URL.
 * WebAppInterface lets page JavaScript post a bottom pop-up onto the main thread through mHandler.
 * Traces go through sendTrazaScreen and sendTrazaEvent, which only forward when the host is an
 * ActivityBase with an analytics object. initActionBar must run before the listeners,
 * openModalMiddle or setTituloActionBar(String) are used, because they read the view fields it
 * sets.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBase;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityMenu;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDAbreviaturasAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.Abreviatura;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.tools.Herramientas;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemi;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewModalBottom;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewModalTop;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase abstracta para controlar las propiedades de cada uno de los elementos del Action Bar:
 * tanto drawables como los botones asociados con las ventanas modales.
 *
 */
public abstract class FragmentBase extends Fragment implements callbackOpenModalMid {
    /**
     * Log tag for the warnings below.
     */
    private static final String TAG = "FragmentBase";
    /**
     * Gates only the debug warnings inside the JSON catch blocks; while it is false they are never
     * logged. The warnings about a null analytics object are logged regardless.
     */
    private static final boolean D = false;

    /**
     * Captured by initActionBar. ConstructorModalImagen copies its text into defaultTitulo, and
     * listenerCloseModalMiddle writes that text back.
     */
    protected TextView viewTituloActionBar = null;

    /**
     * The four buttons are all looked up in initActionBar and stay null until it has run.
     */
    protected ImageButton actionAutores;
    protected ImageButton actionAbbr;
    protected ImageButton actionHome;
    /**
     * Hosts the authors and abbreviations pages. It is null when the inflated layout has no such
     * view, and initActionBar then skips wiring it.
     */
    protected RelativeLayout layoutModalTop;
    /**
     * Target panel for the table and image tasks started by openModalMiddle.
     */
    protected RelativeLayout layoutModalMiddle;
    protected ImageButton actionBack;

    private Handler mHandler = new Handler();
    /**
     * Action bar title saved when an image modal with a title is shown. Null means there is
     * nothing to restore.
     */
    private String defaultTitulo = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Excluded subclasses, and classes whose trace name from Trazas is empty, send nothing
        // here. The trace name is looked up once for the test and again to build the event.
        if (!(this instanceof FragmentBuscadorParticular) && !(this instanceof FragmentBuscadorGlobal) &&
                !(this instanceof FragmentIndiceTema) && !(this instanceof FragmentSeccionTema) &&
                !(this instanceof FragmentAlgoritmo) && !(this instanceof FragmentTabla) && !(this instanceof FragmentHerramienta)
                && !Trazas.getTrazaFromClassName(getClass().getSimpleName()).equals("")) {
            // Sends "<trace name>/Creada" with empty properties. For example, a name "/X" would
            // send "/X/Creada". At onCreate the fragment is attached, so getActivity() can reach
            // the analytics.
            sendTrazaEvent(Trazas.getTrazaFromClassName(getClass().getSimpleName()) + "/Creada", new JSONObject());
        }

    }

    /**
     * Vuelve al menú principal indicando desde qué pantalla se viene
     */
    protected final View.OnClickListener listenerHome = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // FragmentMenu is already the menu, so a click there does nothing.
            if (!(FragmentBase.this instanceof FragmentMenu)) {
                Intent intentHome = new Intent(getActivity(), ActivityMenu.class);
                Bundle bundle = new Bundle();
                // Stores this screen's trace name under the key "from" in the intent extras.
                bundle.putString("from", Trazas.getTrazaFromClassName(FragmentBase.this.getClass().getSimpleName()));
                intentHome.putExtras(bundle);
                startActivity(intentHome);
                // Finishes the current activity so that back from the menu does not return to it.
                getActivity().finish();
            }
        }
    };

    /**
     * Delega la pulsación del botón atrás en la actividad
     */
    protected View.OnClickListener listenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Goes through the activity's own back handling, so any override in the host activity
            // applies.
            getActivity().onBackPressed();
        }
    };

    /**
     * Abre y cierra la ventana modal superior (autoría, abreviaturas)
     */
    private View.OnClickListener listenerToggleModalTop = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves both action buttons, the close cross and the panel backdrop. Any
            // click while the panel is visible only hides it, whichever view was pressed. Pressing
            // abbreviations while the authors page is open therefore closes the panel rather than
            // switching it.
            if (layoutModalTop != null && layoutModalTop.getVisibility() == View.VISIBLE) {
                layoutModalTop.setVisibility(View.GONE);
            } else {
                // Bundle.getLong returns 0 when the key is absent, which sends the click into the
                // no-content branch below.
                final long contentId = getArguments().getLong("contenidoId");
                // Only positive ids are looked up. A value of 0 or below shows an error toast
                // chosen by the button's id instead.
                if (contentId > 0) {
                    if (view.getId() == R.id.btn_action_autores) {
                        if (layoutModalTop != null) {
                            // The task shows the panel in onPreExecute and hides it again if no
                            // authors HTML comes back. The trace below is sent as soon as the task
                            // starts, not after the page loads.
                            new ConstructorVentanaAutores(getActivity(), layoutModalTop, contentId).execute();
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("id_patologia", contentId);
                            } catch (JSONException e) {
                                if (D) Log.w(TAG, "Error al añadir información a traza");
                            }
                            sendTrazaScreen("/Patolog\u00eda/Autor", properties);
                        }
                    } else if (view.getId() == R.id.btn_action_abbr) {
                        if (layoutModalTop != null) {
                            new ConstructorVentanaAbbr(getActivity(), layoutModalTop, contentId).execute();
                            JSONObject properties = new JSONObject();
                            try {
                                // On algorithm screens the abbreviations are reported as a popup,
                                // with id_popup "Siglas", under the algorithm id. Every other
                                // screen reports them as a pathology screen.
                                if (FragmentBase.this instanceof FragmentAlgoritmo) {
                                    properties.put("id_algoritmo", contentId);
                                    properties.put("id_popup", "Siglas");
                                    sendTrazaScreen("/Algoritmo/Popup", properties);
                                } else {
                                    properties.put("id_patologia", contentId);
                                    sendTrazaScreen("/Patolog\u00eda/Siglas", properties);
                                }
                            } catch (JSONException e) {
                                if (D) Log.w(TAG, "Error al añadir información a traza");
                            }
                        }
                    } else {
                        // Any view id other than the two action buttons ends here.
                        Toast.makeText(getActivity(), R.string.err_no_content, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (view.getId() == R.id.btn_action_autores) {
                        Toast.makeText(getActivity(), R.string.err_no_autores, Toast.LENGTH_LONG).show();
                    } else if (view.getId() == R.id.btn_action_abbr) {
                        Toast.makeText(getActivity(), R.string.err_no_abbr, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.err_no_content, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Cierra la ventana modal intermedia
     */
    private View.OnClickListener listenerCloseModalMiddle = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Restores the action bar title only if an image modal saved one. Tables never set
            // defaultTitulo, so closing a table leaves the title as it is.
            if (layoutModalMiddle.getVisibility() == View.VISIBLE) {
                if (defaultTitulo != null) {
                    viewTituloActionBar.setText(defaultTitulo);
                    viewTituloActionBar.setSelected(true);
                    // Cleared so that a later table modal cannot restore a stale title.
                    defaultTitulo = null;
                }
                layoutModalMiddle.setVisibility(View.GONE);
            }
        }
    };

    //region - FUNCIONES DE FIND INFO
    protected String findTrazasFromParam() {
        // Returns the "from" argument, or an empty string when the fragment has no arguments or
        // the key is missing. The result is never null.
        String from = "";
        if (getArguments() != null) {
            from = getArguments().getString("from", "");
            if (from != null) {
                return from;
            } else {
                return "";
            }
        } else {
            return from;
        }
    }

    /**
     * The base version yields empty properties. It is protected and non-final, so a subclass may
     * override it to supply its own trace fields.
     */
    protected JSONObject findTrazasParams() {
        return new JSONObject();
    }
    //endregion

    protected void sendTrazaScreen(String nameTraza, JSONObject propiedades) {
        // The trace is dropped silently when the fragment is detached, when the host is not an
        // ActivityBase, or when the name is null or empty. Only a missing analytics object gets
        // logged.
        if (getActivity() != null) {
            if (getActivity() instanceof ActivityBase) {
                if (!TextUtils.isEmpty(nameTraza)) {
                    if (((ActivityBase) getActivity()).getAnalytics() != null) {
                        ((ActivityBase) getActivity()).getAnalytics().sendTrazaScreen(nameTraza, propiedades);
                    } else {
                        Log.w(TAG, "No se pudo enviar traza " + nameTraza + " porque el objeto analytics es null");
                    }
                }
            }
        }
    }

    /**
     * Same guards as sendTrazaScreen, but forwards the trace as an event rather than a screen
     * view.
     */
    protected void sendTrazaEvent(String nameTraza, JSONObject propiedades) {
        if (getActivity() != null) {
            if (getActivity() instanceof ActivityBase) {
                if (!TextUtils.isEmpty(nameTraza)) {
                    if (((ActivityBase) getActivity()).getAnalytics() != null) {
                        ((ActivityBase) getActivity()).getAnalytics().sendTrazaEvent(nameTraza, propiedades);
                    } else {
                        Log.w(TAG, "No se pudo enviar traza " + nameTraza + " porque el objeto analytics es null");
                    }
                }
            }
        }
    }

    /**
     * Función para setear todas las propiedades del action bar a partir de la vista inflada
     *
     * @param viewInflate donde se inflará el action bar
     * @param idTitulo    recurso de texto del título
     */
    protected void initActionBar(View viewInflate, int idTitulo) {
        // viewInflate must contain all four button ids, because the buttons are used without null
        // checks. The two modal layouts are optional.
        setTituloActionBar(viewInflate, idTitulo);
        viewTituloActionBar = (TextView) viewInflate.findViewById(R.id.action_title);
        actionBack = (ImageButton) viewInflate.findViewById(R.id.btn_action_back);
        actionAutores = (ImageButton) viewInflate.findViewById(R.id.btn_action_autores);
        actionHome = (ImageButton) viewInflate.findViewById(R.id.btn_action_home);
        actionAbbr = (ImageButton) viewInflate.findViewById(R.id.btn_action_abbr);

        // Authors and abbreviations share one toggle listener, which tells them apart by view id.
        actionAutores.setOnClickListener(listenerToggleModalTop);
        actionHome.setOnClickListener(listenerHome);
        actionAbbr.setOnClickListener(listenerToggleModalTop);
        actionBack.setOnClickListener(listenerBack);

        layoutModalTop = (RelativeLayout) viewInflate.findViewById(R.id.layoutModalTop);
        if (layoutModalTop != null) {
            // The panel starts hidden. Both the cross and the backdrop route to the toggle, whose
            // visible branch hides the panel again.
            layoutModalTop.setVisibility(View.GONE);
            ((ImageButton) layoutModalTop.findViewById(R.id.btn_aspa_cerrar)).setOnClickListener(listenerToggleModalTop);
            layoutModalTop.setOnClickListener(listenerToggleModalTop);
        }

        // Each panel has its own btn_aspa_cerrar, and findViewById on each layout resolves the
        // cross inside that subtree. The middle panel gets a listener that only closes it.
        layoutModalMiddle = (RelativeLayout) viewInflate.findViewById(R.id.layoutModalMidle);
        if (layoutModalMiddle != null) {
            layoutModalMiddle.setVisibility(View.GONE);
            ((ImageButton) layoutModalMiddle.findViewById(R.id.btn_aspa_cerrar)).setOnClickListener(listenerCloseModalMiddle);
            layoutModalMiddle.setOnClickListener(listenerCloseModalMiddle);
        }
    }

    /**
     * Abstract, so every concrete subclass must implement it for its inflated view.
     */
    protected abstract void performBack(View viewInflate);

    /**
     * Setea el texto del título según idioma
     *
     * @param viewInflate vista que contiene el action bar
     * @param idTitulo    recurso de texto del título
     */
    protected void setTituloActionBar(View viewInflate, int idTitulo) {
        ((TextView) viewInflate.findViewById(R.id.action_title)).setText(idTitulo);
    }

    /**
     * Cambia el título del action bar
     *
     * @param titulo nuevo título
     */
    protected void setTituloActionBar(String titulo) {
        // Finds the title through the home button's parent. actionHome must therefore already be
        // set by initActionBar, and its parent must be a RelativeLayout that contains
        // action_title.
        TextView viewTitulo = (TextView) ((RelativeLayout) actionHome.getParent()).findViewById(R.id.action_title);
        viewTitulo.setText(titulo);
    }

    @Override
    public void openModalMiddle(TIPO_CONTENIDO tipoContenidoImagenOTabla, final long contenidoId) {

        // Both tasks render into layoutModalMiddle and look up webview_modaltop and
        // progressBarModalTop inside it, so that layout must reuse those ids. A content type other
        // than TABLA or IMAGEN is ignored.
        if (tipoContenidoImagenOTabla.equals(TIPO_CONTENIDO.TABLA)) {
            new ConstructorModalTabla(getActivity(), layoutModalMiddle, contenidoId).execute();
        } else if (tipoContenidoImagenOTabla.equals(TIPO_CONTENIDO.IMAGEN)) {
            new ConstructorModalImagen(getActivity(), layoutModalMiddle, contenidoId).execute();
        }
    }

//region CLASES Y LÓGICA INTERNA
    /**
     * Constructor de la ventana modal superior para rellenar el WebView con los autores
     */
    private class ConstructorVentanaAutores extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final ProgressBar procesando;
        private final WebViewModalTop webView;
        private final ViewGroup contenedorModal;
        private final long contentId;

        private String nombreContenido = null;

        /**
         * The constructor runs on the caller's thread. It resolves the panel's WebView and
         * progress bar and loads about:blank, so the previous page is cleared before the new HTML
         * arrives.
         */
        public ConstructorVentanaAutores(Context context, ViewGroup contenedor, final long contentId) {
            this.context = context;
            this.contenedorModal = contenedor;
            this.contentId = contentId;

            webView = contenedor.findViewById(R.id.webview_modaltop);
            procesando = contenedor.findViewById(R.id.progressBarModalTop);

            WebViewClient wvc = new WebViewClientSemi();
            webView.setWebViewClient(wvc);
            webView.loadUrl("about:blank");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The panel and its spinner become visible before the background query starts.
            contenedorModal.setVisibility(View.VISIBLE);

            procesando.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The stylesheet href is relative and resolves against the asset base URL passed in
            // onPostExecute.
            StringBuilder html = new StringBuilder();
            html.append("<html><head>" +
                    "<meta charset=\"UTF-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                    "</head><body>");
            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(getActivity());
            bdSeccionesAdapter.open();
            // When the content has no authors, returning null makes onPostExecute show the error
            // toast and hide the panel. The adapter is closed on both paths. The authors HTML is
            // queried once for the emptiness test and again to append it.
            if (!TextUtils.isEmpty(bdSeccionesAdapter.findAutoresDelContenido(contentId))) {
                html.append(bdSeccionesAdapter.findAutoresDelContenido(contentId));
            } else {
                bdSeccionesAdapter.close();
                return null;
            }
            bdSeccionesAdapter.close();

            BDContenidosAdapter bdContenidosAdapter = new BDContenidosAdapter(getActivity());
            bdContenidosAdapter.open();
            nombreContenido = bdContenidosAdapter.findTitulo(contentId);
            bdContenidosAdapter.close();

            html.append("</body></html>");
            return html.toString();
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), R.string.err_no_autores, Toast.LENGTH_LONG).show();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            // TextUtils.isEmpty also covers the null returned from doInBackground.
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
            } else {
                Toast.makeText(getActivity(), R.string.err_no_autores, Toast.LENGTH_LONG).show();
                contenedorModal.setVisibility(View.GONE);
            }
            // The spinner is hidden whether the page loaded or the panel was closed.
            procesando.setVisibility(View.GONE);
        }
    }

    /**
     * Constructor de la ventana modal superior para rellenar el WebView con las abreviaturas
     */
    private class ConstructorVentanaAbbr extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final ProgressBar procesando;
        private final WebViewModalTop webView;
        private final ViewGroup contenedorModal;
        private final long contentId;

        private String nombreContenido = null;

        /**
         * Same setup as the authors task: it shares the top panel's WebView and progress bar and
         * blanks the WebView first.
         */
        public ConstructorVentanaAbbr(Context context, ViewGroup contenedor, final long contentId) {
            this.context = context;
            this.contenedorModal = contenedor;
            this.contentId = contentId;

            webView = contenedor.findViewById(R.id.webview_modaltop);
            procesando = contenedor.findViewById(R.id.progressBarModalTop);

            WebViewClient wvc = new WebViewClientSemi();
            webView.setWebViewClient(wvc);
            webView.loadUrl("about:blank");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contenedorModal.setVisibility(View.VISIBLE);

            procesando.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder html = new StringBuilder();
            // Unlike the authors page, this one opens with a bold heading taken from the
            // abbreviations string resource.
            html.append("<html><head>" +
                    "<meta charset=\"UTF-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                    "</head><body><br><strong>");

            //Cargar todas las abreviaturas
            BDAbreviaturasAdapter bdAbreviaturasAdapter = new BDAbreviaturasAdapter(getActivity());
            // Every abbreviation in the database is listed, whatever contentId is. The id is used
            // only for the title lookup below.
            List<Abreviatura> listaTodasAbreviaturas = bdAbreviaturasAdapter.fetchTodasLasAbreviaturas();
            html.append(getActivity().getString(R.string.abreviaturas)).append("</strong><br><br>");
            for (Abreviatura abreviatura : listaTodasAbreviaturas) {
                // Each entry renders as a bold "ABBR:" followed by its expansion and a line break.
                // For example, abbreviation "X" with expansion "Y" shows "X: Y" with X in bold.
                // Any markup stored in either value is rendered as HTML.
                html.append("<strong>").append(abreviatura.getAbreviatura()).append(":</strong> ").append(abreviatura.getDesarrollo()).append("<br>");
            }

            html.append("</body></html>");

            BDContenidosAdapter bdContenidosAdapter = new BDContenidosAdapter(getActivity());
            bdContenidosAdapter.open();
            nombreContenido = bdContenidosAdapter.findTitulo(contentId);
            bdContenidosAdapter.close();
            return html.toString();
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), R.string.err_no_autores, Toast.LENGTH_LONG).show();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            // A page without entries still contains the heading and wrapper, so it is loaded
            // rather than treated as empty.
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
            } else {
                Toast.makeText(getActivity(), R.string.err_no_abbr, Toast.LENGTH_LONG).show();
                contenedorModal.setVisibility(View.GONE);
            }
            procesando.setVisibility(View.GONE);
        }
    }


    private class ConstructorModalTabla extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final ViewGroup contenedorModal;
        private final WebViewModalTop webView;
        private final ProgressBar procesando;
        private final long contentId;

        private String nombreContenido = null;

        /**
         * Blanks the shared WebView before loading, like the other tasks.
         */
        public ConstructorModalTabla(Context context, ViewGroup contenedor, final long contentId) {
            this.context = context;
            this.contenedorModal = contenedor;
            this.contentId = contentId;
            webView = contenedor.findViewById(R.id.webview_modaltop);
            procesando = contenedor.findViewById(R.id.progressBarModalTop);

            WebViewClient wvc = new WebViewClientSemi();
            webView.setWebViewClient(wvc);
            webView.loadUrl("about:blank");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contenedorModal.setVisibility(View.VISIBLE);
            procesando.setVisibility(View.VISIBLE);
            ((TextView) contenedorModal.findViewById(R.id.titulo_modal_top)).setText("");//Eliminamos título
        }

        @Override
        protected String doInBackground(Void... voids) {
            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(getActivity());
            bdSeccionesAdapter.open();
            // The stored HTML for the table id is inserted into the body as it is.
            String contenido = bdSeccionesAdapter.findHtmlAlgoritmoSeccionOTabla(contentId);
            bdSeccionesAdapter.close();
            BDContenidosAdapter bdContenidosAdapter = new BDContenidosAdapter(getActivity());
            bdContenidosAdapter.open();
            nombreContenido = bdContenidosAdapter.findTitulo(contentId);
            bdContenidosAdapter.close();
            // Unlike the other pages, the table page allows user zoom and loads jQuery and a
            // sticky-header script by relative path, and the asset base URL resolves these.
            String html = "<html><head>" +
                    "<meta charset=\"UTF-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                    "<script src=\"jquery-3.4.1.min.js\"></script>" +
                    "<script src=\"jquery.stickyheader.js\"></script>" +
                    "</head><body>" +
                    contenido + "</body></html>";
            //reemplazar las imágenes
            return Herramientas.reemplazarImagenesPorBase64(html, getActivity());
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), R.string.err_no_tabla, Toast.LENGTH_LONG).show();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
                try {
                    // Two ids are in play here. contenidoId from the arguments identifies the host
                    // pathology, while contentId is the table. The trace path carries the table
                    // id, and the properties carry both names and the pathology id.
                    Long contenidoId = getArguments().getLong("contenidoId");
                    BDContenidosAdapter bdContenidosAdapter = new BDContenidosAdapter(getActivity());
                    bdContenidosAdapter.open();
                    String tituloPatologia = bdContenidosAdapter.findTitulo(contenidoId);
                    bdContenidosAdapter.close();
                    JSONObject properties = new JSONObject();
                    // When the table has no title, the screen trace is still sent, but with empty
                    // properties.
                    if (nombreContenido != null) {
                        try {
                            properties.put("nombre_tabla", nombreContenido);
                            properties.put("id_patologia", contenidoId);
                            properties.put("nombre_patologia", tituloPatologia);
                        } catch (JSONException e) {
                            if (D) Log.w(TAG, "Error al añadir información a traza");
                        }
                    }
                    sendTrazaScreen("/Patolog\u00eda/Tabla/" + contentId, properties);
                } catch (Exception e) {
                    if (D) Log.w(TAG, "Error al enviar información de traza");
                }

            } else {
                Toast.makeText(getActivity(), R.string.err_no_tabla, Toast.LENGTH_LONG).show();
                // The panel is closed when the table HTML comes back empty.
                contenedorModal.setVisibility(View.GONE);
            }
            procesando.setVisibility(View.GONE);
        }
    }

    /**
     * Constructor de la ventana modal para rellenar la vista
     */
    private class ConstructorModalImagen extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final ViewGroup contenedorModal;
        private final WebViewModalTop webView;
        private final ProgressBar procesando;

        private final long contentId;
        private String tituloImagen = null;

        public ConstructorModalImagen(Context context, ViewGroup contenedor, final long contentId) {
            this.context = context;
            this.contenedorModal = contenedor;
            this.contentId = contentId;
            webView = contenedor.findViewById(R.id.webview_modaltop);
            procesando = contenedor.findViewById(R.id.progressBarModalTop);
            WebViewClient wvc = new WebViewClientSemi();
            // These zoom settings are applied to the shared modal WebView and persist on it. A
            // table shown later in the same panel therefore inherits them.
            webView.setWebViewClient(wvc);
            //para el zoom
            WebSettings webSettings = webView.getSettings();
            // wvc was created as a WebViewClientSemi, so the cast holds. The client receives the
            // activity only when the host is an ActivityBase.
            if (getActivity() instanceof ActivityBase) {
                ((WebViewClientSemi)wvc).setActivitybaseContainer((ActivityBase) getActivity());
            }
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(true);
            webView.loadUrl("about:blank");
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contenedorModal.setVisibility(View.VISIBLE);
            procesando.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(getActivity());
            bdSeccionesAdapter.open();
            String contenido = bdSeccionesAdapter.findHtmlAlgoritmoSeccionOTabla(contentId);
            bdSeccionesAdapter.close();
            String html = "<html><head>" +
                    "<meta charset=\"UTF-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                    "</head><body>" +
                    contenido + "</body></html>";

            //reemplazar las imágenes
            String htmlCompleto = Herramientas.reemplazarImagenesPorBase64(html, getActivity());

            // This adapter uses the stored context, the activity passed at construction, rather
            // than calling getActivity() again.
            BDContenidosAdapter bdContenidosAdapter = new BDContenidosAdapter(context);
            bdContenidosAdapter.open();
            tituloImagen = bdContenidosAdapter.findTitulo(contentId);
            bdContenidosAdapter.close();

            return htmlCompleto;
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), R.string.err_no_imagen, Toast.LENGTH_LONG).show();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);
            TextView titulo = (TextView) contenedorModal.findViewById(R.id.titulo_modal_top);
            // The header is cleared before either outcome, so no previous title is left over the
            // new image or after a failure.
            titulo.setText("");//Eliminamos título
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
                // Only an image with a title saves the current action bar text into defaultTitulo
                // for listenerCloseModalMiddle, shows the image title in the modal header, and
                // sends an event named after the image id.
                if (!TextUtils.isEmpty(tituloImagen)) {
                    // viewTituloActionBar must already be set by initActionBar.
                    defaultTitulo = viewTituloActionBar.getText().toString();
                    titulo.setText(tituloImagen);
                    JSONObject properties = new JSONObject();
                    sendTrazaEvent("/Patolog\u00eda/Imagen/" + contentId, properties);
                }
            } else {
                Toast.makeText(getActivity(), R.string.err_no_imagen, Toast.LENGTH_LONG).show();
                contenedorModal.setVisibility(View.GONE);
            }
            procesando.setVisibility(View.GONE);
        }
    }
//endregion

//region JAVASCRIPT INTERFACE PARA LA TRANSMISIÓN DE LA VENTANA MODAL DESDE JAVASCRIPT
    /**
     * Interfaz entre JS-Nativo cargada en cada uno de los webview para generar la ventana modal
     * de pop-up
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * The bottom pop-up currently attached to the fragment root. Null means no pop-up is
         * showing. While it is non-null, showModal reuses this layout instead of inflating a new
         * one.
         */
        RelativeLayout alertDialog = null;

        /**
         * Interfaz de la función javascript para mostrar el pop up con el html que se le pasa como
         * parámetro
         *
         * @param htmlContent html a mostrar por la ventana modal
         */
        @JavascriptInterface
        public void showNativeModal(String htmlContent) {
            // Empty content is ignored entirely, trace included. Rendering is posted to mHandler
            // because this method runs on a WebView background thread.
            if (!TextUtils.isEmpty(htmlContent)) {
                mHandler.post(new FragmentBase.WebAppInterface.RunnableAlert(htmlContent));
                if (FragmentBase.this.isAlgoritmo()) {
                    JSONObject properties = new JSONObject();
                    try {
                        // Takes the first id attribute whose closing quote is directly followed by
                        // ">". For example, <div id="p3"> gives "p3". With no match the popup id
                        // is an empty string.
                        Pattern pattern = Pattern.compile("id=['\"](.*?)['\"]>");
                        Matcher matcher = pattern.matcher(htmlContent);
                        String popupId = matcher.find() ? matcher.group(1) : "";
                        // Uses -1 when the arguments carry no contenidoId.
                        properties.put("id_algoritmo", getArguments().getLong("contenidoId", -1));
                        properties.put("id_popup", popupId);
                    } catch (JSONException e) {
                    }
                    sendTrazaScreen("/Algoritmo/Popup", properties);
                }
            }
        }

        private class RunnableAlert implements Runnable {
            private final String html;

            public RunnableAlert(String html) {
                this.html = html;
            }

            @Override
            public void run() {
                // Runs on the handler's thread, which allows the view operations in showModal.
                showModal(html);
            }

            private void showModal(String htmlContentModal) {
                if (alertDialog == null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    // Inflated with a null parent, so the layout params are assigned when it is
                    // added to the fragment root below.
                    alertDialog = (RelativeLayout) inflater.inflate(R.layout.alert_dialog_webview_bottom, null);
                }

                WebViewModalBottom webViewModal = (WebViewModalBottom) alertDialog.findViewById(R.id.webview_modalbottom);

                // The pop-up content is wrapped in the same stylesheet page as the panels, without
                // the scripts used by the table page.
                String htmlCompleto = "<html><head>" +
                        "<meta charset=\"UTF-8\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=false\">" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                        "</head><body>" +
                        htmlContentModal + "</body></html>";
                //reemplazar las imágenes
                htmlCompleto = Herramientas.reemplazarImagenesPorBase64(htmlCompleto, getActivity());

                if (!TextUtils.isEmpty(htmlCompleto)) {
                    webViewModal.loadDataWithBaseURL("file:///android_asset/html/", htmlCompleto, "text/html", "UTF-8", null);
                    ImageButton aspa = (ImageButton) alertDialog.findViewById(R.id.btn_aspa_cerrar);
                    // Both the cross and the backdrop detach the pop-up and set the field to null,
                    // so the next showNativeModal inflates a fresh layout.
                    aspa.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.removeAllViews();
                            ((RelativeLayout) getView()).removeView(alertDialog);
                            alertDialog = null;
                        }
                    });
                    alertDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.removeAllViews();
                            ((RelativeLayout) getView()).removeView(alertDialog);
                            alertDialog = null;
                        }
                    });
                    if (alertDialog.getParent() == null) {
                        ((RelativeLayout) getView()).addView(alertDialog);
                    }

                    // The top padding is set to half the root's height, which pushes the WebView
                    // into the lower half. For example, a 1600 px root gives 800 px of padding. If
                    // the root has not been laid out yet, getHeight is 0 and no offset is applied.
                    int heightVistaPadre = ((RelativeLayout) getView()).getHeight();
                    alertDialog.setPadding(alertDialog.getPaddingLeft(),
                            heightVistaPadre / 2,
                            alertDialog.getPaddingRight(),
                            alertDialog.getPaddingBottom());
                }
            }
        }
    }
//endregion

    /**
     * Indica si se está trabajando con el fragment del algoritmo
     *
     * @return true si es el algoritmo, false en cualquier otro caso
     */
    public boolean isAlgoritmo() {
        // showNativeModal uses this to decide whether to send the algorithm popup trace.
        return this instanceof FragmentAlgoritmo;
    }
}
