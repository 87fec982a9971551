/*
 * Implements a global search screen that queries a local content database as the user types and
 * shows the rows in a ListView through a CursorAdapter. Search-view text changes rerun
 * actualizarCursor, which picks a query from the typed text, the selected mode button and an
 * optional knowledge-area id. That query's cursor goes into the shared adapter. Mode buttons and
 * item clicks never change the mode in place; they ask the host NavegadorContenidos activity to
 * show the search again or open a content item. The lifecycle order matters: onAttach stores the
 * host, onCreate opens the database adapter, onCreateView binds the views, and onActivityCreated
 * builds the first cursor and attaches the adapter.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class FragmentBuscadorGlobal extends FragmentBase {
    private static final String TAG = "FragmentBuscadorGlobal";
    private static final boolean D = false;

    /**
     * Argument keys written by newInstance and read back in onCreate, onActivityCreated,
     * findTrazasParams and actualizarCursor.
     */
    private static final String ARGUMENTO_BUSCAR_POR_AREAS = "buscar_por_areas";
    private static final String ARGUMENTO_ID_AREA_CONOCIMIENTO = "id_area_conocimiento";
    private static final String ARGUMENTO_SHOW_KEYBOARD = "show_keyboard";

    /**
     * Created on the first actualizarCursor call and then reused; later calls only swap its
     * cursor, so its concrete adapter type is fixed by whichever branch ran first.
     */
    private CursorAdapter cursorAdapter = null;
    /**
     * Host activity stored by onAttach; every navigation request from the listeners goes through
     * it.
     */
    private NavegadorContenidos callbackNavegadorContenidos;
    private ViewGroup botonera_buscador;
    private SearchView searchView;
    private ProgressBar procesando;
    ListView lista;
    private Button btnBuscarPorAreas;
    private Button btnBuscarVerTodo;

    /**
     * Content database adapter, opened in onCreate before any query in actualizarCursor uses it.
     */
    private BDContenidosAdapter ca = null;
    private BDAreasConocimientoAdapter aca = null;

    /**
     * Sets the initial selected state of the mode buttons and the "Ambito" value reported in the
     * trace parameters.
     */
    private boolean isBuscarPorAreas = true;

    /**
     * Crea una nueva instancia del Fragmento para el Buscador
     * @return Instancia del fragmento
     */
    public static FragmentBuscadorGlobal newInstance(boolean buscarPorAreas, Long idAreaConocimiento, boolean showKeyboard, String from) {
        // The area id is stored only when non-null, so readers fall back to the getLong default of
        // -1, which every check treats as no area because they test for a value greater than zero.
        FragmentBuscadorGlobal fragment = new FragmentBuscadorGlobal();
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENTO_BUSCAR_POR_AREAS, buscarPorAreas);
        args.putBoolean(ARGUMENTO_SHOW_KEYBOARD, showKeyboard);
        args.putString("from", from);
        if(idAreaConocimiento != null)
            args.putLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, idAreaConocimiento);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes a host that does not implement NavegadorContenidos fail at attach time;
        // the exception is logged and rethrown rather than swallowed.
        try {
            callbackNavegadorContenidos = (NavegadorContenidos) activity;
        } catch (ClassCastException e) {
            Log.w(TAG, "El fragment actual se ha adjuntado a un Activity que no implementa la interface NavegadorContenidos");
            throw e;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isBuscarPorAreas = args.getBoolean(ARGUMENTO_BUSCAR_POR_AREAS, Boolean.TRUE);

        isBuscarPorAreas = false;

        //Cargamos el gestor de la BDD de búsqueda
        ca = new BDContenidosAdapter(getActivity());
        // Opening here means the cursor queries in actualizarCursor, first reached from
        // onActivityCreated, run against an open database.
        if( ca != null )
            ca.open();

        //Preparamos el adaptador para la zona de búsqueda por áreas de conocimiento
        if( aca != null )
            aca.open();
    }

    @Override
    public void onResume() {
        // Only delegates to the base class; the list is refreshed by text changes, not on resume.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if( cursorAdapter != null )
            cursorAdapter.changeCursor(null);
        if( ca != null )
            ca.close();
        if( aca != null )
            aca.close();
        super.onDestroy();
    }

    @Override
    protected JSONObject findTrazasParams()
    {
        // Builds the tracking parameters: "Ambito" names the mode, and in area mode the area's
        // name is added when a positive area id was passed. Any JSONException is swallowed, so the
        // caller may get a partially filled object.
        JSONObject oTrazaParams = new JSONObject();
        try
        {
            if(isBuscarPorAreas)
            {
                oTrazaParams.put("Ambito", "Por Áreas de Conocimiento");
                // With no area argument this reads -1, so no lookup is made and only "Ambito" is
                // sent.
                long areaConocimiento = getArguments().getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
                if( areaConocimiento > 0 )
                {
                    // A short-lived adapter is opened just for the name lookup and closed right
                    // after; an empty or null name leaves "Area" out.
                    BDAreasConocimientoAdapter oAreasConocimiento = new BDAreasConocimientoAdapter(getActivity());
                    oAreasConocimiento.open();
                    String sAreaConocimiento = oAreasConocimiento.findAreaDeConocimiento(areaConocimiento);
                    oAreasConocimiento.close();
                    if(!TextUtils.isEmpty(sAreaConocimiento))
                        oTrazaParams.put("Area", sAreaConocimiento);
                }

            }
            else oTrazaParams.put("Ambito", "VerTodos");
        }
        catch (JSONException e) {

        }
        return oTrazaParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Clears whatever views are still in the container before the new layout is inflated into
        // it.
        if( container != null )
            container.removeAllViews();

        //Preparamos el fragmento
        View fragmentView = null;
        getArguments();

        //Cargamos la interfaz encargada de selección del tipo de filtro (Por áreas de conocimiento o por Todo)
        fragmentView = inflater.inflate(R.layout.fragment_buscador_global, container, false);

        btnBuscarPorAreas = (Button) fragmentView.findViewById(R.id.btn_buscar_por_areas);
        btnBuscarVerTodo = (Button) fragmentView.findViewById(R.id.btn_buscar_ver_todo);

        //Preparamos las botoneras y las areas de búsqueda
        botonera_buscador = (ViewGroup) btnBuscarPorAreas.getParent();
        // The mode button row starts hidden; onActivityCreated also hides it when a specific area
        // was requested.
        botonera_buscador.setVisibility(View.GONE);
        searchView = (SearchView) fragmentView.findViewById(R.id.searchView);
        procesando = (ProgressBar) fragmentView.findViewById(R.id.procesando);
        searchView.setQueryHint(getString(R.string.buscador_hint));
        // Every text change reruns the query through queryTextListener.
        searchView.setOnQueryTextListener(queryTextListener);
        // The base class sets up the action bar with the search title.
        super.initActionBar(fragmentView, R.string.buscador_title);

        btnBuscarPorAreas.setSelected(isBuscarPorAreas);
        // Exactly one mode button is selected, the second mirroring the first; actualizarCursor
        // later reads btnBuscarPorAreas.isSelected to choose its query.
        btnBuscarVerTodo.setSelected(!btnBuscarPorAreas.isSelected());

        //Vinculamos el resto de filtros al click
        btnBuscarVerTodo.setOnClickListener(listenerCambiarBuscador);
        // Both buttons share one listener, which tells them apart by comparing the clicked view.
        btnBuscarPorAreas.setOnClickListener(listenerCambiarBuscador);

        //Preparamos el listado de posibles elementos (resultados de búsqueda)
        lista = (ListView) fragmentView.findViewById(R.id.lista);

        //Desglose de las dos tipos de la lista
        View indicadorSinResultados = fragmentView.findViewById(R.id.indicador_sin_resultados);
        lista.setVisibility(View.VISIBLE);
        // The list is always shown and the no-results indicator always hidden; nothing else here
        // switches them.
        indicadorSinResultados.setVisibility(View.GONE);
        // The row click behaviour depends on which database adapter exists. When ca is set, rows
        // open content; only when ca is null and aca is set do rows act as area filters.
        if( ca != null )
        {
            lista.setOnItemClickListener(launchContenidoListener);
        } else if( aca != null )
        {
            lista.setOnItemClickListener(filterAreaConocimientoListener);
        }
        
        // Applies the custom font to the whole inflated view tree.
        FontManager.setTipoFuente(fragmentView, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
        procesando.setVisibility(View.INVISIBLE);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        boolean buscarPorAreas = args.getBoolean(ARGUMENTO_BUSCAR_POR_AREAS, Boolean.TRUE);
        boolean showKeyboard = args.getBoolean(ARGUMENTO_SHOW_KEYBOARD, Boolean.FALSE);
        // Drilling into one area hides the mode buttons. Example: buscarPorAreas true with area 5
        // hides them, while the same mode with -1 keeps their row's visibility unchanged.
        if( buscarPorAreas && (args.getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1) > 0) )
            ((LinearLayout)btnBuscarPorAreas.getParent()).setVisibility(View.GONE);

        //Ocultamos el teclado inicialmente
        if( !showKeyboard )
        {
            // Keyboard hidden by default; with showKeyboard true the search field only takes
            // focus.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            searchView.clearFocus();
        } else searchView.requestFocus();

        // Must run after onCreateView, because actualizarCursor reads searchView and
        // btnBuscarPorAreas; the adapter is attached only once it exists.
        actualizarCursor();
        lista.setAdapter(cursorAdapter);
    }



    /*
     ***********************************************************************************************
     * Herramientas del Buscador
     ***********************************************************************************************
     */
    View.OnClickListener searchViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only while the area mode button is selected, asking the host to show the search
            // with the second argument false and the last true.
            if( btnBuscarPorAreas.isSelected() )
                callbackNavegadorContenidos.showBuscador(null, false, null, true);
        }
    };

    /**
     * Método encargado de actualizar el contenido del cursor según el tipo de búsqueda y el parámetro de búsqueda
     */
    private void actualizarCursor() {
        String parametro_busqueda = null;
        // A missing view or a null query leaves parametro_busqueda null, which counts as empty
        // below.
        if( searchView != null ) {
            CharSequence query = searchView.getQuery();
            if( query != null )
                parametro_busqueda = query.toString();
        }
        Cursor cursor = null;

        Bundle args = getArguments();

        // Non-empty text always searches contents by that text, whatever the mode. With empty
        // text, area mode with a positive area id lists that area's contents, area mode without
        // one lists the areas, and the other mode runs findContenidos with a fixed string.
        // Example: typing "ab" calls ca.findContenidos("ab").
        if(TextUtils.isEmpty(parametro_busqueda) )
        {
            if(btnBuscarPorAreas.isSelected())
            {
                long areaConocimiento = args.getLong(ARGUMENTO_ID_AREA_CONOCIMIENTO, -1);
                if( areaConocimiento > 0 )
                {
                    cursor = ca.findContenidosDeAreasDeConocimiento(areaConocimiento);
                } else
                {
                    cursor = aca.findAreasDeConocimiento();
                    // The areas adapter is created only if no adapter exists yet; otherwise the
                    // areas cursor is handed to the existing adapter by changeCursor below.
                    if( cursorAdapter == null )
                        cursorAdapter = new AreasConocimientoCursorAdapter(getActivity(), cursor, 0);
                }

            } else cursor = ca.findContenidos("<xrpt5xz");
        } else
        {
            cursor = ca.findContenidos(parametro_busqueda);
        }

        //Preparamos la lista de posibles contenidos
        if( cursorAdapter == null )
        {
            // On later calls changeCursor replaces the old cursor and closes it, so earlier
            // cursors must not be used after a refresh.
            cursorAdapter = new ContenidosCursorAdapter(getActivity(), cursor, 0);
        } else cursorAdapter.changeCursor(cursor);
    }


    /*
	 ***********************************************************************************************
	 * Listeners y herramientas anexas
	 ***********************************************************************************************
	 */
    /**
     * Listener encargado de escuchar los cambios en la cadena de búsqueda del SearchView
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves the submit to the SearchView's default handling; filtering
            // has already happened on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Requeries on every keystroke and reports the change as handled.
            actualizarCursor();
            return true;
        }
    };

    /**
     * Listener encargado de atender cualquier click en un item de la lista
     */
    private AdapterView.OnItemClickListener launchContenidoListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The adapter item is its cursor moved to the clicked row, and the type column is read
            // by its table-qualified name.
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            int tipo_contenido = cursor.getInt(cursor.getColumnIndexOrThrow("semi_contenido_has_tipos_contenidos.tipo_contenido"));

            //Enviamos la traza
            String sTxContenido = null;
            // The row's tx_contenido text becomes part of the trace path; a missing or
            // non-TextView view gives an empty label.
            View oTxContenido = v.findViewById(R.id.tx_contenido);
            if( oTxContenido != null && (oTxContenido instanceof TextView) )
                sTxContenido = ((TextView) oTxContenido).getText().toString();
            else sTxContenido = "";
            TIPO_CONTENIDO tipoContenido = TIPO_CONTENIDO.newInstance(tipo_contenido);
            // An unmapped type code sends no trace, but navigation below still runs with whatever
            // newInstance returns for that code.
            if( tipoContenido != null ) {
                JSONObject oTrazaParams = new JSONObject();
                try {
                    // The id key depends on the content type, and types without a case send an
                    // empty object. Example: an ALGORITMO row with id 12 sends {"id_algoritmo":12}
                    // under "/Buscador/" plus the row label.
                    switch (tipoContenido) {
                        default:
                            break;
                        case ALGORITMO:
                            oTrazaParams.put("id_algoritmo", id);
                            break;
                        case DIAGNOSTICO:
                            oTrazaParams.put("id_diagnostico", id);
                            break;
                        case PATOLOGIA:
                            oTrazaParams.put("id_patologia", id);
                            break;
                        case HERRAMIENTA:
                            oTrazaParams.put("id_herramienta", id);
                            break;
                    }
                } catch (JSONException e) {
                }
                sendTrazaEvent("/Buscador/" + sTxContenido, oTrazaParams);
            }

            // The adapter row id is passed to the host as the content id.
            callbackNavegadorContenidos.showContenido(TIPO_CONTENIDO.newInstance(tipo_contenido), id);
        }
    };

    /**
     * Listener encargado de escuchar los click sobre los campos de filtro
     */
    private View.OnClickListener listenerCambiarBuscador = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the already selected mode does nothing. The other button asks the host for a
            // new search in that mode, with the keyboard flag false.
            if(!v.isSelected()) {
                if(v.equals(btnBuscarPorAreas)) {
                    callbackNavegadorContenidos.showBuscador(null, true, null, false);
                } else if (v.equals(btnBuscarVerTodo)) {
                    callbackNavegadorContenidos.showBuscador(null, false, null, false);
                }
            }
        }
    };

    /**
     * Listener encargado de los click sobre los ítems al seleccionar un area de conocimiento en el buscador del primer nivel
     */
    private AdapterView.OnItemClickListener filterAreaConocimientoListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The clicked row id is passed as the third argument, with the mode flag true.
            callbackNavegadorContenidos.showBuscador(null, true, id, false);
        }
    };

    /**
     * Recorre recursivamente las vistas para anclar un listener onClick a todas las vistas hijas para poder capturar los
     * clicks en la barra de acción personalizada con el SearchView.
     * @param parentView Vista principal del SearchView. A partir de ésta se anclará el listener de click a toda la jerarquía
     * @param searchViewOnClickListener Listener que se anclará a todas las vistas de la jerarquía
     */
    public static void setSearchViewOnClickListener(final View parentView, final View.OnClickListener searchViewOnClickListener) {
        // Only ViewGroups are walked. Every direct child gets the listener, but recursion goes
        // only into LinearLayout and RelativeLayout children, so children of other container types
        // get none.
        if (parentView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)parentView;
            final int groupCount = group.getChildCount();
            for(int i=0; i<groupCount; i++) {
                final View childView = group.getChildAt(i);
                if (childView instanceof LinearLayout || childView instanceof RelativeLayout) {
                    setSearchViewOnClickListener(childView, searchViewOnClickListener);
                }
                if (childView instanceof TextView) {
                    TextView childTextView = (TextView) childView;
                    // Making text views non-focusable lets a tap reach the click listener instead
                    // of focusing the field for typing.
                    childTextView.setFocusable(false);
                }
                childView.setOnClickListener(searchViewOnClickListener);
            }
        }
    }

    @Override
    protected void performBack(View view) {
        // Back does not pop to an earlier screen; it starts ActivityMenu and finishes the current
        // activity.
        Intent oIntent = new Intent(getActivity(), ActivityMenu.class);
        startActivity(oIntent);
        getActivity().finish();
    }
}
