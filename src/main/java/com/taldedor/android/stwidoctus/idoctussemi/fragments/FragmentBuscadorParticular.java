/*
 * Shows one of three lists for a content type, chosen by its arguments bundle: the knowledge areas
 * of that type, the contents inside one area, or all contents of the type with a text search.
 * onCreate opens exactly one database adapter: ca for contents, aca for areas. onCreateView builds
 * the views and picks a row click listener to match that adapter, and onActivityCreated fills the
 * list through actualizarCursor. Switching modes, opening an area or opening a content is always
 * handed to the host activity through NavegadorContenidos, which must be attached first. Trace
 * events and screens are sent along the way.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityMenu;
import com.taldedor.android.stwidoctus.idoctussemi.activities.NavegadorContenidos;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.AreasConocimientoCursorAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDAreasConocimientoAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.ContenidosCursorAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three modes follow from ARGUMENTO_BUSCAR_POR_AREAS and ARGUMENTO_ID_AREA_CONOCIMIENTO. With
 * areas on and no area id, it lists the areas. With areas on and an id above 0, it lists the
 * contents of that area. With areas off, it lists all contents and shows the search field.
 */
public class FragmentBuscadorParticular extends FragmentBase {

    private static final String TAG = "FragmentBuscadorTemas";
    private static final boolean D = false;

    /**
     * Created lazily by the first actualizarCursor call. Its class is fixed then
     * (AreasConocimientoCursorAdapter or ContenidosCursorAdapter), and later calls only swap its
     * cursor.
     */
    private CursorAdapter cursorAdapter = null;
    /**
     * Opened in onCreate for the area-contents and all-contents modes, and null in the area-list
     * mode. Its being non-null is also what onCreateView uses to choose the breadcrumb layout and
     * launchContenidoListener.
     */
    private BDContenidosAdapter ca = null;
    /**
     * Opened in onCreate only for the unfiltered area list. It drives
     * filterAreaConocimientoListener and the area query in actualizarCursor.
     */
    private BDAreasConocimientoAdapter aca = null;
    /**
     * Reread from the arguments in onCreate, onResume and on every content click. The arguments,
     * not this field, are what really decide the mode.
     */
    private boolean isBuscarPorAreas = true;
    private ProgressBar procesando;
    /**
     * The parent of the two mode buttons, hidden or shown as a whole.
     */
    private ViewGroup botonera_buscador;
    private NavegadorContenidos callbackNavegadorContenidos;
    private Button btnBuscarPorAreas;
    private Button btnBuscarVerTodo;
    private SearchView searchView;
    private TextView breadcrumb;
    /**
     * Bound in onCreateView and given its adapter in onActivityCreated, so it is null until the
     * view exists.
     */
    ListView lista;

    private static final String ARGUMENTO_BUSCAR_POR_AREAS = "buscar_por_areas";
    private static final String ARGUMENTO_ID_AREA_CONOCIMIENTO = "id_area_conocimiento";
    private static final String ARGUMENTO_SHOW_KEYBOARD = "show_keyboard";

    /****************************************** Factoria ***************************************/
    public static FragmentBuscadorParticular newInstance(int tipoContenidoId, boolean isByAreasDeConocimiento,
                                               Long idAreaConocimiento, boolean showKeyboard, String originActivity) {
        FragmentBuscadorParticular fragmentBuscador = new FragmentBuscadorParticular();
        Bundle argumentos = new Bundle();
        argumentos.putInt("tipoContenidoId", tipoContenidoId);
        argumentos.putBoolean(ARGUMENTO_BUSCAR_POR_AREAS, isByAreasDeConocimiento);
        argumentos.putBoolean(ARGUMENTO_SHOW_KEYBOARD, showKeyboard);
        argumentos.putString("from", originActivity);
        // The area id is only stored when given. Every reader uses getLong with a default of -1,
        // so a missing id reads as no area selected.
        if (idAreaConocimiento != null) {
            argumentos.putLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, idAreaConocimiento);
        }
        fragmentBuscador.setArguments(argumentos);

        return fragmentBuscador;
    }

    /********************************* Constructor Vacio *********************************/
    public FragmentBuscadorParticular() {
        // Required empty public constructor
    }

    /********************************* Callbacks de UI *********************************/
    View.OnClickListener searchViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only in the area-list mode. Tapping the search field there opens the
            // all-contents buscador with the keyboard requested, rather than filtering areas in
            // place.
            if (btnBuscarPorAreas.isSelected()) {
                // Implementacion del click en booton de buscar por areas de conocmiento en la
                // vista de contenidos. No tiene ninguna implementacion el "click" en ningun
                // searchview de contenido.
                int tipoContenidoId = getArguments().getInt("tipoContenidoId");
                callbackNavegadorContenidos.showBuscador(TIPO_CONTENIDO.newInstance(tipoContenidoId), false, null, true);
            }
        }
    };

    private View.OnClickListener listenerCambiarBuscador = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the button of the mode already shown does nothing. Only a real switch asks
            // the host activity for a new buscador.
            if (!v.isSelected()) {
                if (v.equals(btnBuscarPorAreas)) {
                    int tipoContenidoId = getArguments().getInt("tipoContenidoId");
                    // Opens the unfiltered area list (no area id) without the keyboard.
                    callbackNavegadorContenidos.showBuscador(TIPO_CONTENIDO.newInstance(tipoContenidoId), true, null, false);
                }
                /**
                 *
                 * Si no estamos en la opcion, implica que pulsamos el botón Ver Todos (btnVerTodo)
                 * Por tanto mostramos determinado Fragment correspondientemente
                 */
                else if (v.equals(btnBuscarVerTodo)) {
                    Bundle argumentos = getArguments();
                    int tipoContenidoId = argumentos.getInt("tipoContenidoId");

                    TIPO_CONTENIDO tipoContenido = TIPO_CONTENIDO.newInstance(argumentos.getInt("tipoContenidoId"));
                    // The screen trace goes out before navigating, so it is sent even if
                    // showBuscador replaces this fragment. Example: a type whose getPathTraza() is
                    // "X" gives "X/VerTodos".
                    String traza = tipoContenido.getPathTraza() + "/VerTodos";
                    sendTrazaScreen(traza, new JSONObject());
                    TIPO_CONTENIDO tipo_contenido = TIPO_CONTENIDO.newInstance(tipoContenidoId);
                    callbackNavegadorContenidos.showBuscador(tipo_contenido, false, null, false);
                }
            }
        }
    };

    /**
     * Row clicks in both content modes. The row's id is the content id that CursorAdapter takes
     * from the cursor.
     */
    private AdapterView.OnItemClickListener launchContenidoListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            Bundle argumentos = getArguments();
            int tipoContenidoId = argumentos.getInt("tipoContenidoId");
            View txContenido = v.findViewById(R.id.tx_contenido);
            // The name goes into the trace path. Rows without a tx_contenido TextView give "", so
            // the path ends in a slash.
            String nombre_contenido = (txContenido != null && txContenido instanceof TextView)
                    ? ((TextView) txContenido).getText().toString() : "";
            //Buscamos el tipo contenido
            TIPO_CONTENIDO tipo_contenido = TIPO_CONTENIDO.newInstance(tipoContenidoId);

            if (tipo_contenido != null) {
                isBuscarPorAreas = argumentos.getBoolean(ARGUMENTO_BUSCAR_POR_AREAS, Boolean.TRUE);
                //enviamos traza dependiendo del tipo de contenido
                JSONObject trazaParametros = new JSONObject();
                // Each content type sends its id under its own key. Any other type leaves the
                // parameters empty, and a JSONException is swallowed, so the trace and the
                // navigation always still happen.
                try {
                    switch (tipo_contenido) {
                        case PATOLOGIA:
                            trazaParametros.put("id_patologia", id);
                            break;
                        case DIAGNOSTICO:
                            trazaParametros.put("id_diagnostico", id);
                            break;
                        case ALGORITMO:
                            trazaParametros.put("id_algoritmo", id);
                            break;
                        case HERRAMIENTA:
                            trazaParametros.put("id_herramienta", id);
                            break;
                    }
                } catch (JSONException e) {

                }
                if (isBuscarPorAreas) {
                    //enviamos traza dependiendo del tipo de contenido
                    String traza = tipo_contenido.getPathTraza() + "/PorArea/" + nombre_contenido;
                    sendTrazaEvent(traza, trazaParametros);
                } else {
                    //enviamos traza dependiendo del tipo de contenido
                    String traza = tipo_contenido.getPathTraza() + "/Todos/" + nombre_contenido;
                    sendTrazaEvent(traza, trazaParametros);
                }
            }
            //enviamos el click
            callbackNavegadorContenidos.showContenido(TIPO_CONTENIDO.newInstance(tipoContenidoId), id);
        }//fin de onItemClick
    }; // fin de listener

    /**
     * Row clicks in the area list. The row id is the area id, handed on to open the same content
     * type filtered by that area.
     */
    private AdapterView.OnItemClickListener filterAreaConocimientoListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            Bundle argumentos = getArguments();
            int tipoContenidoId = argumentos.getInt("tipoContenidoId");
            View txContenido = v.findViewById(R.id.tx_contenido);
            String nombre_area = (txContenido != null && txContenido instanceof TextView)
                    ? ((TextView) txContenido).getText().toString() : "";

            //enviamos traza dependiendo del tipo de area de conocimiento
            TIPO_CONTENIDO tipo_contenido = TIPO_CONTENIDO.newInstance(tipoContenidoId);
            if (tipo_contenido != null) {
                // Sent as a screen trace, unlike the content click, which sends an event.
                String traza = tipo_contenido.getPathTraza() + "/Area/" + nombre_area;
                sendTrazaScreen(traza, new JSONObject());
            }
            //enviamos el click
            callbackNavegadorContenidos.showBuscador(TIPO_CONTENIDO.newInstance(tipoContenidoId), true, id, false);
        }
    };

    /**
     * Every change of the text requeries the list through actualizarCursor. Typing in one mode
     * while the button bar is shown hides the bar, and clearing the text brings it back.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            // Quitamos la botonera si se está buscando por el buscador
            if (!isBuscarPorAreas && botonera_buscador.getVisibility() == View.VISIBLE && !newText.isEmpty()) {
                // Only in all-contents mode with text typed. In area mode the search field is
                // hidden or just opens another buscador, so the bar is left alone.
                botonera_buscador.setVisibility(View.GONE);
            } else if (newText.isEmpty() && botonera_buscador.getVisibility() != View.VISIBLE) {
                // si se ha borrado la búsqueda se vuelve a mostrar la botonera del buscador
                botonera_buscador.setVisibility(View.VISIBLE);
            }
            actualizarCursor();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            // Returning false lets the SearchView run its default submit handling. Filtering
            // already happens on each keystroke.
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes attaching to any activity that lacks NavegadorContenidos fail at
            // once. The exception is logged and rethrown, so no click handler can later find the
            // callback missing.
            callbackNavegadorContenidos = (NavegadorContenidos) activity;
        } catch (ClassCastException ccException) {
            Log.w(TAG,
                    "El fragment actual se ha adjuntado a un Activity que no " +
                            "implementa la interface NavegadorContenidos");
            //relanzamos la excepción.
            throw ccException;
        }
    }

    /******************************** Creacion de layout ***************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumentos = getArguments();
        this.isBuscarPorAreas = argumentos.getBoolean(ARGUMENTO_BUSCAR_POR_AREAS, Boolean.TRUE);

        TIPO_CONTENIDO tipoContenido = null;
        // A failed type lookup only leaves tipoContenido null, which skips the "/Creada" trace
        // below. Nothing else in onCreate depends on it.
        try {
            tipoContenido = TIPO_CONTENIDO.newInstance(argumentos.getInt("tipoContenidoId"));
        } catch (Exception e) {
        }

        if (this.isBuscarPorAreas) {
            long id_area_conocimiento = argumentos.getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
            // An area id above 0 means the contents of one area, which needs the contents adapter.
            // Otherwise the areas adapter is opened and the creation trace sent.
            if (id_area_conocimiento > 0) {
                ca = new BDContenidosAdapter(getActivity());
            } else {
                aca = new BDAreasConocimientoAdapter(getActivity());
                if (tipoContenido != null)
                    sendTrazaEvent(tipoContenido.getPathTraza() + "/Creada", new JSONObject());
            }
        } else {
            ca = new BDContenidosAdapter(getActivity());
        }
        // Only one of the two adapters is non-null here. It is opened now so actualizarCursor can
        // query it in onActivityCreated.
        if (this.ca != null) {
            ca.open();
        }
        if (this.aca != null) {
            aca.open();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The container is emptied before inflating, so any view already in it is removed rather
        // than stacked under this one.
        if (container != null) {
            container.removeAllViews();
        }
        View root;
        Bundle argumentos = getArguments();
        root = inflater.inflate(R.layout.fragment_buscador_temas, container, false);
        btnBuscarPorAreas = (Button) root.findViewById(R.id.btn_buscar_por_areas);
        btnBuscarVerTodo = (Button) root.findViewById(R.id.btn_buscar_ver_todo);
        // The button bar is taken as the areas button's parent, so the two buttons must share that
        // parent in the layout.
        botonera_buscador = (ViewGroup) btnBuscarPorAreas.getParent();
        searchView = (SearchView) root.findViewById(R.id.searchView);
        procesando = (ProgressBar) root.findViewById(R.id.procesando);

        TIPO_CONTENIDO tipoContenido = TIPO_CONTENIDO.newInstance(argumentos.getInt("tipoContenidoId"));
        searchView.setQueryHint(getString(tipoContenido.getIdHintBuscador()));
        searchView.setOnQueryTextListener(queryTextListener);
        super.initActionBar(root, tipoContenido.getIdTitleActionBar());
        this.breadcrumb = (TextView) root.findViewById(R.id.breadcrumb);
        // True only in the area-contents mode. There the breadcrumb replaces the search field and
        // the mode buttons, since this list cannot be searched or switched.
        if (this.isBuscarPorAreas && ca != null) {
            this.breadcrumb.setVisibility(View.VISIBLE);
            procesando.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            botonera_buscador.setVisibility(View.GONE);
            Drawable icon = null;
            if (tipoContenido != null) {
                // The breadcrumb gets a left icon per content type. Other types get no icon.
                switch (tipoContenido) {
                    case PATOLOGIA:
                        icon = getContext().getResources().getDrawable(R.drawable.ic_patologias);
                        break;
                    case DIAGNOSTICO:
                        icon = getContext().getResources().getDrawable(R.drawable.ic_diagnosticos);
                        break;
                    case ALGORITMO:
                        icon = getContext().getResources().getDrawable(R.drawable.ic_algoritmos);
                        break;
                    case HERRAMIENTA:
                        icon = getContext().getResources().getDrawable(R.drawable.ic_calculadoras);
                        break;
                }
                if (icon != null) {
                    breadcrumb.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
            }
            long id_area_conocimiento = argumentos.getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
            if (id_area_conocimiento > 0) {
                // This local areas adapter is opened just for one name lookup and closed at once,
                // while the contents-adapter field ca stays open for the list.
                BDAreasConocimientoAdapter bdAreasConocimientoAdapter = new BDAreasConocimientoAdapter(getActivity());
                bdAreasConocimientoAdapter.open();
                String breadcrumbText = bdAreasConocimientoAdapter.findAreaDeConocimiento(id_area_conocimiento);
                bdAreasConocimientoAdapter.close();
                if (!TextUtils.isEmpty(breadcrumbText)) {
                    breadcrumb.setText(breadcrumbText);
                }
            }
        } else {
            this.breadcrumb.setVisibility(View.GONE);
            procesando.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            botonera_buscador.setVisibility(View.VISIBLE);
        }

        // The selection state of the areas button mirrors the mode and is read again by
        // actualizarCursor and searchViewClickListener. The two buttons are always kept opposite.
        btnBuscarPorAreas.setSelected(this.isBuscarPorAreas);
        btnBuscarVerTodo.setSelected(!btnBuscarPorAreas.isSelected());
        btnBuscarVerTodo.setOnClickListener(listenerCambiarBuscador);
        btnBuscarPorAreas.setOnClickListener(listenerCambiarBuscador);

        //Definimos los handle de la parte inferior de la vista.
        this.lista = (ListView) root.findViewById(R.id.lista);
        View sinResultados = root.findViewById(R.id.indicador_sin_resultados);
        lista.setVisibility(View.VISIBLE);
        sinResultados.setVisibility(View.GONE);
        // When the cursor is empty, the ListView switches itself to the "no results" view.
        lista.setEmptyView(sinResultados);

        // The click listener follows the adapter opened in onCreate: contents rows open a content,
        // and area rows open that area.
        if (ca != null) {
            lista.setOnItemClickListener(launchContenidoListener);
        } else if (aca != null) {
            lista.setOnItemClickListener(filterAreaConocimientoListener);
        }
        //Cambiamos el tipo de fuente recursivamente
        FontManager.setTipoFuente(root, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
        boolean showKeyboard = argumentos.getBoolean(ARGUMENTO_SHOW_KEYBOARD, Boolean.FALSE);
        if (!showKeyboard) {
            // The keyboard is hidden unless the caller asked for it. onResume then also clears the
            // search field's focus.
            InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        // Whatever the branch above set, the progress bar ends invisible but still takes its space
        // in the layout.
        procesando.setVisibility(View.INVISIBLE);
        return root;
    }

    @Override
    protected JSONObject findTrazasParams() {
        JSONObject trazasParams = new JSONObject();
        try {
            if (this.isBuscarPorAreas) {
                trazasParams.put("Ambito", "Por \u00c1reas de Conocimiento");
                long id_area_conocimiento = getArguments().getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
                if (id_area_conocimiento > 0L) {
                    // Same short-lived lookup as in onCreateView, with its own open and close.
                    BDAreasConocimientoAdapter bdAreasConocimientoAdapter = new BDAreasConocimientoAdapter(getActivity());
                    bdAreasConocimientoAdapter.open();
                    String breadcrumbText = bdAreasConocimientoAdapter.findAreaDeConocimiento(id_area_conocimiento);
                    bdAreasConocimientoAdapter.close();
                    if (!TextUtils.isEmpty(breadcrumbText)) {
                        trazasParams.put("Area", breadcrumbText);
                    }
                }
            } else {
                trazasParams.put("Ambito", "VerTodos");
            }
            if (getArguments() != null) {
                // getInt returns 0 when the key is missing, and the value is boxed here.
                Integer idTipoContenido = getArguments().getInt("tipoContenidoId");
                if (idTipoContenido != null) {
                    TIPO_CONTENIDO tipoContenido = TIPO_CONTENIDO.newInstance(idTipoContenido);
                    if (tipoContenido != null) {
                        trazasParams.put("TipoContenido", getString(tipoContenido.getIdTitleActionBar()));
                    }
                }
            }
        } catch (JSONException jsonExc) {
        }

        return trazasParams;
    }

    /********************************* Ciclo de vida del Fragment *********************************/
    @Override
    public void onResume() {
        super.onResume();
        Bundle argumentos = getArguments();
        boolean showKeyboard = argumentos.getBoolean(ARGUMENTO_SHOW_KEYBOARD, Boolean.FALSE);
        // Focus is set on each resume, not only on creation, so returning to the fragment keeps
        // the keyboard choice from the arguments. With the keyboard requested, the field is
        // expanded and takes focus.
        if (!showKeyboard) {
            searchView.clearFocus();
            searchView.setFocusable(false);
        } else {
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        }

        this.isBuscarPorAreas = argumentos.getBoolean(ARGUMENTO_BUSCAR_POR_AREAS, Boolean.TRUE);
        if (this.isBuscarPorAreas) {
            try {
                long id_area_conocimiento = argumentos.getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
                // Only a missing area id (the -1 default) sends the "/Mostrada" screen trace. Any
                // lookup failure is swallowed.
                if (id_area_conocimiento < 0) {
                    TIPO_CONTENIDO tipo_contenido = TIPO_CONTENIDO.newInstance(argumentos.getInt("tipoContenidoId"));
                    //Enviamos la traza de la escucha de dicha Activity ahora
                    if (tipo_contenido != null) {
                        String traza = tipo_contenido.getPathTraza() + "/Mostrada";
                        sendTrazaScreen(traza, new JSONObject());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.cursorAdapter != null)
            this.cursorAdapter.changeCursor(null);
        if (this.ca != null)
            ca.close();
        if (this.aca != null)
            aca.close();
        super.onDestroy();
    }

    /**
     * Runs after onCreateView, so searchView, lista and the buttons are already bound. The list
     * gets its adapter here, after the first cursor is built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle argumentos = getArguments();
        boolean isByAreasDeConocimiento = argumentos.getBoolean(ARGUMENTO_BUSCAR_POR_AREAS, Boolean.TRUE);
        boolean showKeyboard = argumentos.getBoolean(ARGUMENTO_SHOW_KEYBOARD, Boolean.FALSE);
        if (isByAreasDeConocimiento) {
            long id_area_conocimiento = argumentos.getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
            // In the unfiltered area list, every child of the search view gets the click listener,
            // so a tap anywhere on it opens the all-contents buscador.
            if (id_area_conocimiento <= 0) {
                // Solo escuchamos el click cuando solo se ven todos los listados de areas de conocimientos
                // sin filtrar, es decir, cuando todavia no se ha seleccionado una area de conocimiento
                setSearchViewOnClickListener(searchView, searchViewClickListener);
            } else {
                // ocultamos la botonera porque no tiene sentido "rebuscar por areas de conocimiento"
                // en el listado de opciones ya filtradas por un area de conocimiento particular.
                LinearLayout botonera = (LinearLayout) btnBuscarPorAreas.getParent();
                // Cast to LinearLayout, so the buttons' parent must be one in the layout.
                botonera.setVisibility(View.GONE);
            }
        }
        actualizarCursor();
        lista.setAdapter(cursorAdapter);
    }



    /**
     * Picks the query from the search text and the selected mode button. Empty text with the areas
     * button on gives either the contents of one area or the list of areas. Otherwise the contents
     * of the type are filtered by the text, which may be null or empty. Example: "ab" typed in
     * all-contents mode calls findContenidosDeTipo(type, "ab").
     */
    private void actualizarCursor() {
        Cursor cursor = null;
        String text = null;
        if (searchView != null) {
            CharSequence query = searchView.getQuery();
            if (query != null)
                text = query.toString();
        }
        Bundle argumentos = getArguments();
        int tipoContenidoId = argumentos.getInt("tipoContenidoId");
        if (TextUtils.isEmpty(text)) {
            if (btnBuscarPorAreas.isSelected()) {
                long id_area_conocimiento = argumentos.getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
                if (id_area_conocimiento > 0) {
                    cursor = ca.findContenidosDeAreasDeConocimientoYTipo(TIPO_CONTENIDO.newInstance(tipoContenidoId), id_area_conocimiento);
                } else {
                    cursor = aca.findAreasDeConocimientoDeTipo(TIPO_CONTENIDO.newInstance(tipoContenidoId));
                    // The areas adapter is only built when none exists yet. After that the common
                    // step below just hands it the same cursor.
                    if (this.cursorAdapter == null) {
                        this.cursorAdapter = new AreasConocimientoCursorAdapter(getActivity(), cursor, 0);
                    }
                }
            } else {
                cursor = ca.findContenidosDeTipo(TIPO_CONTENIDO.newInstance(tipoContenidoId), text);
            }
        } else {
            cursor = ca.findContenidosDeTipo(TIPO_CONTENIDO.newInstance(tipoContenidoId), text);

        }
        if (this.cursorAdapter == null) {
            // Inicializar el Adaptar con Listado de Info sobre Contenido (Patología, Diagnóstico, Algoritmo y Herramienta)
            this.cursorAdapter = new ContenidosCursorAdapter(getActivity(), cursor, 0);
        } else {
            // changeCursor also closes the cursor it replaces, so each requery releases the
            // previous result.
            this.cursorAdapter.changeCursor(cursor);
        }
    }

    /**
     * Walks the view tree. Only LinearLayout and RelativeLayout children are entered. Every
     * TextView is made non-focusable so a tap reaches the listener instead of starting text input.
     * Every child at every visited level gets the listener, but v itself does not.
     */
    public static void setSearchViewOnClickListener(View v, View.OnClickListener listener) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                if (child instanceof LinearLayout || child instanceof RelativeLayout)
                    setSearchViewOnClickListener(child, listener);
                // si es un TextView lo ponemos como noFocusable
                if (child instanceof TextView)
                    ((TextView) child).setFocusable(false);
                // asignamos el click listener luego de mirar si contiene un TextView para que no
                // interfiera en la búsqueda
                child.setOnClickListener(listener);
            }
        }
    }

    @Override
    protected void performBack(View view) {
        // Back always goes to ActivityMenu, whatever screen opened this one. The "from" extra is
        // derived from this class's simple name through Trazas, and the host activity is finished
        // so it is not left on the back stack.
        Intent contenedoresActivity = new Intent(getActivity(), ActivityMenu.class);
        Bundle parametros = new Bundle();
        String from = Trazas.getTrazaFromClassName(this.getClass().getSimpleName());
        parametros.putString("from", from);

        contenedoresActivity.putExtras(parametros);
        this.startActivity(contenedoresActivity);
        this.getActivity().finish();
    }

}//fin de Fragment
