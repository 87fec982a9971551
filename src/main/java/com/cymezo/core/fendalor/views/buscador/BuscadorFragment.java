/*
 * Runs a local search over linked contents and shows the matches split into four tabs: all, drugs,
 * tools and others. When the query is empty, it shows the user's click history instead. Each tab
 * has two list families: one filled by the database search and one by the history, and
 * searchedView picks which family the adapter and item clicks use. onResume loads the history and
 * builds its category lists. The delayed text watcher rebuilds the search lists. A click on an
 * item records it in the history, opens the matching screen for its tipoVinculante and sends a
 * trace event.
 */
package com.cymezo.core.fendalor.views.buscador;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * <p/>Recoge la entrada por el usuario y muestra los resultados de las
 * búsquedas, agrupados en medicamentos, herramientas y otros contenidos.</p>
 * <b>NOTA IMPORTANTE:</b> Los vínculos en la base de datos del buscador
 * se identifican por tipología, 0: Principio Activo, 1: Medicamento
 */

public class BuscadorFragment extends FendalorFragment implements
        android.view.View.OnClickListener {

    /**
     * Cap on stored history rows. Once the history holds this many entries, a newly clicked item
     * overwrites the entry at indexOlder instead of adding a row.
     */
    private static final int MAX_RESULTS_STORED = 10;
    // VINCULOS
    private static final int TIPOLOGIA_PRINCIPIO_ACTIVO = 0;
    private static final int TIPOLOGIA_MEDICAMENTO = 1;
    private static final int TIPOLOGIA_PATOLOGIAS = 2;
    private static final int TIPOLOGIA_MULTIMEDIA = 3;
    private static final int TIPOLOGIA_HERRAMIENTAS = 4;
    private static final int TIPOLOGIA_ATC = 5;
    private static final int TIPOLOGIA_ESPECIALIDAD = 6;
    private static final int TIPOLOGIA_COMBINACION_PAS = 8;
    private static final int TIPOLOGIA_DOCALERTS = 9;
    private static final int TIPOLOGIA_AAOS = 10;
    private static final int TIPOLOGIA_KCVIH = 11;
    protected static final String TAG = "BuscadorFragment";
    private SearchGeneralAdapter searchAdapter;
    private ListView listSearch;
    private TextView textoInfo;
    private EditText textoBuscado;
    /**
     * True after a typed query has been run and false while the history is shown.
     * getLocalContenidoDeVista, onClick and the adapter setters all branch on it, so the shown
     * list and the clicked index always come from the same family.
     */
    private boolean searchedView;
    private ArrayList<LocalContenido> searchList = new ArrayList<>(); // Array Principal que almacena los datos
    private ArrayList<LocalContenido> searchMedicamentos = new ArrayList<>(); //Array que almacena los medicamentos
    private ArrayList<LocalContenido> searchOtros = new ArrayList<>(); //Array que almacena la búsqueda de otro tipo
    private ArrayList<LocalContenido> searchHerramientas = new ArrayList<>(); // Array que almacena las herramientas
    /**
     * These lists are refilled from HistoricoBuscadorDataSource on each onResume and after each
     * click is saved. orderByTipoStored splits searchListStored into the three category lists.
     */
    private ArrayList<LocalContenido> searchListStored = new ArrayList<>(); // Array Principal que almacena los datos
    private ArrayList<LocalContenido> searchMedicamentosStored = new ArrayList<>(); //Array que almacena los medicamentos
    private ArrayList<LocalContenido> searchOtrosStored = new ArrayList<>(); //Array que almacena la búsqueda de otro tipo
    private ArrayList<LocalContenido> searchHerramientasStored = new ArrayList<>(); // Array que almacena las herramientas
    /**
     * Highest orden seen in the history. It is incremented before each save, so the clicked item
     * gets the newest orden. Example: stored orden 3, 7, 5 gives ordenMax 7, and the next click is
     * saved with 8.
     */
    private int ordenMax;
    /**
     * Position in searchListStored of the entry with the lowest orden, which is the one replaced
     * when the history is full. Example: orden 3, 7, 5 gives index 0.
     */
    private int indexOlder;
    /**
     * Id of the selected tab button. It is one of the four button ids and picks which list of a
     * family is shown.
     */
    private int vistaActual;
    private long lastTimeTextChanged = 0L;
    private ImageView banner;


    /**
     * Only looks up the views and wires the buttons. The adapter may still be null on first
     * creation; the real one is set when onResume shows the history.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             android.view.ViewGroup container,
                             android.os.Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu is called for this fragment.
        this.setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.search_general,
                container, false);

        setTitleToolbar(getResources().getString(R.string.ID_1100_titulo_controller));

        listSearch = (ListView) rootView.findViewById(R.id.listSearch);
        listSearch.setClickable(true);
        listSearch.setAdapter(searchAdapter);
        // Scrolling the results closes the keyboard through scrollListener.
        listSearch.setOnScrollListener(scrollListener);
        textoInfo = (TextView) rootView.findViewById(R.id.texto_info_busqueda);
        textoBuscado = (EditText) rootView.findViewById(R.id.texto_buscado);

        Button todos = (Button) rootView.findViewById(R.id.boton_todos);
        todos.setOnClickListener(this);
        Button medicamentos = (Button) rootView.findViewById(R.id.boton_medicamentos);
        medicamentos.setOnClickListener(this);
        Button herramientas = (Button) rootView.findViewById(R.id.boton_herramientas);
        herramientas.setOnClickListener(this);
        Button otros = (Button) rootView.findViewById(R.id.boton_otros);
        otros.setOnClickListener(this);

        banner = (ImageView) rootView.findViewById(R.id.banner);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vistaActual = R.id.boton_todos;
        botonSeleccionado(R.id.boton_todos);
        establecerAcciones();

    }

    /**
     * Order matters here. The stored lists are emptied before the history is reloaded and split,
     * and only then is the history shown, so the stored family is consistent when the user starts
     * clicking. Clearing the text puts the screen back in history mode.
     */
    @Override
    public void onResume() {
        textoBuscado.setText("");

        //Limpiamos las listas de valores para rellenar y que no se dupliquen
        searchListStored.clear();
        searchMedicamentosStored.clear();
        searchOtrosStored.clear();
        searchHerramientasStored.clear();

        cargarDatosBusquedasPrevias(); // Obtenemos los datos de las búsquedas previas hechas por el usuario
        mostrarBusquedaAlmacenada();  // Mostramos los datos al usuario.

        textoBuscado.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type as soon as the screen appears.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        super.onResume();
    }

    /**
     * On any change of scroll state, focus moves from the search box to the list and the keyboard
     * is hidden. onScroll does nothing.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            textoBuscado.clearFocus();
            absListView.requestFocus();
            hideSoftKeyboard(getActivity());
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {


        }
    };

    /**
     * Resets all four tab buttons to the line style with normal text, then gives only idview the
     * filled background and bold text. idview must be one of the four button ids, or the cast or
     * lookup fails.
     */
    private void botonSeleccionado(int idview) {
        // Desactualiza los demás y sólo actualiza el botón seleccionado
        Button viewSelected = (Button) getActivity().findViewById(idview);
        Button otherView = (Button) getActivity().findViewById(R.id.boton_medicamentos);
        otherView.setBackgroundResource(R.drawable.btn_blue_line_selector);
        otherView.setTypeface(null, Typeface.NORMAL);
        otherView = (Button) getActivity().findViewById(R.id.boton_otros);
        otherView.setBackgroundResource(R.drawable.btn_blue_line_selector);
        otherView.setTypeface(null, Typeface.NORMAL);
        otherView = (Button) getActivity().findViewById(R.id.boton_todos);
        otherView.setBackgroundResource(R.drawable.btn_blue_line_selector);
        otherView.setTypeface(null, Typeface.NORMAL);
        otherView = (Button) getActivity().findViewById(R.id.boton_herramientas);
        otherView.setBackgroundResource(R.drawable.btn_blue_line_selector);
        otherView.setTypeface(null, Typeface.NORMAL);
        viewSelected.setBackgroundResource(R.drawable.background_blue_line);
        viewSelected.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Appends each search result to its category list: types 1, 0, 6, 5 and 8 go to drugs, 4 to
     * tools, and 2, 3, 9, 10 and 11 to others. The method only appends, so the caller must clear
     * the category lists first; the text watcher does this before every search. The order inside
     * each list follows searchList.
     */
    private void orderByTipo() {
        // Con esta función ordenamos las listas por categorías.
        for (LocalContenido contenido : searchList) {
            if (contenido.getTipoVinculante() == TIPOLOGIA_MEDICAMENTO) {
                searchMedicamentos.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_PRINCIPIO_ACTIVO) {
                searchMedicamentos.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_ESPECIALIDAD) {
                searchMedicamentos.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_ATC) {
                searchMedicamentos.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_COMBINACION_PAS) {
                searchMedicamentos.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_PATOLOGIAS) {
                searchOtros.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_MULTIMEDIA) {
                searchOtros.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_HERRAMIENTAS) {
                searchHerramientas.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_DOCALERTS) {
                searchOtros.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_AAOS) {
                searchOtros.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_KCVIH) {
                searchOtros.add(contenido);
            }
        }
    }

    /**
     * Uses the same type split as orderByTipo, but over the history. In the same pass it tracks
     * the largest orden in ordenMax and the position of the smallest orden in indexOlder. ordenMax
     * is never reset here, so it only grows during the fragment's life. With an empty history,
     * neither field changes.
     */
    private void orderByTipoStored() {
        // Con esta función ordenamos las listas por categorías.
        int pos = 0;
        int orderOlder = 0;
        for (LocalContenido contenido : searchListStored) {
            if (contenido.getTipoVinculante() == TIPOLOGIA_MEDICAMENTO) {
                searchMedicamentosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_PRINCIPIO_ACTIVO) {
                searchMedicamentosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_ESPECIALIDAD) {
                searchMedicamentosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_ATC) {
                searchMedicamentosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_COMBINACION_PAS) {
                searchMedicamentosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_PATOLOGIAS) {
                searchOtrosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_MULTIMEDIA) {
                searchOtrosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_HERRAMIENTAS) {
                searchHerramientasStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_DOCALERTS) {
                searchOtrosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_AAOS) {
                searchOtrosStored.add(contenido);
            } else if (contenido.getTipoVinculante() == TIPOLOGIA_KCVIH) {
                searchOtrosStored.add(contenido);
            }
            if (ordenMax < contenido.getOrden()) {
                ordenMax = contenido.getOrden();
            }

            // The first entry seeds the minimum. After that, only a strictly smaller orden moves
            // indexOlder, so when two entries tie, the earlier position is kept.
            if (pos == 0) {
                orderOlder = contenido.getOrden();
                indexOlder = pos;
            } else if (orderOlder > contenido.getOrden()) {
                orderOlder = contenido.getOrden();
                indexOlder = pos;
            }

            pos++;
        }
    }

    private void establecerAcciones() {
        // Esta función que detecta los cambios que hagamos en el buscador y actualiza los datos. Incorpora un delay de 300 milesimas para no saturar
        // Con busquedas innecesarias.

        textoBuscado.addTextChangedListener(new DelayedTextWatcher(300l) {
            @Override
            public void afterTextChangedDelayed(Editable s) {


                searchMedicamentos.clear();
                searchOtros.clear();
                searchHerramientas.clear();
                int length = s.toString().length();

                if (length >= 1) {
                    mostrarBusqueda(s.toString());
                } else if (length == 0) {
                    mostrarBusquedaAlmacenada();
                }
            }
        });


        // Esta función establece el método cuando presionamos un item
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Takes the item from whichever list is on screen and saves it in the history. It then
            // dispatches on tipoVinculante to the matching screen and finally sends a trace event.
            // The event is sent even when navigation is refused for lack of an access code.
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                hideSoftKeyboard(getActivity());
                LocalContenido vistaDeVista = getLocalContenidoDeVista(position);

                // Saving happens before the access checks below, so a refused tool or zone is
                // still recorded in the history.
                storeSearchLocal(vistaDeVista);

                if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_PRINCIPIO_ACTIVO) {

                    navigation.goFichaPA(getCallbackNavigation(), vistaDeVista.getIdVinculante());

                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_MEDICAMENTO) {

                    navigation.goFichaMed(getCallbackNavigation(), vistaDeVista.getIdVinculante());

                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_PATOLOGIAS) {

                    // The id goes in as a long here, while multimedia and docalerts put an int.
                    // The destination must read the key with the matching type.
                    Bundle b = new Bundle();
                    b.putLong("id", vistaDeVista.getIdVinculante());
                    getCallbackNavigation().loadAccion("fendalor://patologias/detalle", b);
                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_MULTIMEDIA) {

                    Bundle b = new Bundle();
                    b.putInt("id", vistaDeVista.getIdVinculante());
                    getCallbackNavigation().loadAccion("fendalor://multimedia/detalle", b);
                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_HERRAMIENTAS) {

                    // Tools open only when the "herramientas" zone access value is 1. Otherwise an
                    // alert asks for the code.
                    if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "herramientas") == 1) {// Comprobamos código

                        int idHerramienta = vistaDeVista.getIdVinculante();

                        // Tool id 206 goes through goPediatricDosis(0); every other tool id opens
                        // through the generic tool activity.
                        if (idHerramienta == FendalorConstants.ID_PED_DOSIS) {
                            navigation.goPediatricDosis(0);
                        } else {
                            navigation.goHerramientaActivity(idHerramienta);
                        }

                    } else {// Sin código de acceso se avisa al usuario.
                        alerta(R.string.ID_4500_necesita_codigo);
                    }

                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_ATC) {
                    // ATC links resolve the id to a NavigationIndex and open PaMedListFragment
                    // with its tipo, nivel, parent, id and name as arguments. The data source
                    // stays open until after the fragment is loaded.
                    IndiceNavegacionDataSource ds = new IndiceNavegacionDataSource(
                            getActivity());
                    ds.open();
                    NavigationIndex nav = ds.getNavigationIndexById(String
                            .valueOf(vistaDeVista.getIdVinculante()));

                    Bundle b = new Bundle();
                    b.putString("tipo", nav.getTipo());
                    b.putString("nivel", nav.getNivel());
                    b.putString("parent", nav.getParent_id());
                    b.putString("id", nav.getId());
                    b.putString("title", nav.getName());

                    Fragment f = new PaMedListFragment();
                    f.setArguments(b);
                    getCallbackNavigation().loadFragment(f);
                    ds.close();
                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_ESPECIALIDAD) {
                    IndiceNavegacionDataSource ds = new IndiceNavegacionDataSource(
                            getActivity());
                    ds.open();
                    NavigationIndex nav = ds.getNavigationIndexById(String
                            .valueOf(vistaDeVista.getIdVinculante()));
                    ds.close();

                    LogFendalor.d("OpenX", "navID " + vistaDeVista.getIdVinculante());

                    // A specialty opens its list only when the index entry has a non-null tipo.
                    // Otherwise the click only saves the item and sends the trace.
                    if (nav.getTipo() != null) {

                        Bundle b = new Bundle();
                        b.putString("tipo", nav.getTipo());
                        b.putString("nivel", nav.getNivel());
                        b.putString("parent", nav.getParent_id());
                        b.putString("id", nav.getId());
                        b.putString("title", nav.getName());

                        Fragment f = new PaMedListFragment();
                        f.setArguments(b);
                        getCallbackNavigation().loadFragment(f);

                    }
                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_COMBINACION_PAS) {

                    navigation.goFichaCombiPA(getCallbackNavigation(), vistaDeVista.getIdVinculante());

                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_DOCALERTS) {

                    Bundle b = new Bundle();
                    b.putInt("id", vistaDeVista.getIdVinculante());
                    DocalertDetailFragment fragment = new DocalertDetailFragment();
                    fragment.setArguments(b);
                    getCallbackNavigation().loadFragment(fragment);

                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_AAOS) {
                    // AAOS items reuse the multimedia detail action, gated by the "aaos" zone
                    // access value.
                    if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "aaos") == 1) {// Comprobamos código
                        Bundle b = new Bundle();
                        b.putInt("id", vistaDeVista.getIdVinculante());
                        getCallbackNavigation().loadAccion("fendalor://multimedia/detalle", b);
                    } else {
                        alerta(R.string.ID_0000_mensaje_sin_acceso);
                    }
                } else if (vistaDeVista.getTipoVinculante() == TIPOLOGIA_KCVIH) {

                    // Without a urlApp, nothing opens. The manejo_vih URL is gated by its zone
                    // code and opens the patologías detail with a fixed id of 1. Any other URL is
                    // passed as-is to loadAccion with no arguments.
                    if (vistaDeVista.getUrlApp() != null) {

                        if (vistaDeVista.getUrlApp().equals("fendalor://manejo_vih")) {

                            if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "manejo_vih") == 1) { // comprobamos código

                                Bundle b = new Bundle();
                                b.putLong("id", 1);
                                getCallbackNavigation().loadAccion("fendalor://patologias/detalle", b);
                            } else {
                                alerta(R.string.ID_0000_mensaje_sin_acceso);
                            }
                        } else {

                            getCallbackNavigation().loadAccion(vistaDeVista.getUrlApp(), null);
                        }
                    }
                }

                // The query text is whatever is in the box, so a click from the history sends an
                // empty string. A JSONException is swallowed, and the event is still sent with the
                // fields added so far.
                JSONObject data = new JSONObject();
                try {
                    data.put("id_vinculante", vistaDeVista.getIdVinculante());
                    data.put("tipo_vinculante", vistaDeVista.getTipoVinculante());
                    data.put("query_string", textoBuscado.getText().toString());
                } catch (JSONException e) {
                }

                sendTrazaEvent("/Home/Buscador/Evento/Buscar", data);
            }
        });

    }

    /**
     * Maps a list position to the item using the same searchedView and vistaActual choice that
     * setAdapterFinder and setAdapterStore use for the adapter. This keeps the adapter and the
     * clicked index aligned. It returns null if vistaActual is not one of the four tab ids.
     */
    private LocalContenido getLocalContenidoDeVista(int position) {
        LocalContenido vistaDeVista = null;
        if (searchedView) { // Si el usuario ha hecho una búsqueda

            if (vistaActual == R.id.boton_todos) {
                vistaDeVista = searchList.get(position);
            } else if (vistaActual == R.id.boton_medicamentos) {
                vistaDeVista = searchMedicamentos.get(position);
            } else if (vistaActual == R.id.boton_otros) {
                vistaDeVista = searchOtros.get(position);
            } else if (vistaActual == R.id.boton_herramientas) {
                vistaDeVista = searchHerramientas.get(position);
            }

        } else {

            if (vistaActual == R.id.boton_todos) {
                vistaDeVista = searchListStored.get(position);
            } else if (vistaActual == R.id.boton_medicamentos) {
                vistaDeVista = searchMedicamentosStored.get(position);
            } else if (vistaActual == R.id.boton_otros) {
                vistaDeVista = searchOtrosStored.get(position);
            } else if (vistaActual == R.id.boton_herramientas) {
                vistaDeVista = searchHerramientasStored.get(position);
            }
        }
        return vistaDeVista;
    }

    /**
     * Always increments ordenMax first. If an entry with the same id and display text is already
     * in the history, only its orden is updated. If the history is full, the entry at indexOlder
     * is overwritten by id. Otherwise a new row is stored. Example: a full history whose oldest
     * entry sits at index 4 gets that row replaced by the click with orden ordenMax+1. The
     * in-memory history lists are reloaded right after the save.
     */
    private LocalContenido storeSearchLocal(LocalContenido localContenido) {
        // Almacenamos la búsqueda que el usuario clicke
        HistoricoBuscadorDataSource dl = new HistoricoBuscadorDataSource(
                getActivity());
        dl.open();
        ordenMax++;
        int find = findLocalContenido(searchListStored, localContenido);
        if (find != -1) {
            dl.updateSearchLocal(localContenido, ordenMax);
        } else {
            if (searchListStored.size() >= MAX_RESULTS_STORED) {
                dl.updateSearchLocal(
                        searchListStored.get(indexOlder).getIdVinculante(), localContenido, ordenMax);
            } else {
                dl.storeSearchLocal(localContenido, ordenMax);
            }
        }
        dl.close();

        searchListStored.clear();
        searchMedicamentosStored.clear();
        searchOtrosStored.clear();
        searchHerramientasStored.clear();
        cargarDatosBusquedasPrevias();
        if (!searchedView) {
            setAdapterStore();
        }

        return localContenido;
    }

    /**
     * Linear search that returns the index of the first entry matching both idVinculante and
     * displayText, or -1. A null or empty list also gives -1. Matching on both fields keeps two
     * items with the same id but different text apart.
     */
    private int findLocalContenido(ArrayList<LocalContenido> arrayContenidos,
                                   LocalContenido localContenido) {
        int path = -1;

        if (arrayContenidos != null && arrayContenidos.size() > 0) {
            boolean finded = false;
            for (int i = 0; !finded && i < arrayContenidos.size(); i++) {

                LocalContenido lc = arrayContenidos.get(i);
                if (lc.getIdVinculante() == localContenido.getIdVinculante()
                        && lc.getDisplayText().equals(
                        localContenido.getDisplayText())) {
                    path = i;
                    finded = true;
                }
            }
        }

        return path;
    }

    /**
     * Builds a new adapter over the live search list of the selected tab and shows or hides the
     * empty-results text. Because the adapter wraps the list itself, the list must be fully
     * rebuilt before this is called.
     */
    private void setAdapterFinder() {
        if (vistaActual == R.id.boton_todos) {
            searchAdapter = new SearchGeneralAdapter(getActivity(), searchList);
            textoInfo(searchList);
        } else if (vistaActual == R.id.boton_medicamentos) {
            searchAdapter = new SearchGeneralAdapter(getActivity(),
                    searchMedicamentos);
            textoInfo(searchMedicamentos);
        } else if (vistaActual == R.id.boton_otros) {
            searchAdapter = new SearchGeneralAdapter(getActivity(), searchOtros);
            textoInfo(searchOtros);
        } else if (vistaActual == R.id.boton_herramientas) {
            searchAdapter = new SearchGeneralAdapter(getActivity(),
                    searchHerramientas);
            textoInfo(searchHerramientas);
        }

        listSearch.setAdapter(searchAdapter);

    }

    /**
     * An empty or null list shows the info text at its natural height. Otherwise the text is made
     * invisible with height 0, so it takes no space above the results.
     */
    private void textoInfo(ArrayList<LocalContenido> localContenidos) {
        if (localContenidos == null || localContenidos.size() == 0) {
            textoInfo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params =
                    textoInfo.getLayoutParams();
            params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            textoInfo.setLayoutParams(params);
        } else {
            textoInfo.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params =
                    textoInfo.getLayoutParams();
            params.height = 0;
            textoInfo.setLayoutParams(params);
        }
    }

    /**
     * Same as setAdapterFinder, but over the stored history lists, so a tab switch in history mode
     * shows that tab's past clicks.
     */
    private void setAdapterStore() {
        if (vistaActual == R.id.boton_todos) {
            searchAdapter = new SearchGeneralAdapter(getActivity(),
                    searchListStored);
            textoInfo(searchListStored);
        } else if (vistaActual == R.id.boton_medicamentos) {
            searchAdapter = new SearchGeneralAdapter(getActivity(),
                    searchMedicamentosStored);
            textoInfo(searchMedicamentosStored);
        } else if (vistaActual == R.id.boton_otros) {
            searchAdapter = new SearchGeneralAdapter(getActivity(),
                    searchOtrosStored);
            textoInfo(searchOtrosStored);
        } else if (vistaActual == R.id.boton_herramientas) {
            searchAdapter = new SearchGeneralAdapter(getActivity(),
                    searchHerramientasStored);
            textoInfo(searchHerramientasStored);
        }

        listSearch.setAdapter(searchAdapter);
    }

    /**
     * Searches every linked type that has a constant, in the order given, and replaces searchList
     * with the result. Errors are only logged; the category lists are then rebuilt from whatever
     * searchList holds and shown.
     */
    private void mostrarBusqueda(String s) {
        searchedView = true;

        BuscadorDataSource ds = new BuscadorDataSource(getActivity());
        try {

            ds.open();
            // The array lists every tipoVinculante code but 7 (OTROS).
            int[] types = {TIPOLOGIA_PRINCIPIO_ACTIVO, TIPOLOGIA_COMBINACION_PAS, TIPOLOGIA_MEDICAMENTO,
                    TIPOLOGIA_ESPECIALIDAD, TIPOLOGIA_PATOLOGIAS, TIPOLOGIA_MULTIMEDIA, TIPOLOGIA_HERRAMIENTAS,
                    TIPOLOGIA_DOCALERTS, TIPOLOGIA_AAOS, TIPOLOGIA_KCVIH};
            searchList = (ArrayList<LocalContenido>) ds.getSearch(s, types);
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error:" + e.getCause(), e);
        }

        orderByTipo();
        setAdapterFinder();
        ds.close();
    }

    /**
     * Only switches mode and rebinds. The stored lists themselves are built in onResume and
     * storeSearchLocal.
     */
    private void mostrarBusquedaAlmacenada() {
        searchedView = false;

        setAdapterStore();
    }

    /**
     * Reads the whole history into searchListStored and splits it by category. On failure, a
     * non-cancelable install-error dialog is shown. The list keeps the empty state left by
     * the caller, so every stored tab is empty.
     */
    private void cargarDatosBusquedasPrevias() {
        HistoricoBuscadorDataSource dl = new HistoricoBuscadorDataSource(
                getActivity());

        try {
            dl.open();

            searchListStored = dl.getLocalSearch();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error:" + e.getCause());
            AlertDialog alertDialog = alertaErrorInstalacion();
            alertDialog.show();

        }

        dl.close();

        orderByTipoStored();
    }

    /**
     * Builds a non-cancelable dialog whose only button sets "savedVersionDb" to null in the
     * private "versionPrefs" preferences. commit writes synchronously before the dialog closes.
     */
    private AlertDialog alertaErrorInstalacion() {
        // Aviso de error de instalación; al aceptar se borra la versión guardada de la base de datos

        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ID_0000_aviso).setMessage(
                        R.string.ID_1200_instalacion_error)
                .setPositiveButton(R.string.ID_1200_reinstalar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        SharedPreferences settingsVersion = getActivity()
                                .getSharedPreferences("versionPrefs",
                                        Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = settingsVersion.edit();
                        editor.putString("savedVersionDb", null);
                        editor.commit();


                    }
                }).setCancelable(false).create();

        return myQuittingDialogBox;

    }

    @Override
    public void onClick(View clickedView) {

        vistaActual = clickedView.getId();
        if (searchedView) {
            setAdapterFinder();
        } else {
            setAdapterStore();
        }

        botonSeleccionado(clickedView.getId());

        JSONObject data = new JSONObject();
        try {
            data.put("tipo", (clickedView.getId() == R.id.boton_medicamentos ? "Medicamentos" :
                    (clickedView.getId() == R.id.boton_herramientas ?
                            "Herramientas" : (clickedView.getId() == R.id.boton_otros ? "Otros" : "Todo"))));
        } catch (JSONException e) {
        }
        sendTrazaEvent("/Home/Buscador/Evento/Cambiar tipo", data);

    }

    /**
     * Menu opciones del header
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items before inflating menu_home, so the menu entries are not added
        // twice.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


}
