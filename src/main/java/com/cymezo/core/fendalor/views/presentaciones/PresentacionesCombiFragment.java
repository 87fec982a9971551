/*
 * Shows the presentations that belong to one active-ingredient combination, whose id comes from
 * the "id" argument, as two lists: commercial and generic, switched by two buttons. Once the
 * activity exists, loadDataTask reads the presentations from PresentacionesDataSource, splits them
 * by getCommercial() and builds five groups of filter options, then selects the first tab that has
 * items. The filter menu opens an overlay over the parent layout. Its filter button keeps the
 * first checked option of each group and runs loadDataFiltrosTask, which narrows the list and
 * splits it again. The lists, the selected filters and the progress dialog are fields shared by
 * the UI thread and the background tasks.
 */
package com.cymezo.core.fendalor.views.presentaciones;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.utils.CustomComparator;
import com.cymezo.core.fendalor.model.db.presentaciones.PresentacionesDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.Excipiente;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.presentaciones.ComunidadAutonoma;
import com.cymezo.core.fendalor.model.entities.presentaciones.FiltroPresentaciones;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.tools.OnBackPressedListener;
import com.cymezo.core.fendalor.views.presentaciones.adapter.ExpandableListAdapter;
import com.cymezo.core.fendalor.views.presentaciones.adapter.PresentacionesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements OnClickListener for the commercial and generic buttons, and OnBackPressedListener so
 * that back closes the filter overlay before the host handles it.
 */
public class PresentacionesCombiFragment extends FendalorFragment implements View.OnClickListener, OnBackPressedListener {

    protected static final String TAG = "PresentacionesPAFragment";

    private ProgressDialog progressDialog;
    /**
     * Full, unfiltered presentations of the combination, loaded with community 0. The filter
     * options are built from this list, and it is the starting point for filtering when no
     * community is chosen.
     */
    private ArrayList<Medicamento> searchList = new ArrayList<Medicamento>();
    /**
     * These two lists are cleared and refilled in place, and each new adapter is built directly on
     * them, so every re-split changes the data behind the adapter.
     */
    private ArrayList<Medicamento> searchComerciales = new ArrayList<Medicamento>();
    private ArrayList<Medicamento> searchGenericos = new ArrayList<Medicamento>();
    /**
     * Result of the filter task; when no community is selected it is the same object as
     * searchList.
     */
    private ArrayList<Medicamento> searchListFiltrada = new ArrayList<Medicamento>();

    private ExpandableListView expListView;
    /**
     * Keyed by the header strings. Group indexes 0 to 4 are administration form, concentration,
     * excipient, funding and community, and showFilterDialog and the filter button rely on that
     * order.
     */
    HashMap<String, List<FiltroPresentaciones>> listDataChild;
    List<String> listDataHeader;

    private int id = 0;
    private ListView lista;
    private LinearLayout noResults;
    private PresentacionesAdapter adapter;
    private AsyncTask<Void, Void, Void> task;
    /**
     * Button id of the active tab, or 0 until a tab has been chosen; loadDataFiltrosTask selects
     * it again after filtering.
     */
    private int selectedView = 0;

    /**
     * Each of the five selected lists holds at most one entry, because the filter button stops at
     * the first checked option; an empty list means no filter for that group.
     */
    List<FiltroPresentaciones> selectedfiltroFormaAdmin = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroConcenPA = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroExcipiente = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroFinanciado = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroCCAA = new ArrayList<FiltroPresentaciones>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before setVariables so that the tracking variables carry the combination id; a
        // missing argument gives 0.
        id = getArguments().getInt("id", 0);
        setVariables();

        super.onCreate(savedInstanceState);

    }

    private void setVariables() {
        try {
            // The tracking variables are a JSON object; if the put throws, the exception is
            // ignored and tracking goes on without the id.
            getVariables().put("id_combinacion", id);
        } catch (JSONException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        setTitleToolbar(getResources().getString(R.string.ID_2100_presentaciones_precios));
        View view = inflater.inflate(R.layout.presentaciones_tabs, container, false);

        id = getArguments().getInt("id", 0);

        lista = (ListView) view.findViewById(R.id.lista);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Medicamento medicamento = adapter.getItem(position);
                // The chosen community id, or 0 when none is selected, is passed to
                // PresentacionDetail together with the presentation and the activity's module.
                int comunidad = 0;
                if (selectedfiltroCCAA.size() > 0) {
                    comunidad = selectedfiltroCCAA.get(0).getId();
                }
                Intent intent = new Intent(getActivity(), PresentacionDetail.class);
                intent.putExtra("medicamento", medicamento);

                intent.putExtra("comunidad", comunidad);
                intent.putExtra("modulo", ((FendalorActivity) getActivity()).getModulo());

                startActivity(intent);
            }
        });

        noResults = (LinearLayout) view.findViewById(R.id.no_results);

        Button botonComerciales = (Button) view.findViewById(R.id.boton_comerciales);
        Button botonGenericos = (Button) view.findViewById(R.id.boton_genericos);

        // Both buttons go to onClick, which switches the tab.
        botonComerciales.setOnClickListener(this);
        botonGenericos.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, once the view exists, because onPostExecute uses lista,
        // noResults and buttons it looks up through the activity.
        task = new loadDataTask().execute();
    }

    @Override
    public void onDestroyView() {
        // A load or filter still running is cancelled so its onPostExecute does not reach this
        // view or its dialog; onActivityCreated starts a new load when the view is built again.
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        // If the filter overlay is showing, it is emptied, detached and forgotten, and true
        // consumes the back press; otherwise false lets the host handle it.
        if (getAlertDialog() != null) {
            getAlertDialog().removeAllViews();
            layPadre.removeView(getAlertDialog());
            setAlertDialog(null);
            return true;
        }
        return false;
    }

    /*
     * Obtener los datos
     */
    private void loadDataCombi() {
        PresentacionesDataSource datos_presentaciones = new PresentacionesDataSource(getActivity());
        datos_presentaciones.open();

        // Two queries: the presentation ids of the combination, then those presentations with
        // community 0, the same value the item click sends when no community is selected.
        searchList = datos_presentaciones.getMedicamentosByComunidad(datos_presentaciones.getMedicamentsIdsFromCombinacionPAs(id), 0);

        datos_presentaciones.close();
    }

    /*
     * Filtros comerciales y genericos
     */
    private void filtrarComercialesGenericos() {
        searchComerciales.clear();
        searchGenericos.clear();
        for (Medicamento item : searchList) {
            // A getCommercial() value of 1 counts as commercial; any other value goes to the
            // generic list.
            if (item.getCommercial() == 1) {
                searchComerciales.add(item);
            } else {
                searchGenericos.add(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.boton_comerciales) {
            botonSeleccionado(R.id.boton_comerciales);
            sendTrazaScreen("/CombinacionPas/Ficha/Presentaciones y precios/Comerciales", getVariables());
        } else if (v.getId() == R.id.boton_genericos) {
            botonSeleccionado(R.id.boton_genericos);
            sendTrazaScreen("/CombinacionPas/Ficha/Presentaciones y precios/Genericos", getVariables());
        }

    }

    /**
     * Resets both buttons to the line selector, gives the chosen one the solid background,
     * remembers it and rebuilds the list adapter; the buttons are looked up through the activity,
     * not the fragment view.
     */
    private void botonSeleccionado(int id) {
        Button button = (Button) getActivity().findViewById(id);
        ((Button) getActivity().findViewById(R.id.boton_comerciales)).setBackgroundResource(R.drawable.btn_blue_line_selector);
        ((Button) getActivity().findViewById(R.id.boton_genericos)).setBackgroundResource(R.drawable.btn_blue_line_selector);
        button.setBackgroundResource(R.drawable.background_blue_line);

        selectedView = id;

        setAdapterFinder(id);
    }

    private void setAdapterFinder(int idButton) {
        // A new adapter is built on the chosen list, and noResults is shown only when that list is
        // empty. For any other id no adapter is built and the previous one is attached again.
        if (idButton == R.id.boton_comerciales) {
            adapter = new PresentacionesAdapter(getActivity(), R.layout.row, searchComerciales, true);

            if (searchComerciales.size() > 0) {
                noResults.setVisibility(View.GONE);
            } else {
                noResults.setVisibility(View.VISIBLE);
            }
        } else if (idButton == R.id.boton_genericos) {
            adapter = new PresentacionesAdapter(getActivity(), R.layout.row, searchGenericos, true);

            if (searchGenericos.size() > 0) {
                noResults.setVisibility(View.GONE);
            } else {
                noResults.setVisibility(View.VISIBLE);
            }
        }

        lista.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only the filter menu is shown for this screen.
        menu.clear();
        inflater.inflate(R.menu.menu_home_filtros, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the overlay and sends a screen trace; other items go to the
        // superclass.
        if (item.getItemId() == R.id.menu_filtrar) {
            showFilterDialog();
            sendTrazaScreen("/CombinacionPas/Ficha/Presentaciones y precios/Filtrar", getVariables());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Preparing the list data
    private void prepareListData() {
        // Rebuilds all five groups from fresh, unselected FiltroPresentaciones, so any checked
        // state in the overlay is lost. It runs from loadDataTask in the background and from the
        // clear button on the UI thread.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<FiltroPresentaciones>>();

        // Adding header data
        listDataHeader.add(getResources().getString(R.string.ID_2410_forma_administracion));
        listDataHeader.add(getResources().getString(R.string.ID_2410_concentracion_pa));
        listDataHeader.add(getResources().getString(R.string.ID_2410_excipiente));
        listDataHeader.add(getResources().getString(R.string.ID_2410_financiado));
        listDataHeader.add(getResources().getString(R.string.ID_2410_ccaa));

        ArrayList<String> formaAdministracionList = getFormasAdministracion();
        // Besides returning option labels, these two calls store on each presentation in
        // searchList its concentrations and its excipients, fetched one query per item.
        ArrayList<String> pAList = getConcentracionPAs();
        ArrayList<String> excipientes = getExcipientes(searchList);
        // Funding offers the fixed labels "SI" and "NO"; the chosen label is passed as is to
        // filtrarFinanciado.
        ArrayList<String> financiado = getFinanciacion();

        List<FiltroPresentaciones> formaAdministracion = getItemFiltros(formaAdministracionList);
        List<FiltroPresentaciones> principiosActivos = getItemFiltros(pAList);
        List<FiltroPresentaciones> excipientesFiltro = getItemFiltros(excipientes);
        List<FiltroPresentaciones> financiadoLista = getItemFiltros(financiado);
        // Community entries also carry the community id, which the item click and loadDataCCAA
        // read through getId().
        List<FiltroPresentaciones> ccaa = getComunidades();

        listDataChild.put(listDataHeader.get(0), formaAdministracion);
        listDataChild.put(listDataHeader.get(1), principiosActivos);
        listDataChild.put(listDataHeader.get(2), excipientesFiltro);
        listDataChild.put(listDataHeader.get(3), financiadoLista);
        listDataChild.put(listDataHeader.get(4), ccaa);
    }

    /**
     * Each label becomes one unselected filter entry, in the same order as the input.
     */
    private List<FiltroPresentaciones> getItemFiltros(List<String> details) {
        List<FiltroPresentaciones> item = new ArrayList<FiltroPresentaciones>();

        for (int i = 0; i < details.size(); i++) {
            FiltroPresentaciones filtro = new FiltroPresentaciones(details.get(i), false);
            item.add(filtro);
        }
        return item;
    }

    private ArrayList<String> getFormasAdministracion() {
        ArrayList<String> shortForms = new ArrayList<String>();

        for (Medicamento medicamento : searchList) {
            // Duplicates are skipped with contains, which compares with equals, and the result is
            // sorted alphabetically.
            if (!shortForms.contains(medicamento.getShortForm())) {
                shortForms.add(medicamento.getShortForm());
            }
        }
        Collections.sort(shortForms);

        return shortForms;
    }

    private ArrayList<String> getConcentracionPAs() {
        ArrayList<MedicamentPA> pas = new ArrayList<MedicamentPA>();

        PresentacionesDataSource datos_presentaciones = new PresentacionesDataSource(getActivity());
        datos_presentaciones.open();

        for (Medicamento item : searchList) {
            // One query per presentation while the data source stays open; it is closed after the
            // loop.
            ArrayList<MedicamentPA> concentraciones = datos_presentaciones.getMedicamentConcentraciones(item.getId());

            addConcentracionesMedicamentoPA(pas, concentraciones);

            item.setPrincipioActivoList(concentraciones);
        }
        datos_presentaciones.close();

        // The de-duplicated entries are ordered with CustomComparator before being turned into
        // labels.
        Collections.sort(pas, new CustomComparator());

        return concentracionesToArrayString(pas);
    }

    private void addConcentracionesMedicamentoPA(ArrayList<MedicamentPA> pas, ArrayList<MedicamentPA> concentraciones) {
        // The labelled continue skips an entry when one already collected has the same
        // active-ingredient id, cantidad and unidad; the name is not compared. For example, two
        // presentations that each have ingredient 7 at "500" "mg" add only the first entry.
        loopAdd:
        for (MedicamentPA pa : concentraciones) {

            for (MedicamentPA pa_cadena : pas) {
                if ((pa_cadena.getIdPrincipioActivo() == pa.getIdPrincipioActivo()) && pa_cadena.getCantidad().equals(pa.getCantidad())
                        && pa_cadena.getUnidad().equals(pa.getUnidad())) {
                    continue loopAdd;
                }
            }

            pas.add(pa);

        }
    }

    private ArrayList<String> concentracionesToArrayString(ArrayList<MedicamentPA> pas) {
        ArrayList<String> listado = new ArrayList<String>();
        for (MedicamentPA pa : pas) {
            // Label format is cantidad, space, unidad, then the name in brackets, for example "500
            // mg (nombre)"; filtrarConcentracionPA receives this same string.
            listado.add(pa.getCantidad() + " " + pa.getUnidad() + " (" + pa.getNombre() + ")");
        }
        return listado;
    }

    /**
     * The parameter hides the field of the same name. The filter path calls this on
     * searchListFiltrada only to attach excipients, and ignores the returned names.
     */
    private ArrayList<String> getExcipientes(ArrayList<Medicamento> searchList) {
        ArrayList<String> listaExcipientes = new ArrayList<String>();

        PresentacionesDataSource datos_presentaciones = new PresentacionesDataSource(getActivity());
        datos_presentaciones.open();

        for (Medicamento item : searchList) {
            ArrayList<Excipiente> excipientes = datos_presentaciones.getExcipientesById(item.getId());

            item.setExcipientesList(excipientes);

            addExcipientes(listaExcipientes, excipientes);
        }

        datos_presentaciones.close();

        Collections.sort(listaExcipientes);

        return listaExcipientes;
    }

    private void addExcipientes(ArrayList<String> listaExcipientes, ArrayList<Excipiente> excipientes) {

        for (Excipiente excipiente : excipientes) {

            // Excipient names are de-duplicated by exact string match across all presentations.
            if (!listaExcipientes.contains(excipiente.getNombre())) {
                listaExcipientes.add(excipiente.getNombre());
            }

        }
    }

    private ArrayList<String> getFinanciacion() {
        ArrayList<String> financiacion = new ArrayList<String>();

        financiacion.add("SI");
        financiacion.add("NO");

        return financiacion;
    }

    private List<FiltroPresentaciones> getComunidades() {
        List<FiltroPresentaciones> comunidadesFiltro = new ArrayList<FiltroPresentaciones>();

        PresentacionesDataSource datos_presentaciones = new PresentacionesDataSource(getActivity());
        datos_presentaciones.open();

        // Every community is listed, whether or not the loaded presentations have data for it.
        List<ComunidadAutonoma> comunidades = datos_presentaciones.getAllComunidadAutonoma();

        for (int i = 0; i < comunidades.size(); i++) {
            FiltroPresentaciones filtro = new FiltroPresentaciones(comunidades.get(i).getNombre(), comunidades.get(i).getId(), false);
            comunidadesFiltro.add(filtro);
        }

        datos_presentaciones.close();

        return comunidadesFiltro;
    }

    protected void showFilterDialog() {
        // layPadre is inherited. The overlay is inflated only when none exists, otherwise the
        // existing one is reused.
        layPadre = (RelativeLayout) getActivity().findViewById(R.id.relative_padre);

        if (getAlertDialog() == null) {
            setAlertDialog((RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_filtros_presentaciones, null));
        }

        expListView = (ExpandableListView) getAlertDialog().findViewById(R.id.filtros_list);

        // The filter button later reads isSelected() from these same FiltroPresentaciones objects,
        // so the checked state lives on the entries in listDataChild.
        ExpandableListAdapter listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        expListView.setAdapter(listAdapter);

        // Groups that already have an active filter are expanded, using the fixed group index
        // order.
        if (selectedfiltroFormaAdmin.size() > 0) {
            expListView.expandGroup(0);
        }
        if (selectedfiltroConcenPA.size() > 0) {
            expListView.expandGroup(1);
        }
        if (selectedfiltroExcipiente.size() > 0) {
            expListView.expandGroup(2);
        }
        if (selectedfiltroFinanciado.size() > 0) {
            expListView.expandGroup(3);
        }
        if (selectedfiltroCCAA.size() > 0) {
            expListView.expandGroup(4);
        }

        Button botonFiltrar = (Button) getAlertDialog().findViewById(R.id.btn_filtrar);
        botonFiltrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selections are rebuilt from scratch. For each group only the first checked entry
                // in list order is kept; if two excipients are checked, only the one that sorts
                // first is applied.
                selectedfiltroFormaAdmin.clear();
                selectedfiltroConcenPA.clear();
                selectedfiltroExcipiente.clear();
                selectedfiltroFinanciado.clear();
                selectedfiltroCCAA.clear();
                for (int i = 0; i < listDataChild.get((listDataHeader.get(0))).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(0)).get(i).isSelected()) {
                        selectedfiltroFormaAdmin.add(listDataChild.get(listDataHeader.get(0)).get(i));
                        break;
                    }
                }
                for (int i = 0; i < listDataChild.get((listDataHeader.get(1))).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(1)).get(i).isSelected()) {
                        selectedfiltroConcenPA.add(listDataChild.get(listDataHeader.get(1)).get(i));
                        break;
                    }
                }
                for (int i = 0; i < listDataChild.get((listDataHeader.get(2))).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(2)).get(i).isSelected()) {
                        selectedfiltroExcipiente.add(listDataChild.get(listDataHeader.get(2)).get(i));
                        break;
                    }
                }
                for (int i = 0; i < listDataChild.get((listDataHeader.get(3))).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(3)).get(i).isSelected()) {
                        selectedfiltroFinanciado.add(listDataChild.get(listDataHeader.get(3)).get(i));
                        break;
                    }
                }
                for (int i = 0; i < listDataChild.get((listDataHeader.get(4))).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(4)).get(i).isSelected()) {
                        selectedfiltroCCAA.add(listDataChild.get(listDataHeader.get(4)).get(i));
                        break;
                    }
                }

                // The task reads only the selected lists and the loaded data, so the overlay can
                // be removed right after it starts.
                task = new loadDataFiltrosTask().execute();

                getAlertDialog().removeAllViews();
                layPadre.removeView(getAlertDialog());
                setAlertDialog(null);
                sendTrazaEvent("/CombinacionPas/Ficha/Presentaciones y precios/Evento/Filtrar", getVariables());
            }
        });

        Button botonLimpiar = (Button) getAlertDialog().findViewById(R.id.btn_limpiar);
        botonLimpiar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing resets every selection, rebuilds the options at once so that reopening
                // shows nothing checked, and reloads the full list; loadDataTask then rebuilds the
                // options again in the background.
                selectedfiltroFormaAdmin.clear();
                selectedfiltroConcenPA.clear();
                selectedfiltroExcipiente.clear();
                selectedfiltroFinanciado.clear();
                selectedfiltroCCAA.clear();

                prepareListData();
                task = new loadDataTask().execute();

                getAlertDialog().removeAllViews();
                layPadre.removeView(getAlertDialog());
                setAlertDialog(null);
            }
        });

        layPadre.addView(getAlertDialog());
        // The top padding is a third of the parent height, for example 400 px for a 1200 px
        // parent, which pushes the overlay content down; a parent that has not been laid out gives
        // 0.
        int altura = layPadre.getHeight();
        getAlertDialog().setPadding(getAlertDialog().getPaddingLeft(), altura / 3, getAlertDialog().getPaddingRight(), getAlertDialog().getPaddingBottom());

    }

    /**
     * Runs the same query as loadDataCombi, but with the chosen community id instead of 0.
     */
    private void loadDataCCAA(int idCAA) {
        PresentacionesDataSource datos_presentaciones = new PresentacionesDataSource(getActivity());
        datos_presentaciones.open();
        searchListFiltrada = datos_presentaciones.getMedicamentosByComunidad(datos_presentaciones.getMedicamentsIdsFromCombinacionPAs(id), idCAA);
        datos_presentaciones.close();
    }

    private void filtrarPresentaciones() {
        // Filtro CCAA

        if (selectedfiltroCCAA.size() > 0) {
            // The community filter comes first because it needs a new query. The new items have no
            // concentrations or excipients attached yet, so those are loaded here before the other
            // filters run.
            loadDataCCAA(selectedfiltroCCAA.get(0).getId());

            getExcipientes(searchListFiltrada);

            PresentacionesDataSource datos_presentaciones = new PresentacionesDataSource(getActivity());
            datos_presentaciones.open();
            for (Medicamento item : searchListFiltrada) {
                item.setPrincipioActivoList(datos_presentaciones.getMedicamentConcentraciones(item.getId()));
            }
            datos_presentaciones.close();

        } else {
            // With no community filter, filtering starts from the very list object loaded at
            // startup, whose items already carry their concentration and excipient lists.
            searchListFiltrada = searchList;
        }

        // The remaining filters chain, each narrowing the previous result, and each is given the
        // selected entry's label.
        if (selectedfiltroFormaAdmin.size() > 0) {
            searchListFiltrada = FiltroUtil.filtrarFormasAdministracion(searchListFiltrada, selectedfiltroFormaAdmin.get(0).getNombre());
        }

        if (selectedfiltroConcenPA.size() > 0) {
            searchListFiltrada = FiltroUtil.filtrarConcentracionPA(searchListFiltrada, selectedfiltroConcenPA.get(0).getNombre());
        }

        if (selectedfiltroExcipiente.size() > 0) {
            searchListFiltrada = FiltroUtil.filtrarExcipiente(searchListFiltrada, selectedfiltroExcipiente.get(0).getNombre());
        }

        if (selectedfiltroFinanciado.size() > 0) {
            searchListFiltrada = FiltroUtil.filtrarFinanciado(searchListFiltrada, selectedfiltroFinanciado.get(0).getNombre());
        }
    }

    /**
     * Same split as filtrarComercialesGenericos, but over the filtered list.
     */
    private void filtrarComercialesGenericosFiltro() {
        searchComerciales.clear();
        searchGenericos.clear();

        for (Medicamento item : searchListFiltrada) {
            if (item.getCommercial() == 1) {
                searchComerciales.add(item);
            } else {
                searchGenericos.add(item);
            }
        }
    }

    private class loadDataTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ID_0000_cargando));
            progressDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            // Order matters: the list is loaded, and only then are the filter options built, which
            // also attaches concentrations and excipients to each item. The split runs on the UI
            // thread in onPostExecute.
            loadDataCombi();
            prepareListData();

            return null;
        }

        protected void onPostExecute(Void resul) {
            super.onPostExecute(resul);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            filtrarComercialesGenericos();

            // The commercial tab is preferred, then the generic one. If both lists are empty no
            // tab is selected, and noResults and the list keep their previous state.
            if (searchComerciales.size() > 0) {
                botonSeleccionado(R.id.boton_comerciales);
            } else if (searchGenericos.size() > 0) {
                botonSeleccionado(R.id.boton_genericos);
            }

        }
    }

    private class loadDataFiltrosTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "Cargando...");
            progressDialog.setCancelable(false);
        }

        protected Void doInBackground(Void... params) {
            filtrarPresentaciones();

            return null;
        }

        protected void onPostExecute(Void resul) {
            super.onPostExecute(resul);

            // The filtered lists replace the old contents in place, and the stored tab is selected
            // again so its adapter is rebuilt; if selectedView is still 0, the first tab with
            // items is chosen as at load.
            progressDialog.dismiss();

            filtrarComercialesGenericosFiltro();

            if (selectedView != 0) {
                botonSeleccionado(selectedView);
            } else if (searchComerciales.size() > 0) {
                botonSeleccionado(R.id.boton_comerciales);
            } else if (searchGenericos.size() > 0) {
                botonSeleccionado(R.id.boton_genericos);
            }

        }
    }
}
