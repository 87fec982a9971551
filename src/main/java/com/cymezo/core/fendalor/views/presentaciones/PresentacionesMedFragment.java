/*
 * Lists the presentations of one medicine, looked up by the name passed in the arguments, and lets
 * the user narrow them with a five-group filter overlay. When the activity is created,
 * loadDataTask loads the medicines and builds the filter options off the UI thread, then fills the
 * list. The overlay writes the chosen options into the selectedfiltro lists, and
 * loadDataFiltrosTask then turns them into searchListFiltrada, which replaces the shown adapter.
 * Tapping a row opens PresentacionDetail with the medicine, the chosen region id (0 when none) and
 * the activity's module.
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
 * Fragment that shows one medicine's presentations, filters them and opens a row's detail; it also
 * handles the back key so it can close its own filter overlay first.
 */
public class PresentacionesMedFragment extends FendalorFragment implements OnBackPressedListener {
	protected final static String TAG = "PresentacionesMedFragment";
    private ListView lista;
    private LinearLayout noResults;
    private PresentacionesAdapter adapter;
    private AsyncTask<Void, Void, Void> task;
    /**
     * Unfiltered result of the name lookup; it is the source for the filter options and the base
     * list when no region is chosen.
     */
    private ArrayList<Medicamento> searchList=new ArrayList<Medicamento>();
    /**
     * List currently shown after filtering; when no region filter is set it is the same list
     * object as searchList before the other filters run.
     */
    private ArrayList<Medicamento> searchListFiltrada= new ArrayList<Medicamento>();
    private ProgressDialog progressDialog;
    private int id = 0;
    private String nameMed = "";
    private ExpandableListView expListView;
    /**
     * Group titles in fixed order: administration form, active-ingredient concentration,
     * excipient, financed, region. Index 0 to 4 is relied on by expandGroup and by the apply
     * loops.
     */
    List<String> listDataHeader;
    /**
     * Options for each group, keyed by the group's title string; each FiltroPresentaciones carries
     * its own selected flag, which is what the apply button reads.
     */
    HashMap<String, List<FiltroPresentaciones>> listDataChild;
    /**
     * Each selectedfiltro list holds at most one entry, because the apply loops stop at the first
     * selected option of their group.
     */
    List<FiltroPresentaciones> selectedfiltroFormaAdmin = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroConcenPA = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroExcipiente = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroFinanciado = new ArrayList<FiltroPresentaciones>();
    List<FiltroPresentaciones> selectedfiltroCCAA = new ArrayList<FiltroPresentaciones>();

    /**
     * Reads the medicine id before super.onCreate so that setVariables has already stored it in
     * the traced variables by the time the base class runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        id = getArguments().getInt("id",0);
        setVariables();
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the medicine id under "id_medicamento" in the variables later sent with the screen
     * and event traces; a JSONException from put is ignored, leaving the key unset.
     */
    private void setVariables(){
        try {
            getVariables().put("id_medicamento",id);
        }catch (JSONException exception){
        }
    }

    /**
     * Inflates the shared tabs layout but hides its two tab buttons, since this screen shows a
     * single list; it also re-reads the id and name from the arguments.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setTitleToolbar(getResources().getString(R.string.ID_2100_presentaciones_precios));

        View myFragmentView = inflater.inflate(R.layout.presentaciones_tabs, container, false);
        id = getArguments().getInt("id",0);
        nameMed = getArguments().getString("nameMed");

        lista = (ListView) myFragmentView.findViewById(R.id.lista);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The region sent to the detail screen is the first selected region filter's id, or 0
            // when none is selected, which is the same value loadDataMed uses for the unfiltered
            // load.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Medicamento medSelect = adapter.getItem(position);
                int comunidad = 0;
                if (selectedfiltroCCAA.size()>0){
                    comunidad = selectedfiltroCCAA.get(0).getId();
                }
                Intent intent = new Intent(getActivity(), PresentacionDetail.class);
                intent.putExtra("medicamento", medSelect);
                intent.putExtra("comunidad", comunidad);
                intent.putExtra("modulo", ((FendalorActivity)getActivity()).getModulo());
                startActivity(intent);

            }
        });
        noResults=(LinearLayout) myFragmentView.findViewById(R.id.no_results);

        Button comerciales = (Button) myFragmentView.findViewById(R.id.boton_comerciales);
        Button genericos = (Button) myFragmentView.findViewById(R.id.boton_genericos);
        comerciales.setVisibility(View.GONE);
        genericos.setVisibility(View.GONE);

        return myFragmentView;
    }

    /**
     * Loading starts here rather than in onCreateView so that lista and noResults exist before the
     * task's onPostExecute uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    /**
     * Returns true only when the filter overlay was open and has been removed, so the back key is
     * consumed; a showing progress dialog is dismissed but false is still returned, letting the
     * back action go on.
     */
    @Override
    public boolean onBackPressed() {
        if(getAlertDialog() != null){
            getAlertDialog().removeAllViews();
            layPadre.removeView(getAlertDialog());
            setAlertDialog(null);
            return true;
        } else if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        return false;
    }

    /**
     * Finds the medicine ids that match nameMed, then loads their presentations with region 0; the
     * data source is opened and closed around both queries.
     */
    private void loadDataMed(){
        PresentacionesDataSource oDS = new PresentacionesDataSource(getActivity());
        oDS.open();
        ArrayList<String> idsMedicamentos = oDS.getIdsMedicamentByName(nameMed);
        searchList = oDS.getMedicamentosByComunidad(idsMedicamentos, 0);
        oDS.close();
    }

    /**
     * Builds a new adapter over searchList on every call and shows the empty-results view when the
     * list is empty.
     */
    private void setAdapterFinder (){
        adapter = new PresentacionesAdapter(getActivity(), R.layout.row, searchList, true);
        lista.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(searchList.size() >0){
            noResults.setVisibility(View.GONE);
        }else{
            noResults.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full load: the progress dialog is non-cancelable while the background step fills searchList
     * and then builds the filter options from it, and the list is shown only after both are done.
     */
    private class loadDataTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ID_0000_cargando));;
			progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Order matters: prepareListData derives its forms, concentrations and excipients from
            // searchList, so the list must be loaded first.
            loadDataMed();
            prepareListData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            setAdapterFinder();
        }
    }


    /**
     * Clears any inherited items before inflating the filter menu so the filter action appears
     * only once.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_home_filtros, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filtrar){
            showFilterDialog();
            sendTrazaScreen("/Medicamentos/Presentaciones/Filtrar", getVariables());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds headers and options from scratch, so every option starts unselected; this is how
     * the clear button drops the previous choices.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<FiltroPresentaciones>>();

        listDataHeader.add(getResources().getString(R.string.ID_2410_forma_administracion));
        listDataHeader.add(getResources().getString(R.string.ID_2410_concentracion_pa));
        listDataHeader.add(getResources().getString(R.string.ID_2410_excipiente));
        listDataHeader.add(getResources().getString(R.string.ID_2410_financiado));
        listDataHeader.add(getResources().getString(R.string.ID_2410_ccaa));

        List<FiltroPresentaciones> listFormasAdministracion =  getItemFiltros(getFormasAdministracion());
        List<FiltroPresentaciones> listConScentracionesPA = getItemFiltros(getConcentracionPAs());
        // Besides listing options, this step and the concentration step attach excipient and
        // active-ingredient lists to each medicine in searchList.
        List<FiltroPresentaciones> listExcipientes = getItemFiltros(getExcipientes(searchList));
        List<FiltroPresentaciones> listFinanciado = getItemFiltros(getFinanciacion());
        List<FiltroPresentaciones> listCCAA = getComunidades();

        listDataChild.put(listDataHeader.get(0), listFormasAdministracion);
        listDataChild.put(listDataHeader.get(1), listConScentracionesPA);
        listDataChild.put(listDataHeader.get(2), listExcipientes);
        listDataChild.put(listDataHeader.get(3), listFinanciado);
        listDataChild.put(listDataHeader.get(4), listCCAA);
    }



    /**
     * Wraps each label in an unselected FiltroPresentaciones, keeping the input order.
     */
    private List<FiltroPresentaciones> getItemFiltros(List<String> filtros){
        List<FiltroPresentaciones> listString = new ArrayList<>();
        for (int i = 0; i < filtros.size(); i++) {
            FiltroPresentaciones nuevoFiltro = new FiltroPresentaciones(filtros.get(i), false);
            listString.add(nuevoFiltro);
        }
        return listString;
    }

    /**
     * Collects distinct short forms in first-seen order and then sorts them alphabetically; for
     * example forms B, A, B give A, B.
     */
    private ArrayList<String> getFormasAdministracion(){
        ArrayList<String> resul = new ArrayList<String>();

        for (Medicamento boca : searchList){
            if(!resul.contains(boca.getShortForm())){
                resul.add(boca.getShortForm());
            }
        }
        Collections.sort(resul);
        return resul;
    }

    /**
     * Opens one data source for the whole loop, fetching each medicine's concentrations, merging
     * them without duplicates and attaching them to that medicine before sorting with
     * CustomComparator.
     */
    private ArrayList<String> getConcentracionPAs(){
        ArrayList<MedicamentPA> concentraciones = new ArrayList<MedicamentPA>();

        PresentacionesDataSource oDS = new PresentacionesDataSource(getActivity());
        oDS.open();
        ArrayList<MedicamentPA> auxConcentracion;
        for (Medicamento medicamento: searchList) {
            auxConcentracion = oDS.getMedicamentConcentraciones(medicamento.getId());
            addConcentracionesMedicamentoPA(concentraciones, auxConcentracion);
            medicamento.setPrincipioActivoList(auxConcentracion);
        }

        oDS.close();
        Collections.sort(concentraciones,new CustomComparator());
        return concentracionesToArrayString(concentraciones);
    }

    /**
     * Adds each new concentration only if no stored one has the same active-ingredient id, amount
     * and unit. The flag is reset on every mismatch and the inner loop breaks on the first match,
     * so its final value reflects only whether a match was found. With an empty target list the
     * inner loop does not run and the entry is added.
     */
    private void addConcentracionesMedicamentoPA(ArrayList<MedicamentPA> concentraciones, ArrayList<MedicamentPA> nuevasConcentraciones){
        boolean esNuevo = true;
        for (MedicamentPA nuevaConcentracion: nuevasConcentraciones){
            for (MedicamentPA concentracion: concentraciones){
                if ((concentracion.getIdPrincipioActivo() == nuevaConcentracion.getIdPrincipioActivo()) &&
                        (concentracion.getCantidad().equals(nuevaConcentracion.getCantidad())) &&
                        (concentracion.getUnidad().equals(nuevaConcentracion.getUnidad()))){
                    esNuevo = false;
                    break;
                }else{
                    esNuevo = true;
                }
            }
            if(esNuevo){
                concentraciones.add(nuevaConcentracion);
            }
        }
    }

    /**
     * Builds the label that the concentration filter later matches by name; for example amount
     * "5", unit "mg", name "N" give "5 mg (N)".
     */
    private ArrayList<String> concentracionesToArrayString(ArrayList<MedicamentPA> concentraciones){
        ArrayList<String> resul = new ArrayList<String>();
        for (MedicamentPA medicamentPA: concentraciones) {
            resul.add(medicamentPA.getCantidad()+ " "+ medicamentPA.getUnidad() +" ("+medicamentPA.getNombre()+")");
        }
        return resul;
    }

    /**
     * Fetches each medicine's excipients, stores them on that medicine, and returns their distinct
     * names sorted; callers may use only the side effect.
     */
    private ArrayList<String> getExcipientes(ArrayList<Medicamento> medicamentos){
        ArrayList<String> resul = new ArrayList<String>();
        ArrayList<Excipiente> aux;
        PresentacionesDataSource oDS = new PresentacionesDataSource(getActivity());
        oDS.open();
        for (Medicamento med: medicamentos) {
            aux = oDS.getExcipientesById(med.getId());
            med.setExcipientesList(aux);
            addExcipientes(resul, aux);
        }
        oDS.close();
        Collections.sort(resul);
        return resul;
    }

    private void addExcipientes(ArrayList<String> resul, ArrayList<Excipiente> excipientes){
        for (Excipiente excipiente: excipientes) {
            if(!resul.contains(excipiente.getNombre())){
                resul.add(excipiente.getNombre());
            }
        }
    }

    /**
     * Financing options are fixed to SI and NO rather than taken from the data.
     */
    private ArrayList<String> getFinanciacion(){
        ArrayList<String> listSI_NO = new ArrayList<String>();
        listSI_NO.add("SI");
        listSI_NO.add("NO");
        return listSI_NO;
    }

    /**
     * Regions are built with their database id as well as their name, because the id is what the
     * region filter and the detail screen use.
     */
    private List<FiltroPresentaciones> getComunidades(){
        List<FiltroPresentaciones> auxCCAA = new ArrayList<>();

        PresentacionesDataSource oDS = new PresentacionesDataSource(getActivity());
        oDS.open();
        List<ComunidadAutonoma> listCCAA;
        listCCAA = oDS.getAllComunidadAutonoma();
        for (int i = 0; i < listCCAA.size(); i++) {
            FiltroPresentaciones nuevoFiltro = new FiltroPresentaciones(listCCAA.get(i).getNombre(), listCCAA.get(i).getId(), false);
            auxCCAA.add(nuevoFiltro);
        }
        oDS.close();
        return auxCCAA;
    }

    /**
     * Shows the filter panel as a view added to the activity's root layout instead of as a dialog.
     * The panel is inflated only when none is present, and its adapter is built each time from the
     * current options, so earlier selections still show.
     */
    protected void showFilterDialog(){
        layPadre = (RelativeLayout)  getActivity().findViewById(R.id.relative_padre);
        if(getAlertDialog() == null){
            setAlertDialog((RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_filtros_presentaciones, null));
        }

        expListView = (ExpandableListView) getAlertDialog().findViewById(R.id.filtros_list);

        ExpandableListAdapter oLA = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
        expListView.setAdapter(oLA);

        // Groups that already have an applied filter are opened so the user can see the current
        // choice.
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

        Button btn_filtrar = (Button) getAlertDialog().findViewById(R.id.btn_filtrar);
        btn_filtrar.setOnClickListener(new View.OnClickListener() {
            // Rebuilds all five selections from the options' flags, keeping only the first
            // selected option in each group, then runs the filter task and removes the panel.
            @Override
            public void onClick(View v) {
                selectedfiltroFormaAdmin.clear();
                selectedfiltroConcenPA.clear();
                selectedfiltroExcipiente.clear();
                selectedfiltroFinanciado.clear();
                selectedfiltroCCAA.clear();

                for (int i = 0; i < listDataChild.get(listDataHeader.get(0)).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(0)).get(i).isSelected()) {
                        selectedfiltroFormaAdmin.add(listDataChild.get(listDataHeader.get(0)).get(i));
                        break;
                    }
                }

                for (int i = 0; i < listDataChild.get(listDataHeader.get(1)).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(1)).get(i).isSelected()) {
                        selectedfiltroConcenPA.add(listDataChild.get(listDataHeader.get(1)).get(i));
                        break;
                    }
                }

                for (int i = 0; i < listDataChild.get(listDataHeader.get(2)).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(2)).get(i).isSelected()) {
                        selectedfiltroExcipiente.add(listDataChild.get(listDataHeader.get(2)).get(i));
                        break;
                    }
                }

                for (int i = 0; i < listDataChild.get(listDataHeader.get(3)).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(3)).get(i).isSelected()) {
                        selectedfiltroFinanciado.add(listDataChild.get(listDataHeader.get(3)).get(i));
                        break;
                    }
                }


                for (int i = 0; i < listDataChild.get(listDataHeader.get(4)).size(); i++) {
                    if (listDataChild.get(listDataHeader.get(4)).get(i).isSelected()) {
                        selectedfiltroCCAA.add(listDataChild.get(listDataHeader.get(4)).get(i));
                        break;
                    }
                }

                task = new loadDataFiltrosTask().execute();

                getAlertDialog().removeAllViews();
                layPadre.removeView(getAlertDialog());
                setAlertDialog(null);



                sendTrazaEvent("/Medicamentos/Presentaciones/Evento/Filtrar", getVariables());

            }
        });

        Button btn_limpiar = (Button) getAlertDialog().findViewById(R.id.btn_limpiar);
        btn_limpiar.setOnClickListener(new View.OnClickListener() {
            // Clears the applied filters, resets the options to unselected and reloads the full
            // list, which builds the options again in the background.
            @Override
            public void onClick(View v) {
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

        // The parent's height is read after the panel is added; the top padding is a third of it,
        // so a 1200-pixel parent gives 400 pixels and pushes the content into the lower two
        // thirds.
        layPadre.addView(getAlertDialog());

        int height = layPadre.getHeight();
        getAlertDialog().setPadding(getAlertDialog().getPaddingLeft(),height / 3,getAlertDialog().getPaddingRight(),getAlertDialog().getPaddingBottom());
    }

    /**
     * Loads the presentations for the region of the medicines that match nameMed, as loadDataMed
     * does.
     */
    private void loadDataCCAA(int comunidad) {
        PresentacionesDataSource oDS = new PresentacionesDataSource(getActivity());
        oDS.open();
        ArrayList<String> idsMedicamentos = oDS.getIdsMedicamentByName(nameMed);
        searchListFiltrada =oDS.getMedicamentosByComunidad(idsMedicamentos, comunidad);
        oDS.close();
    }

    /**
     * Filters are applied in a fixed order: region, form, concentration, excipient, financing.
     * Each step passes the previous step's output and the option's display name.
     */
    private void filtrarPresentaciones(){
        // A region choice replaces the list with freshly loaded medicines, so their excipients and
        // concentrations are attached again here; the getExcipientes return value is not used.
        if (selectedfiltroCCAA.size()>0){
            loadDataCCAA(selectedfiltroCCAA.get(0).getId());
            getExcipientes(searchListFiltrada);
            PresentacionesDataSource oDS = new PresentacionesDataSource(getActivity());
            oDS.open();
            for(Medicamento med : searchListFiltrada){
                med.setPrincipioActivoList(oDS.getMedicamentConcentraciones(med.getId()));
            }
            oDS.close();
        }else{
            searchListFiltrada = searchList;
        }

        if (selectedfiltroFormaAdmin.size()>0) {
            searchListFiltrada = FiltroUtil.filtrarFormasAdministracion(searchListFiltrada, selectedfiltroFormaAdmin.get(0).getNombre());
        }

        if (selectedfiltroConcenPA.size()>0){
            searchListFiltrada = FiltroUtil.filtrarConcentracionPA(searchListFiltrada, selectedfiltroConcenPA.get(0).getNombre());
        }

        if (selectedfiltroExcipiente.size()>0){
            searchListFiltrada = FiltroUtil.filtrarExcipiente(searchListFiltrada, selectedfiltroExcipiente.get(0).getNombre());
        }

        if (selectedfiltroFinanciado.size()>0){
            searchListFiltrada = FiltroUtil.filtrarFinanciado(searchListFiltrada, selectedfiltroFinanciado.get(0).getNombre());
        }
    }

    /**
     * Same as setAdapterFinder but over the filtered list, so an empty result shows the no-results
     * view.
     */
    private void setAdapterFinderFiltro() {
        adapter = new PresentacionesAdapter(getActivity(),R.layout.row, searchListFiltrada, true);
        lista.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(searchListFiltrada.size() >0){
            noResults.setVisibility(View.GONE);
        }else{
            noResults.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs filtrarPresentaciones off the UI thread behind a non-cancelable progress dialog and
     * then shows searchListFiltrada.
     */
    private class loadDataFiltrosTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "Cargando...");
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            filtrarPresentaciones();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Unlike loadDataTask, the dialog is dismissed without checking that it exists or is
            // still showing.
            progressDialog.dismiss();
            setAdapterFinderFiltro();
        }
    }
}
