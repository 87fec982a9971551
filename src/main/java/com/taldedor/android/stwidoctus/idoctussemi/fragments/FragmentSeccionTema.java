/*
 * Shows one section of a topic. onCreate loads the section, the bibliography or the whole topic
 * from the local database. onCreateView then renders either an expandable list of subsections,
 * each with its own embedded web view, or a single web view with the section's HTML. For the whole
 * topic, ConstructorTemaCompleto assembles the HTML off the main thread, and CheckerIfChildren
 * updates each subsection icon asynchronously. The hosting activity must implement
 * NavegadorArbolSecciones, which receives navigation requests, back handling and the action bar
 * title. Creation, display and subsection expansion each send a trace whose level comes from
 * walking the section's parent chain.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.NavegadorArbolSecciones;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDBibliografiaAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.Contenido;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.NombreSeccionTema;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.Seccion;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.SeccionBibliografia;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.SeccionDBParaTema;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.SeccionTemaCompleto;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.Tema;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;
import com.taldedor.android.stwidoctus.idoctussemi.tools.Herramientas;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemiSeccion;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemiTemaCompleto;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewSeccion;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewSeccionDesplegable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identified by the "seccionId" and "contenidoId" arguments set in newInstance. A seccionId of -9
 * selects the bibliography and -99 the whole topic; any other value is looked up with
 * BDSeccionesAdapter.retrieveSeccion.
 */
public class FragmentSeccionTema extends FragmentBase {

    /**
     * Shows the current section's name, or the whole-topic or bibliography label, depending on
     * seccionActual.
     */
    private TextView breadcrumb;
    /**
     * The host activity, cast in onAttach. It handles navigation, back handling and the action bar
     * title, and supplies the content type for the whole-topic query.
     */
    private NavegadorArbolSecciones callbackNavegadorArbolSecciones;

    /**
     * Null only for the whole-topic id -99, a SeccionBibliografia for -9, and otherwise the stored
     * section. onCreateView picks its layout from this value.
     */
    private Seccion seccionActual = null;
    /**
     * Copied from the arguments in onCreate and again in onResume; it stays 0 until onCreate runs.
     */
    private long idSeccion = 0L;

    private TextView actionTitle;

    /**
     * Ids of subsections whose inline content is expanded. It belongs to the fragment rather than
     * the view, so when goBack's detach/attach rebuilds the view, onCreateView reopens the same
     * rows.
     */
    Set<Long> idsDesplegados = new HashSet<>();
    /**
     * Main web view, used when the section has no subsections and for the whole topic; canGoBack
     * and goBack check whether it is visible.
     */
    private WebViewSeccion webView;

    private static final boolean D = false;
    private static final String TAG = "FragmentPatologia";

    /**
     * contenidoId is unboxed by putLong, so passing null throws a NullPointerException here.
     */
    public static FragmentSeccionTema newInstance(Long contenidoId, long idSeccion, String from) {

        FragmentSeccionTema f = new FragmentSeccionTema();

        Bundle args = new Bundle();
        args.putLong("seccionId", idSeccion);
        args.putLong("contenidoId", contenidoId);
        args.putString("from", from);

        f.setArguments(args);
        return f;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast: a host that does not implement the interface logs a warning and rethrows
            // the ClassCastException here, instead of failing later when the callback is first
            // used.
            callbackNavegadorArbolSecciones = (NavegadorArbolSecciones) activity;
        } catch (ClassCastException e) {
            Log.w(TAG, "El fragment actual se ha adjuntado a un " +
                    "Activity que no implementa la interface NavegadorArbolSecciones");
            throw e;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Read here because seccionActual must exist before onCreateView, which chooses the layout
        // from it.
        idSeccion = args.getLong("seccionId");
        final Long contenidoId = args.getLong("contenidoId");

        // Three cases. -9 builds a bibliography section from the content's items, -99 leaves
        // seccionActual null so the view builds the whole topic, and any other id loads the stored
        // section.
        if (idSeccion == -9) { //especial para seccion id biblio
            BDBibliografiaAdapter bdBibliografiaAdapter = new BDBibliografiaAdapter(getActivity());
            bdBibliografiaAdapter.open();
            seccionActual = new SeccionBibliografia(contenidoId, bdBibliografiaAdapter.retrieveItems(contenidoId));
            bdBibliografiaAdapter.close();
        } else if (idSeccion != -99) { //especial para seccion id tema completo
            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(getActivity());
            bdSeccionesAdapter.open();
            seccionActual = bdSeccionesAdapter.retrieveSeccion(idSeccion);
            bdSeccionesAdapter.close();
        }

        // Calling run() directly executes this body on the calling thread, so the parent walk and
        // the trace finish before onCreate returns.
        new Thread() {

            @Override
            public void run() {

                JSONObject jsonObject = new JSONObject();

                String nombre = null;
                // Level 1 is a top-level heading, and each ancestor found adds one; the two
                // special ids always stay at 1.
                int nivel = 1;

                if (idSeccion == -9) {
                    nombre = "bibliografia";
                } else if (idSeccion == -99) {
                    nombre = "tema completo";
                } else {
                    nombre = seccionActual.getSeccion();
                    BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(getActivity());
                    bdSeccionesAdapter.open();
                    Long parentId = seccionActual.getParent();

                    // Counts ancestors up to a cap of 15, so a cycle in the parent links cannot
                    // loop forever. Example: a section whose parent has no parent ends with nivel
                    // 2 and is reported as a subheading.
                    while (parentId != null && nivel < 15) {
                        Seccion parentSeccion = bdSeccionesAdapter.retrieveSeccion(parentId);
                        parentId = parentSeccion.getParent();
                        nivel++;
                    }
                    bdSeccionesAdapter.close();
                }

                try {

                    jsonObject.put("id_patologia", contenidoId);

                    // At level 1 the id goes under id_epigrafe, with a label string in place of
                    // the id for the two special cases; deeper levels send it under
                    // id_subepigrafe.
                    if (nivel < 2) {
                        //si es epigrafe mandamos id epigrafe
                        if (idSeccion == -9) {
                            jsonObject.put("id_epigrafe", "bibliografia");
                        } else if (idSeccion == -99) {
                            jsonObject.put("id_epigrafe", "tema completo");
                        } else
                            jsonObject.put("id_epigrafe", idSeccion);

                    } else {
                        //si es subepigrafe mandamos id subepigrafe
                        jsonObject.put("id_subepigrafe", idSeccion);
                    }


                } catch (JSONException e) {
                }



                // The event path carries the level and name, for example
                // /Patología/Epígrafe/2/<name>/Creada for a second-level section.
                sendTrazaEvent("/Patología/Epígrafe/"+nivel+"/" + nombre + "/Creada", jsonObject);
            }
        }.run();

    }


    @Override
    public void onResume() {
        super.onResume();

        Bundle args = getArguments();

        // Re-reads the arguments so idSeccion matches them each time the fragment is shown again.
        idSeccion = args.getLong("seccionId");
        final Long contenidoId = args.getLong("contenidoId");

        // Same level computation as in onCreate, relying on the seccionActual loaded there; run()
        // again executes synchronously on the calling thread.
        new Thread() {

            @Override
            public void run() {

                JSONObject jsonObject = new JSONObject();

                String nombre = null;
                int nivel = 1;

                if (idSeccion == -9) {
                    nombre = "bibliografia";
                } else if (idSeccion == -99) {
                    nombre = "tema completo";
                } else {
                    nombre = seccionActual.getSeccion();
                    BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(getActivity());
                    bdSeccionesAdapter.open();
                    Long parentId = seccionActual.getParent();

                    while (parentId != null && nivel < 15) {
                        Seccion parentSeccion = bdSeccionesAdapter.retrieveSeccion(parentId);
                        parentId = parentSeccion.getParent();
                        nivel++;
                    }
                    bdSeccionesAdapter.close();
                }

                try {

                    jsonObject.put("id_patologia", contenidoId);

                    if (nivel < 2) {
                        //si es epigrafe mandamos id epigrafe
                        if (idSeccion == -9) {
                            jsonObject.put("id_epigrafe", "bibliografia");
                        } else if (idSeccion == -99) {
                            jsonObject.put("id_epigrafe", "tema completo");
                        } else
                            jsonObject.put("id_epigrafe", idSeccion);

                    } else {
                        //si es subepigrafe mandamos id subepigrafe
                        jsonObject.put("id_subepigrafe", idSeccion);
                    }


                } catch (JSONException e) {
                }



                // Reported as a screen view rather than an event, once per resume.
                sendTrazaScreen("/Patología/Epígrafe/"+nivel+"/" + nombre + "//Mostrada", jsonObject);
            }
        }.run();

    }

    /**
     * Builds the Tema and Seccion trace parameters. A missing seccionId falls back to -999 and
     * yields an empty object.
     */
    @Override
    protected JSONObject findTrazasParams() {

        JSONObject jsonObject = new JSONObject();

        try {
            Bundle arguments = getArguments();
            long idSeccion = arguments.getLong("seccionId", -999l);
            if (idSeccion > -999) {

                NombreSeccionTema nombreSeccionTema = null;

                String semiTituloString = null;

                // The switch matches only the two negative special ids; any other id leaves
                // semiTituloString null and is treated as a normal section.
                switch ((int) idSeccion) {
                    case -99: //tema completo
                    {
                        semiTituloString = getString(R.string.tema_completo);
                        break;
                    }
                    case -9: //biblio
                    {
                        semiTituloString = getString(R.string.biblio);
                        break;
                    }
                }

                if (semiTituloString == null) {
                    //Sección normal: se busca su nombre y el del tema en la BD
                    BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(getActivity());
                    bdSeccionesAdapter.open();
                    // Loads both the section and topic names in one call; if the result is null,
                    // no keys are added below.
                    nombreSeccionTema = bdSeccionesAdapter.retrieveNombreSeccionTema(idSeccion);
                    bdSeccionesAdapter.close();
                } else {
                    //Tema completo o bibliografía
                    long contenidoId = arguments.getLong("contenidoId", -1l);
                    //Para las trazas necesitamos como en las secciones pero además el título del tema
                    if (contenidoId > -1) {
                        BDContenidosAdapter bdPatologiasAdapter = new BDContenidosAdapter(getActivity());
                        bdPatologiasAdapter.open();
                        String titulo = bdPatologiasAdapter.findTitulo(contenidoId);
                        nombreSeccionTema = new NombreSeccionTema(semiTituloString, titulo);
                        bdPatologiasAdapter.close();
                    } else {
                        //No se ha provisto del id de contenido, por lo que no podemos añadir el tema a las trazas
                        jsonObject.put("Seccion", semiTituloString);
                    }
                }
                //Aquí podemos distinguir el caso en el que hayamos encontrado el contenido (y sección), o que no
                if (nombreSeccionTema != null) {
                    jsonObject.put("Tema", nombreSeccionTema.getTema());
                    jsonObject.put("Seccion", nombreSeccionTema.getSeccion());
                }
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Clears whatever the container already holds. The layout below is inflated with
        // attachToRoot false, so it is not added here.
        if (container != null) {
            container.removeAllViews();
        }

        View layout = inflater.inflate(R.layout.fragment_seccion_tema, container, false);
        breadcrumb = (TextView) layout.findViewById(R.id.breadcrumb);
        // A null seccionActual is the whole-topic case.
        if (seccionActual == null) {
            breadcrumb.setText(R.string.tema_completo);
        } else {
            if (seccionActual instanceof SeccionBibliografia) {
                breadcrumb.setText(R.string.biblio);
            } else {
                breadcrumb.setText(seccionActual.getSeccion());
            }
        }

        breadcrumb.setSelected(true);

        actionTitle = (TextView) layout.findViewById(R.id.action_title);
        final LinearLayout linearLayoutSubsecciones = (LinearLayout) layout.findViewById(R.id.lista);
        webView = (WebViewSeccion) layout.findViewById(R.id.webViewSeccion);

        // The host supplies the title resource. actionAbbr is shown here, and later code hides it
        // whenever modal links are wired into the main web view.
        initActionBar(layout, callbackNavegadorArbolSecciones.getResIdTituloActionBar());
        actionAbbr.setVisibility(View.VISIBLE);

        // First layout: subsections as expandable rows, with the main web view hidden. A section
        // with a null or empty subsection list falls through to the next branch.
        if (seccionActual != null && seccionActual.getSubsecciones() != null && !seccionActual.getSubsecciones().isEmpty()) {
            webView.setVisibility(View.GONE);

            //construimos aquí la lista
            for (final Seccion seccion : seccionActual.getSubsecciones()) {

                // Inflated without a parent, then added to the list after it is filled.
                final RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_desplegable, null);
                TextView tv = (TextView) item.findViewById(android.R.id.text1);
                final ImageView iconView = (ImageView) item.findViewById(R.id.icon);
                WebViewSeccionDesplegable webview = (WebViewSeccionDesplegable) item.findViewById(R.id.webViewDesplegable);
                final LinearLayout webViewContainer = (LinearLayout) item.findViewById(R.id.webViewContainer);

                webview.setZoomable(seccion.isZoomable());

                // Terminal icon by default. For stored sections, CheckerIfChildren replaces it
                // once its children query completes.
                iconView.setImageResource(R.drawable.ic_seccion_final);

                if ((seccion instanceof SeccionBibliografia) ||
                        seccion instanceof SeccionTemaCompleto) {
                    iconView.setImageResource(R.drawable.ic_seccion_final);
                } else {

                    //comprobamos en la DB si tiene hijos
                    CheckerIfChildren checkerIfChildren = new CheckerIfChildren(getActivity(),
                            seccion.getId_seccion(),
                            iconView);
                    // One background query per row; the icon changes in its onPostExecute.
                    checkerIfChildren.execute();
                }

                // Rows that open as their own screen have no inline content; clicking them
                // navigates through showSeccion instead.
                if (seccion.isTarget_blank()) {
                    webViewContainer.setVisibility(View.GONE);
                } else {

                    // The client gets both this fragment and the host, so links inside the content
                    // can call back into either.
                    WebViewClientSemiSeccion webViewClientSemiSeccion = new WebViewClientSemiSeccion();
                    webViewClientSemiSeccion.setCallbackFragment(this);
                    webViewClientSemiSeccion.setCallbackActivityTema(callbackNavegadorArbolSecciones);
                    webview.setWebViewClient(webViewClientSemiSeccion);

                    StringBuilder html = new StringBuilder();
                    if (seccion.isZoomable()) {
                        html.append("<html><head>" +
                                "<meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">" +
                                "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                                "<script src=\"jquery-3.4.1.min.js\"></script>" +
                                "<script src=\"algoritmos.js\"></script>" +
                                "</head><body>");
                    } else {
                        html.append("<html><head>" +
                                "<meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                                "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                                "<script src=\"jquery-3.4.1.min.js\"></script>" +
                                "<script src=\"algoritmos.js\"></script>" +
                                "</head><body>");
                    }

                    if (seccion.getContenido_html() != null) {
                        html.append(seccion.getContenido_html());
                    }

                    // The script is added only when the content has modal links. Each click is
                    // cancelled, and the inner HTML of the element whose id the attribute names is
                    // passed to Android.showNativeModal, the name under which the interface is
                    // registered just below.
                    if (html.toString().contains("data-fendalor-modaltarget")) { //Si tenemos referencias a enlaces de tipo modal

                        html.append("<script>" +
                                "function showNativeModal(html){" +
                                "Android.showNativeModal(html);" +
                                "}" +
                                "$(document).ready(function(ev){" +
                                "$('[data-fendalor-modaltarget]').off('click').on('click',function(ev){" +
                                "ev.preventDefault();" +
                                "var _id=$(this).attr('data-fendalor-modaltarget');" +
                                "var content=$('#'+_id).html();" +
                                "showNativeModal(content);" +
                                "});" +
                                "});" +
                                "</script>");
                        webview.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
                    }

                    html.append("</body></html>");
                    // Runs after the closing tags are appended, so
                    // Herramientas.reemplazarImagenesPorBase64 receives the complete document.
                    final String htmlConBase64 = Herramientas.reemplazarImagenesPorBase64(html.toString(), getActivity());

                    webview.loadDataWithBaseURL("file:///android_asset/html/", htmlConBase64, "text/html", "UTF-8", null);

                    // Restores the expanded state kept in idsDesplegados when the view is rebuilt.
                    if (idsDesplegados.contains(seccion.getId_seccion())) {
                        //si está desplegada, mostramos
                        webViewContainer.setVisibility(View.VISIBLE);
                        ((ImageView) item.findViewById(R.id.chevron)).setImageResource(R.drawable.ic_arrow_down);
                    } else {
                        //si no, ocultamos
                        webViewContainer.setVisibility(View.GONE);
                    }
                }

                tv.setText(seccion.getSeccion());

                linearLayoutSubsecciones.addView(item);

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item and seccion are captured per row, so each listener toggles only its
                        // own row.
                        itemClicked(item, seccion);
                    }
                });

            }

            linearLayoutSubsecciones.setVisibility(View.VISIBLE);

        } else if (seccionActual != null) {

            // Second layout: a section without subsections shows its own HTML in the main web
            // view.
            webView.setVisibility(View.VISIBLE);
            linearLayoutSubsecciones.setVisibility(View.GONE);

            WebViewClientSemiSeccion webViewClientSemiSeccion = new WebViewClientSemiSeccion();
            webViewClientSemiSeccion.setCallbackFragment(this);
            webViewClientSemiSeccion.setCallbackActivityTema(callbackNavegadorArbolSecciones);
            webView.setWebViewClient(webViewClientSemiSeccion);
            webView.setZoomable(seccionActual.isZoomable());

            StringBuilder html = new StringBuilder();
            if (seccionActual.isZoomable()) {
                html.append("<html><head>" +
                        "<meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                        "<script src=\"jquery-3.4.1.min.js\"></script>" +
                        "<script src=\"algoritmos.js\"></script>" +
                        "</head><body>");
            } else {
                html.append("<html><head>" +
                        "<meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                        "<script src=\"jquery-3.4.1.min.js\"></script>" +
                        "<script src=\"algoritmos.js\"></script>" +
                        "</head><body>");
            }

            if (seccionActual.getContenido_html() != null) {
                html.append(seccionActual.getContenido_html());
            }

            if (html.toString().contains("data-fendalor-modaltarget")) { //Si tenemos referencias a enlaces de tipo modal

                // Unlike in the list rows, modal links in this layout also hide actionAbbr.
                if (actionAbbr != null) {
                    actionAbbr.setVisibility(View.GONE);
                }

                html.append("<script>" +
                        "function showNativeModal(html){" +
                        "Android.showNativeModal(html);" +
                        "}" +
                        "$(document).ready(function(ev){" +
                        "$('[data-fendalor-modaltarget]').off('click').on('click',function(ev){" +
                        "ev.preventDefault();" +
                        "var _id=$(this).attr('data-fendalor-modaltarget');" +
                        "var content=$('#'+_id).html();" +
                        "showNativeModal(content);" +
                        "});" +
                        "});" +
                        "</script>");
                webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
            }

            html.append("</body></html>");

            String htmlConBase64 = Herramientas.reemplazarImagenesPorBase64(html.toString(), getActivity());

            webView.loadDataWithBaseURL("file:///android_asset/html/", htmlConBase64, "text/html", "UTF-8", null);

        } else {
            // Third layout: the whole topic. It uses a different client and always allows zoom;
            // the content is loaded later by ConstructorTemaCompleto.
            webView.setVisibility(View.VISIBLE);
            linearLayoutSubsecciones.setVisibility(View.GONE);

            WebViewClientSemiTemaCompleto webViewClientSemiTemaCompleto = new WebViewClientSemiTemaCompleto();
            webViewClientSemiTemaCompleto.setCallbackFragment(this);
            webViewClientSemiTemaCompleto.setCallbackActivityTema(callbackNavegadorArbolSecciones);
            webView.setWebViewClient(webViewClientSemiTemaCompleto);
            webView.setZoomable(true);

            Bundle args = getArguments();
            final Long contenidoId = args.getLong("contenidoId");

            // Moves the database reads off the main thread; onPostExecute loads the result into
            // webView.
            new ConstructorTemaCompleto(getActivity(), contenidoId).execute();
        }


        Bundle arguments = getArguments();
        long contenidoId = arguments.getLong("contenidoId", -1l);
        if (contenidoId > 0) {
            this.callbackNavegadorArbolSecciones.ponerNombreTemaActionBar(contenidoId, actionTitle);
        } else {
            this.callbackNavegadorArbolSecciones.ponerNombreTemaActionBar(contenidoId, actionTitle);
        }

        FontManager.setTipoFuente(layout, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);

        return layout;
    }

    /**
     * Rows with target_blank navigate to their section. Other rows toggle their inline content,
     * flip the chevron and update idsDesplegados. Only opening a row sends a trace, and only when
     * a non-negative content id was given.
     */
    private void itemClicked(View itemView, final Seccion seccion) {

        final long idSeccion = seccion.getId_seccion();

        if (seccion.isTarget_blank()) {
            //Pasamos a la sección llamada
            this.callbackNavegadorArbolSecciones.showSeccion(idSeccion);
            return;
        } else {
            final LinearLayout webViewContainer = (LinearLayout) itemView.findViewById(R.id.webViewContainer);

            final ImageView chevron = (ImageView) itemView.findViewById(R.id.chevron);
            if (idsDesplegados.contains(idSeccion)) { //esta abierto, lo cerramos
                idsDesplegados.remove(idSeccion);
                webViewContainer.setVisibility(View.GONE);
                chevron.setImageResource(R.drawable.ic_arrow_right);
            } else { //esta cerrado, lo abrimos
                idsDesplegados.add(idSeccion);
                webViewContainer.setVisibility(View.VISIBLE);
                chevron.setImageResource(R.drawable.ic_arrow_down);

                Bundle args = getArguments();
                final long contenidoId = args.getLong("contenidoId", -1l);
                // Read from the row's label, which onCreateView filled with seccion.getSeccion().
                final String nombreEpigrafe = ((TextView) itemView.findViewById(android.R.id.text1)).getText().toString();

                if (contenidoId > -1l) {
                    new Thread() {

                        @Override
                        public void run() {

                            JSONObject jsonObject = new JSONObject();


                            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(itemView.getContext());
                            bdSeccionesAdapter.open();
                            // The level is counted from seccionActual's parents, plus one for the
                            // clicked row. If the current section is top-level, nivel is 2 and
                            // the clicked subsection's id goes under id_subepigrafe.
                            Long parentId = seccionActual.getParent();

                            int nivel = 2;
                            while (parentId != null && nivel < 15) {
                                Seccion parentSeccion = bdSeccionesAdapter.retrieveSeccion(parentId);
                                parentId = parentSeccion.getParent();
                                nivel++;
                            }
                            bdSeccionesAdapter.close();


                            try {

                                jsonObject.put("id_patologia", contenidoId);

                                if (nivel < 2) {
                                    //si es epigrafe mandamos id epigrafe
                                    jsonObject.put("id_epigrafe", idSeccion);
                                } else {
                                    //si es subepigrafe mandamos id subepigrafe
                                    jsonObject.put("id_subepigrafe", idSeccion);
                                }

                            } catch (JSONException e) {
                            }

                            // The name comes from the row label and the id from the clicked
                            // subsection; this runs on its own thread, off the click.
                            sendTrazaScreen("/Patología/Epígrafe/"+nivel+"/" + nombreEpigrafe + "/Desplegado", jsonObject);
                        }
                    }.start();
                }
            }
        }
        // Requests a new layout pass so the row's height follows the visibility change.
        itemView.requestLayout();
    }

    /**
     * Determina si podemos cargar una página anterior del WebView del contenido actual. Este método debe
     * ser utilizado por el activity alojado
     *
     * @return true si hay una página previa en la web actual
     */
    public boolean canGoBack() {
        // True only while the main web view is shown and has history. In the list layout it is
        // hidden, so this returns false.
        if (this.webView != null && this.webView.getVisibility() == View.VISIBLE && this.webView.canGoBack()) {
            return true;
        }
        return false;
    }

    /**
     * Recarga el fragment (detach/attach) si el WebView está visible. Debe ser llamado desde el activity alojado
     */
    public void goBack() {
        if (this.webView != null && this.webView.getVisibility() == View.VISIBLE) {
            // Detach and attach rebuild the view through onCreateView, which reloads the section's
            // initial HTML. Fields such as seccionActual and idsDesplegados are kept.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }

    @Override
    protected void performBack(View v) {
        //Vuelve a la sección padre o, si no la hay, cierra
        if (seccionActual == null || seccionActual instanceof SeccionBibliografia || seccionActual.getParent() == null) {
            // Null tells the host there is no parent section to return to; the bibliography and
            // the whole topic always take this path.
            this.callbackNavegadorArbolSecciones.executeBack(null);
        } else {
            this.callbackNavegadorArbolSecciones.executeBack(seccionActual.getParent());
        }
    }

    /**
     * Sets a row's icon from whether the section has children in the database. The query runs in
     * doInBackground and the image change in onPostExecute on the UI thread.
     */
    private class CheckerIfChildren extends AsyncTask<Void, Void, Boolean> {

        private final Context context;
        private final long seccionId;
        private final ImageView view;

        public CheckerIfChildren(Context context, long seccionId, ImageView view) {
            this.context = context;
            this.seccionId = seccionId;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(context);
            bdSeccionesAdapter.open();
            // The adapter is opened and closed inside the background call, so nothing stays open
            // between rows.
            boolean hasChildren = bdSeccionesAdapter.hasChildren(seccionId);
            bdSeccionesAdapter.close();

            return hasChildren;

        }

        @Override
        protected void onPostExecute(Boolean hasChildren) {
            //si no tiene hijos, debe ser una seccion terminal
            if (view != null) {
                // A section without children is terminal and keeps the same icon set by default in
                // onCreateView.
                if (!hasChildren) {
                    view.setImageResource(R.drawable.ic_seccion_final);
                } else {
                    view.setImageResource(R.drawable.ic_seccion);
                }
            }
        }
    }

    /**
     * Returns the argument value, so the bibliography and whole topic give -9 and -99, not a
     * stored id.
     */
    public long getIdSeccion() {
        return idSeccion;
    }

    /**
     * Builds the whole-topic body in the background from the content record, every stored section
     * of the topic and the topic's bibliography. It then wraps the body in a page and loads it
     * into webView.
     */
    private class ConstructorTemaCompleto extends AsyncTask<Void, Void, String> {

        private final Context context;
        private final long temaContentId;
        public ConstructorTemaCompleto(Context context, long temaContentId){
            this.context = context;
            this.temaContentId = temaContentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            //Hay que coger el contenido html padre del Tema en sí, todas las secciones y la bibliografía

            BDContenidosAdapter bdContenidosAdapter = new BDContenidosAdapter(context);
            bdContenidosAdapter.open();
            // The content type comes from the host, so the same id is fetched as whatever type the
            // host is showing.
            Contenido contenido = bdContenidosAdapter.fetchContenido(temaContentId,
                    callbackNavegadorArbolSecciones.getTipoContenidoShowing());
            bdContenidosAdapter.close();

            BDBibliografiaAdapter bdBibliografiaAdapter = new BDBibliografiaAdapter(context);
            bdBibliografiaAdapter.open();
            SeccionBibliografia seccionBibliografia =
                    new SeccionBibliografia(temaContentId, bdBibliografiaAdapter.retrieveItems(temaContentId));
            bdBibliografiaAdapter.close();

            BDSeccionesAdapter bdSeccionesAdapter =
                    new BDSeccionesAdapter(context);
            bdSeccionesAdapter.open();

            List<Seccion> secciones = new ArrayList<>();
            Cursor cursor = bdSeccionesAdapter.retrieveSeccionesDelTema(temaContentId);
            // The cursor is closed whether or not it had rows; a null cursor leaves the section
            // list empty.
            if(cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    secciones.add(new SeccionDBParaTema(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }else if(cursor!=null){
                cursor.close();
            }

            bdSeccionesAdapter.close();

            // The bibliography is added after all stored sections and is also passed to Tema
            // separately.
            secciones.add(seccionBibliografia);
            Tema tema = new Tema(seccionBibliografia, contenido, secciones, context);
            return tema.getHtmlBody();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null) {
                return;
            }
            StringBuilder html = new StringBuilder();
            // Always uses the zoomable header, matching setZoomable(true) in onCreateView.
            html.append("<html><head>" +
                    "<meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
                    "<script src=\"jquery-3.4.1.min.js\"></script>" +
                    "<script src=\"algoritmos.js\"></script>" +
                    "</head><body>");

            html.append(s);

            if (actionAbbr != null) {
                actionAbbr.setVisibility(View.GONE);
            }
            // Here the modal script and the Android interface are added without the content check
            // used for single sections.
            html.append("<script>" +
                    "function showNativeModal(html){" +
                    "Android.showNativeModal(html);" +
                    "}" +
                    "$(document).ready(function(ev){" +
                    "$('[data-fendalor-modaltarget]').off('click').on('click',function(ev){" +
                    "ev.preventDefault();" +
                    "var _id=$(this).attr('data-fendalor-modaltarget');" +
                    "var content=$('#'+_id).html();" +
                    "showNativeModal(content);" +
                    "});" +
                    "});" +
                    "</script>");
            webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");

            html.append("</body></html>");

            // Processes the fully wrapped page, as in the other two layouts, before loading it
            // with the assets base URL.
            String htmlConBase64 = Herramientas.reemplazarImagenesPorBase64(html.toString(), getActivity());

            webView.loadDataWithBaseURL("file:///android_asset/html/", htmlConBase64, "text/html", "UTF-8", null);
        }
    }

}
