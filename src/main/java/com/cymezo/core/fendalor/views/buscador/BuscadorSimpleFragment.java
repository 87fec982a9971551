/*
 * Shows a search box above one list, which holds either the user's recent picks or the results of
 * a live query, depending on whether the box is empty. onCreateView picks the array of
 * content-type codes from the "buscar" argument. onResume reloads the history for those codes and
 * shows it. Text changes swap in the matching adapter. Tapping a row writes it to the history
 * table, opens a screen chosen by the row's tipoVinculante, and sends a tracking event. The
 * searchedView flag tells the click handler which list a position belongs to, and ordenMax and
 * indexOlder, computed on load, steer the history write.
 */
package com.cymezo.core.fendalor.views.buscador;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.FendalorConstants;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.DelayedTextWatcher;
import com.cymezo.core.fendalor.model.db.buscador.BuscadorDataSource;
import com.cymezo.core.fendalor.model.db.buscador.HistoricoBuscadorDataSource;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.entities.buscador.LocalContenido;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.buscador.adapter.SearchGeneralAdapter;
import com.cymezo.core.fendalor.views.docalerts.DocalertDetailFragment;
import com.cymezo.core.fendalor.views.indice.PaMedListFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created with an arguments Bundle, because onCreate and onCreateView call getArguments()
 * without a null check.
 */
public class BuscadorSimpleFragment extends FendalorFragment {

    /**
     * Used as the tag for every LogFendalor.e call in this class.
     */
    protected static final String TAG = "BuscadorSimpleFragment";

    /**
     * Numero maximo de resultados que se guardaran como busquedas recientes
     */
    private static final int MAX_RESULTS_STORED = 10;

    /**
     * Lista y texto para mostrar las consultas recientes
     */
    private ListView listSearch;
    /**
     * Message shown when the current list is empty; textoInfo() toggles both its visibility and
     * its height.
     */
    private TextView textoInfo;

    /**
     * determina si se esta visualizando los val obtenidos en la busqueda o los almacenados previamente
     */
    private boolean searchedView;

    /**
     * Campo de texto de la busqueda
     */
    private EditText textoBuscado;

    /**
     * Adaptador para los resultados de la busqueda
     */
    private SearchGeneralAdapter searchAdapter;

    /**
     * Listado de resultados obtenidos por la ultima consulta
     */
    private ArrayList<LocalContenido> searchList = new ArrayList<LocalContenido>();

    /**
     * Listado de busquedas recientes almacenadas previamente
     */
    private ArrayList<LocalContenido> searchListStored = new ArrayList<LocalContenido>();

    /**
     * Orden mas alto de las busquedas almacenadas
     */
    private int ordenMax;

    /**
     * Posicion de la busqueda almacenada mas antigua
     */
    private int indexOlder;

    /**
     * Screen pasada por parametro al fragment para la trazabilidad de la navegacion
     */
    private String screen = "";

    /**
     * Tipos de val por los que se buscara
     */
    int[] tiposBusqueda;

    /**
     * Tipos de busqueda que se pueden pasar por parametro
     */
    public static final int TYPE_SEARCH_ALL = 0;
    /**
     * The values 1 to 7 and 11 match the literals that onCreateView compares with the "buscar"
     * argument; the filter codes 8, 9 and 10 used below have no constant here.
     */
    public static final int TYPE_SEARCH_MED_PAS = 1;
    public static final int TYPE_SEARCH_DOCALERTS = 2;
    public static final int TYPE_SEARCH_NOTICIAS = 3;
    public static final int TYPE_SEARCH_PATOLOGIAS = 4;
    public static final int TYPE_SEARCH_HERRAMIENTAS = 5;
    public static final int TYPE_SEARCH_MULTIMEDIA = 6;
    public static final int TYPE_SEARCH_AAOS = 7;
    public static final int TYPE_SEARCH_KCVIH = 11;

    /**
     * Default filter, used when "buscar" is 0, missing or any unlisted value; it mixes the
     * constants with the literals 8 and 9, and the array is passed unchanged to both getSearch and
     * getLocalSearchByTipo.
     */
    int[] AllTypes = new int[]{TYPE_SEARCH_ALL,
            8,
            TYPE_SEARCH_MED_PAS,
            TYPE_SEARCH_DOCALERTS,
            TYPE_SEARCH_NOTICIAS,
            TYPE_SEARCH_PATOLOGIAS,
            9,
            TYPE_SEARCH_AAOS};
    /**
     * Filter for buscar 1; the filter arrays below hold codes that need not equal their selector,
     * e.g. buscar 5 (TYPE_SEARCH_HERRAMIENTAS) selects {4}.
     */
    int[] AllMedicamentosPatologias = new int[]{TYPE_SEARCH_ALL,
            8,
            TYPE_SEARCH_MED_PAS,
            TYPE_SEARCH_MULTIMEDIA};
    /**
     * Selected by buscar 2; AllNoticias on the next line holds the same single code and is
     * selected by buscar 3.
     */
    int[] AllDocalerts = new int[]{9};
    int[] AllNoticias = new int[]{9};
    int[] AllPatologias = new int[]{2};
    /**
     * Selected by buscar 6, so such a search covers two type codes at once.
     */
    int[] AllMultimedia = new int[]{3, 10};
    int[] AllAAOS = new int[]{10};
    int[] AllHerramientas = new int[]{TYPE_SEARCH_PATOLOGIAS};
    int[] AllKcVih = new int[]{TYPE_SEARCH_KCVIH};

    /**
     * Listener cuando se hace scroll en la lista de los px recientes
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Any scroll state change, including the start of a touch scroll, takes focus from the
        // EditText and gives it to the list, so the keyboard stays hidden while browsing.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // clical en la lista, por lo que desvincula el EditText y oculta el teclado
            textoBuscado.clearFocus();
            // Gives the list the focus that was just taken from the text field.
            view.requestFocus();
            hideSoftKeyboard(getActivity());
        }

        // Empty body; the OnScrollListener interface requires this method.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // trazabilidad
        screen = getArguments().getString("screen", "");
        if (!screen.isEmpty()) {
            sendTrazaScreen(screen + "/Buscador/Creada", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.search_simple, container, false);
        setTitleToolbar(getResources().getString(R.string.ID_1100_titulo_controller));
        listSearch = (ListView) view.findViewById(R.id.listSearch);
        // Determinar si la lista es clicable (no si lo es o no visiblemente pues los adaptadores lo disponen)
        listSearch.setClickable(true);
        // On first creation searchAdapter has not been built yet, so the list gets its real
        // content when onResume calls mostrarBusquedaAlmacenada.
        listSearch.setAdapter(searchAdapter);// mostrar los px anteriores
        listSearch.setOnScrollListener(scrollListener);

        // Texto cuando no aparezca ningun item
        textoInfo = (TextView) view.findViewById(R.id.texto_info_busqueda);
        // Texto buscado
        textoBuscado = (EditText) view.findViewById(R.id.texto_buscado);

        // Reads the same argument again; its value matches what onCreate stored.
        screen = getArguments().getString("screen", "");

        // recuperar tipo de buscar
        int buscar = getArguments().getInt("buscar", 0);
        // Maps the "buscar" argument to a filter array, e.g. buscar 6 gives {3, 10}. This must run
        // before onResume, because both the history load and every query read tiposBusqueda.
        if (buscar == 1) {
            tiposBusqueda = AllMedicamentosPatologias;
        } else if (buscar == 2) {
            tiposBusqueda = AllDocalerts;
        } else if (buscar == 3) {
            tiposBusqueda = AllNoticias;
        } else if (buscar == 4) {
            tiposBusqueda = AllPatologias;
        } else if (buscar == 5) {
            tiposBusqueda = AllHerramientas;
        } else if (buscar == 6) {
            tiposBusqueda = AllMultimedia;
        } else if (buscar == 7) {
            tiposBusqueda = AllAAOS;
        } else if (buscar == 11) {
            tiposBusqueda = AllKcVih;
        } else {
            tiposBusqueda = AllTypes;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so textoBuscado and listSearch exist; the listeners are
        // attached once per created view.
        establecerAcciones();
    }

    @Override
    public void onResume() {
        // limpiar datos
        textoBuscado.setText("");
        // limpiar listas
        searchListStored.clear();
        // Reload before display: this refreshes searchListStored from the database and recomputes
        // ordenMax and indexOlder, which the next history write relies on.
        cargarDatosBusquedasPrevias();
        mostrarBusquedaAlmacenada();
        super.onResume();

        // trazabilidad
        if (!screen.isEmpty()) {
            // Sent on every resume, after the stored list is shown.
            sendTrazaScreen(screen + "/Buscador/Mostrada", null);
        }
    }

    /**
     * Establece las acciones en la actividad
     */
    private void establecerAcciones() {
        // Listener para cuando se teclee algo y lanzar la busqueda
        textoBuscado.addTextChangedListener(new DelayedTextWatcher(300) {
            // Any non-empty text runs a query, even a single character, e.g. "a" calls
            // mostrarBusqueda("a"); clearing the box returns to the stored list.
            @Override
            public void afterTextChangedDelayed(Editable s) {
                // al haber resultados se muestran
                int caracteres = s.toString().length();
                if (caracteres >= 1) {
                    mostrarBusqueda(s.toString());
                } else if (caracteres == 0) {
                    mostrarBusquedaAlmacenada();
                }
            }
        });

        // Click en item de la lista para mostrar su ficha
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Order of work: hide the keyboard, resolve the row from whichever list is showing,
            // record it in history, navigate by tipoVinculante, then send tracking. The history
            // write happens even when a branch below ends in an access alert or does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ocultar teclado
                hideSoftKeyboard(getActivity());

                // seleccionar el patmed que se esta viendo
                LocalContenido localcontenido = getLocalContenidoDeVista(position);

                // guarda la  busqueda seleccionada
                storeSearchLocal(localcontenido);

                // Seleccionar fichas para mostrar segun los tipos
                if (localcontenido.getTipoVinculante() == LocalContenido.PRINCIPIO_ACTIVO) {
                    // Dispatch on tipoVinculante, handling 0 to 6 and 8 to 10; a value of 7 or any
                    // other unlisted value only records history and tracking.
                    navigation.goFichaPA(getCallbackNavigation(), localcontenido.getIdVinculante());
                } else if (localcontenido.getTipoVinculante() == LocalContenido.MEDICAMENTO) {
                    navigation.goFichaMed(getCallbackNavigation(), localcontenido.getIdVinculante());
                } else if (localcontenido.getTipoVinculante() == LocalContenido.PATOLOGIA) {
                    Bundle bundle = new Bundle();
                    // Stored as a long here, while the multimedia and docalert branches use
                    // putInt; a Bundle key's type must match how the receiving screen reads it.
                    bundle.putLong("id", localcontenido.getIdVinculante());
                    bundle.putString("titulo", localcontenido.getDisplayText());
                    getCallbackNavigation().loadAccion("fendalor://patologias/detalle", bundle);
                } else if (localcontenido.getTipoVinculante() == LocalContenido.MULTIMEDIA) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", localcontenido.getIdVinculante());
                    getCallbackNavigation().loadAccion("fendalor://multimedia/detalle", bundle);
                } else if (localcontenido.getTipoVinculante() == LocalContenido.HERRAMIENTAS) {
                    // Tools open only when the "herramientas" access code setting equals 1;
                    // otherwise an alert asks for the code and nothing opens.
                    if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "herramientas") == 1) {
                        // The id selects the tool: 206 calls goPediatricDosis(0), and every other
                        // id is passed to goHerramientaActivity.
                        int tipoItemPA = localcontenido.getIdVinculante();
                        //pediatrica
                        if (tipoItemPA == FendalorConstants.ID_PED_DOSIS) {
                            navigation.goPediatricDosis(0);
                        } else {
                            navigation.goHerramientaActivity(tipoItemPA);
                        }
                    } else {
                        // sin acceso hay que solicitar codigo
                        alerta(R.string.ID_4500_necesita_codigo);
                    }
                } else if (localcontenido.getTipoVinculante() == LocalContenido.INDICES_ATC) {
                    // Looks up the index entry by the id as a string and passes its tipo, nivel,
                    // parent, id and name to a PaMedListFragment; the data source is closed only
                    // after the fragment is loaded.
                    IndiceNavegacionDataSource indiceDatasource = new IndiceNavegacionDataSource(getActivity());
                    indiceDatasource.open();
                    NavigationIndex indice = indiceDatasource.getNavigationIndexById(String.valueOf(localcontenido.getIdVinculante()));
                    // Obtengo las fichas de esa patologia
                    Bundle bundle = new Bundle();
                    bundle.putString("tipo", indice.getTipo());
                    bundle.putString("nivel", indice.getNivel());
                    bundle.putString("parent", indice.getParent_id());
                    bundle.putString("id", indice.getId());
                    bundle.putString("title", indice.getName());
                    Fragment fragment = new PaMedListFragment();
                    fragment.setArguments(bundle);
                    getCallbackNavigation().loadFragment(fragment);
                    indiceDatasource.close();
                } else if (localcontenido.getTipoVinculante() == LocalContenido.INDICES_ESPECIALIDAD) {
                    // Lleva a una ficha del indice
                    IndiceNavegacionDataSource indiceDatasource2 = new IndiceNavegacionDataSource(getActivity());
                    // Same lookup as case 5, but the data source is closed right after the read.
                    indiceDatasource2.open();
                    NavigationIndex indice2 = indiceDatasource2.getNavigationIndexById(String.valueOf(localcontenido.getIdVinculante()));
                    indiceDatasource2.close();
                    // Navigates only when the lookup returned a tipo; otherwise the click leaves
                    // just the history and tracking effects.
                    if (indice2.getTipo() != null) {
                        // navigation
                        Bundle bundle = new Bundle();
                        bundle.putString("tipo", indice2.getTipo());
                        bundle.putString("nivel", indice2.getNivel());
                        bundle.putString("parent", indice2.getParent_id());
                        bundle.putString("id", indice2.getId());
                        bundle.putString("title", indice2.getName());
                        Fragment fragment = new PaMedListFragment();
                        fragment.setArguments(bundle);
                        getCallbackNavigation().loadFragment(fragment);
                    }
                } else if (localcontenido.getTipoVinculante() == LocalContenido.COMBINACION_PAS) {
                    // Type 8 has its own navigation call, separate from type 0.
                    navigation.goFichaCombiPA(getCallbackNavigation(), localcontenido.getIdVinculante());
                } else if (localcontenido.getTipoVinculante() == LocalContenido.DOCALERTS) {
                    // navigation
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", localcontenido.getIdVinculante());
                    Fragment fragment = new DocalertDetailFragment();
                    fragment.setArguments(bundle);
                    getCallbackNavigation().loadFragment(fragment);
                } else if (localcontenido.getTipoVinculante() == LocalContenido.AAOS) {
                    // Type 10 opens the same multimedia detail action as type 3, but only when the
                    // "aaos" access code setting is 1.
                    if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "aaos") == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", localcontenido.getIdVinculante());
                        getCallbackNavigation().loadAccion("fendalor://multimedia/detalle", bundle);
                    } else {
                        // sin acceso
                        alerta(R.string.ID_0000_mensaje_sin_acceso);
                    }
                }

                // trazabilidad
                JSONObject propiedades = new JSONObject();
                // A JSONException is swallowed, so the event is still sent with whatever
                // properties were added before it.
                try {
                    propiedades.put("id_vinculante", localcontenido.getIdVinculante());
                    propiedades.put("tipo_vinculante", localcontenido.getTipoVinculante());
                    // When the row was picked from history the box is usually empty, so
                    // query_string is "".
                    propiedades.put("query_string", textoBuscado.getText().toString());
                } catch (JSONException e) {
                }
                // Unlike onCreate and onResume, this event is sent even when screen is empty,
                // giving the name "/Buscador/Evento/Buscar".
                sendTrazaEvent(screen + "/Buscador/Evento/Buscar", propiedades);
            }
        });
    }

    /**
     * Maps a list position to its item, using searchedView to choose between the query results and
     * the stored history.
     */
    private LocalContenido getLocalContenidoDeVista(int i) {
        LocalContenido localcontenido;
        if (searchedView) {
            // hay resultados de busqueda
            localcontenido = searchList.get(i);
        } else {
            // hay resultados de busquedas anteriores
            localcontenido = searchListStored.get(i);
        }
        return localcontenido;
    }

    /**
     * Almacena el contenido seleccionado en las busquedas recientes
     *
     * @param localcontenido
     */
    private LocalContenido storeSearchLocal(LocalContenido localcontenido) {
        // BBDD
        HistoricoBuscadorDataSource historicoBuscadorDataSource = new HistoricoBuscadorDataSource(getActivity());
        // Opens its own history data source for each write and closes it before the in-memory
        // history is reloaded, so a second click on the same screen sees this write.
        historicoBuscadorDataSource.open();

        // Incremented before every write so the picked item gets the highest order, e.g. loaded
        // maximum 7 means it is written with 8; the value only grows, even across resumes.
        ordenMax++;

        // primero se comprueba si el px que se ha pasado para guardar, ya existe para actualizar su orden al mas alto
        int existePosicion = findLocalContenido(searchListStored, localcontenido);

        // la busqueda ya esta, se actualiza su orden
        if (existePosicion != -1) {
            // The same item is already stored (same idVinculante and display text), so only its
            // order is raised.
            historicoBuscadorDataSource.updateSearchLocal(localcontenido, ordenMax);
        } else {
            // comprobar si se pueden almacenar mas busquedas
            if (searchListStored.size() >= MAX_RESULTS_STORED) {
                // no caben mas, se sustituye la mas antigua
                historicoBuscadorDataSource.updateSearchLocal(searchListStored.get(indexOlder).getIdVinculante(), localcontenido, ordenMax);
            } else {
                // Below ten stored rows a new row is inserted; at ten or more, the row at
                // indexOlder is updated in place, keyed by its idVinculante, rather than a row
                // being inserted.
                historicoBuscadorDataSource.storeSearchLocal(localcontenido, ordenMax);
            }
        }
        historicoBuscadorDataSource.close();
        cargarDatosBusquedasPrevias();
        if (!searchedView) {
            setAdapterStore();
        }

        // Returns the same object it was given; the click handler ignores the value.
        return localcontenido;
    }

    /**
     * Busca la localcontenido en el listado, devuelve la posicion
     *
     * @param localcontenidoList
     * @param localcontenido
     */
    private int findLocalContenido(ArrayList<LocalContenido> localcontenidoList, LocalContenido localcontenido) {
        // Linear scan that returns the index of the first item with equal idVinculante and equal
        // display text, or -1 for a null or empty list or no match. tipoVinculante is not
        // compared, and items in the list must have a non-null display text.
        boolean find = false;
        int pos = -1;
        if (localcontenidoList != null && localcontenidoList.size() > 0) {
            for (int i = 0; !find && i < localcontenidoList.size(); i++) {
                LocalContenido busquedaComparar = localcontenidoList.get(i);
                if (busquedaComparar.getIdVinculante() == localcontenido.getIdVinculante() && busquedaComparar.getDisplayText().equals(localcontenido.getDisplayText())) {
                    find = true;
                    pos = i;
                }
            }
        }

        return pos;
    }

    /**
     * Indica el adaptador con los resultados de la busqueda
     */
    private void setAdapterFinder() {
        // adaptador con los resultados
        searchAdapter = new SearchGeneralAdapter(getActivity(), searchList);

        // A new adapter is built on every query rather than updating the old one, so the
        // searchAdapter field always holds the latest list's adapter.
        textoInfo(searchList);

        // indica el adaptador
        listSearch.setAdapter(searchAdapter);// lista con los resultados
    }

    /**
     * Establece el texto en caso de no tener resultados
     *
     * @param busquedas
     */
    private void textoInfo(ArrayList<LocalContenido> busquedas) {
        // en caso de que la lista sea vacia se pone el texto con informacion
        if (busquedas == null || busquedas.size() == 0) {
            // Empty or null list: the message is shown at its natural height.
            textoInfo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = textoInfo.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textoInfo.setLayoutParams(params);
        } else {
            // INVISIBLE still reserves layout space, which is why the height is also set to 0
            // below.
            textoInfo.setVisibility(View.INVISIBLE);
            // para que no ocupe se pone el height a 0
            ViewGroup.LayoutParams params = textoInfo.getLayoutParams();
            params.height = 0;
            textoInfo.setLayoutParams(params);
        }
    }

    /**
     * Indica el adaptador con las busquedas almacenadas
     */
    private void setAdapterStore() {
        // adaptador con las busquedas almacenadas
        searchAdapter = new SearchGeneralAdapter(getActivity(), searchListStored);

        // en caso de que la lista sea vacia se pone el texto con informacion
        textoInfo(searchListStored);

        // indica el adaptador
        listSearch.setAdapter(searchAdapter);// lista con los resultados
    }

    /**
     * Muestra las busquedas obtenidas por la consulta en la bbdd
     *
     * @param textoBusqueda
     */
    private void mostrarBusqueda(String textoBusqueda) {
        // establece que se obtiene datos de la consulta, no de las guardas previamente
        searchedView = true;

        // Datos del texto introducido para buscar
        BuscadorDataSource buscadorDataSource = new BuscadorDataSource(getActivity());
        // If open or getSearch throws, including a ClassCastException from the cast, searchList
        // keeps the previous query's results, and setAdapterFinder shows them again. The data
        // source is closed only after the list is painted.
        try {
            // bbdd
            buscadorDataSource.open();
            // cargar resultados
            searchList = (ArrayList<LocalContenido>) buscadorDataSource.getSearch(textoBusqueda, tiposBusqueda);
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error:" + e.getCause(), e);
        }
        // pintar resultados
        setAdapterFinder();
        buscadorDataSource.close();
    }

    /**
     * Muestra las antiguas consultas hechas almacenadas
     */
    private void mostrarBusquedaAlmacenada() {
        // establece que no se esta viendo el resultado de una busqueda, si no lo previo
        searchedView = false;
        // pintar busquedas previas
        setAdapterStore();
    }

    /**
     * Obtiene, de la BD, el listado de resultados de px visitados recientemente
     */
    private void cargarDatosBusquedasPrevias() {
        // Obtencion de datos
        HistoricoBuscadorDataSource historicoBuscadorDataSource = new HistoricoBuscadorDataSource(getActivity());
        // On failure the stored list stays as the caller left it, and a non-cancelable
        // dialog offering reinstallation is shown; the data source is closed in both cases.
        try {
            historicoBuscadorDataSource.open();
            // obtener de la bbdd
            searchListStored = historicoBuscadorDataSource.getLocalSearchByTipo(tiposBusqueda);

        } catch (Exception e) {
            LogFendalor.e(TAG, "Error:" + e.getCause());
            alertaErrorInstalacion().show();
        }
        // cerrar conexion bbdd
        historicoBuscadorDataSource.close();
        // calcular para establecer el mayor en busquedas con comprobacion de si se ha insertado
        calculateMaxStorage();
    }

    /**
     * Obtiene el orden maximo de los almacenados para establecer los nuevos y
     * tambien el minimo para establecer el index y poder borrar al guardar
     */
    private void calculateMaxStorage() {
        // One pass over the stored list: ordenMax is only raised, never lowered, and indexOlder
        // marks the first item with the lowest order, e.g. orders [5, 9, 3] give ordenMax at least
        // 9 and indexOlder 2. An empty list leaves both values unchanged.
        int i = 0;
        int orden = 0;
        for (LocalContenido buscar : searchListStored) {
            if (ordenMax < buscar.getOrden()) {
                ordenMax = buscar.getOrden();
            }
            // para calcular el mas viejo
            if (i == 0) {
                orden = buscar.getOrden();
                indexOlder = i;
            } else if (orden > buscar.getOrden()) {
                orden = buscar.getOrden();
                indexOlder = i;
            }

            i++;
        }
    }

    /**
     * muestra la alerta de error en la instalacion, permite marcar la bbdd
     * para que se reinstale
     */
    private AlertDialog alertaErrorInstalacion() {
        // The dialog cannot be cancelled and has only the reinstall button, so the user must press
        // it to close the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.ID_0000_aviso).setMessage(R.string.ID_1200_instalacion_error).setPositiveButton(R.string.ID_1200_reinstalar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // se resetea la version de la bbdd guardada en el dispositivo
                // para que se reinstale la bbdd
                SharedPreferences settings = getActivity().getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // In SharedPreferences, putting null removes the key, so any later read of
                // savedVersionDb in versionPrefs finds no stored version.
                editor.putString("savedVersionDb", null);
                // commit writes synchronously, so the removal is saved before the handler returns.
                editor.commit();
            }
        }).setCancelable(false).create();
    }
}
