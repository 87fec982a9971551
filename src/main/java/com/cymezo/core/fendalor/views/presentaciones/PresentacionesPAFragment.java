/*
 * Shows the medicines linked to one PA id, split into a commercial tab and a generic tab, with a
 * filter overlay on top. onActivityCreated starts loadDataTask, which on a background thread loads
 * every medicine for the id and builds the five filter groups; its onPostExecute splits them by
 * the commercial flag and opens the first tab that has results. The Filtrar button copies the
 * chosen options into the selectedfiltro lists and runs loadDataFiltrosTask, which narrows
 * searchListFiltrada and refills the same two tab lists. Limpiar clears those selections and
 * reruns the full load. The tab lists, the filter option objects and the selections are fields
 * that the tasks, the dialog and the list click handler all share.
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
 * Also acts as the back handler, so that Back closes the filter overlay before anything else
 * happens.
 */
public class PresentacionesPAFragment extends FendalorFragment implements View.OnClickListener,OnBackPressedListener{
	private PresentacionesAdapter adapter;
	private AsyncTask<Void, Void, Void> task;
	private ListView lista;
	/**
	 * Full result for the PA id from loadDataPA. The filter options are built from it, and it is
	 * the base set whenever no community filter is chosen.
	 */
	private ArrayList<Medicamento> searchList = new ArrayList<Medicamento>();
	/**
	 * Cleared and refilled in place by both partition methods. The adapter of the visible tab is
	 * built directly on this list or on searchGenericos.
	 */
	private ArrayList<Medicamento> searchComerciales = new ArrayList<Medicamento>();
	private ArrayList<Medicamento> searchGenericos = new ArrayList<Medicamento>();
	/**
	 * Result of the last filtering. When no community is selected it starts out as the very same
	 * list object as searchList.
	 */
	private ArrayList<Medicamento> searchListFiltrada = new ArrayList<Medicamento>();
	private LinearLayout noResults;
	private ProgressDialog progressDialog;
	/**
	 * PA id from the "id" argument, defaulting to 0. It drives every database query and is sent to
	 * analytics as id_pa.
	 */
	private int id = 0;
    protected static final String TAG = "PresentacionesPAFragment";
    /**
     * Button id of the tab shown last. It stays 0 until a tab has been selected, and it is
     * reapplied after filtering.
     */
    private int selectedView = 0;
    
    
    //Variables filtrado
    HashMap<String, List<FiltroPresentaciones>> listDataChild ;
    List<String> listDataHeader;
    /**
     * Each of these five lists holds at most one entry: the first selected option of its group,
     * copied in by the Filtrar handler.
     */
    List<FiltroPresentaciones> selectedfiltroFormaAdmin = new ArrayList<FiltroPresentaciones>();
	List<FiltroPresentaciones> selectedfiltroConcenPA = new ArrayList<FiltroPresentaciones>();
	List<FiltroPresentaciones> selectedfiltroExcipiente = new ArrayList<FiltroPresentaciones>();
	List<FiltroPresentaciones> selectedfiltroFinanciado = new ArrayList<FiltroPresentaciones>();
	List<FiltroPresentaciones> selectedfiltroCCAA = new ArrayList<FiltroPresentaciones>();
	private ExpandableListView expListView;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before setVariables so the analytics variables carry the id from the start.
		id = getArguments().getInt("id", 0);
		setVariables();
		super.onCreate(savedInstanceState);
	}



	/**
	 * Stores the id under "id_pa" in the variables object that every trace call sends. If a
	 * JSONException occurs, the value is simply left unset.
	 */
	private void setVariables() {		try {			getVariables().put("id_pa", id);		} catch (JSONException e) {}
	 }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is never called and the filter menu item never
		// appears.
		setHasOptionsMenu(true);
		setTitleToolbar(getResources().getString(R.string.ID_2100_presentaciones_precios));
		
		View rootView = inflater.inflate(R.layout.presentaciones_tabs, container, false);

  
		id = getArguments().getInt("id", 0);
        lista = (ListView) rootView.findViewById(R.id.lista);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
        		// The adapter is the one last set by setAdapterFinder, so position indexes the
        		// list of the tab currently shown. The community sent is the id of the selected
        		// CCAA filter, or 0 when none is chosen.
        		final Medicamento item = (Medicamento) adapter.getItem(position);
        		int comunidad = 0;
        		if(selectedfiltroCCAA.size() > 0){
        			comunidad = selectedfiltroCCAA.get(0).getId();
        		}else{
        			comunidad = 0;
        		}
        		
        		Intent myIntent = new Intent(getActivity(), PresentacionDetail.class);
				myIntent.putExtra("medicamento", item);
				myIntent.putExtra("comunidad", comunidad);
				myIntent.putExtra("modulo", ((FendalorActivity)getActivity()).getModulo());
        		startActivity(myIntent);
        	}

        });
        noResults = (LinearLayout) rootView.findViewById(R.id.no_results);
        
        Button btn_l = (Button) rootView.findViewById(R.id.boton_comerciales);
        Button btn_r = (Button) rootView.findViewById(R.id.boton_genericos);
        btn_l.setOnClickListener(this);
        btn_r.setOnClickListener(this);
	return rootView;
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
            // Started only after the view exists, because onPostExecute looks up the tab buttons
            // and the list.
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
		if(getAlertDialog()!=null){
			getAlertDialog().removeAllViews();
			layPadre.removeView(getAlertDialog());
			setAlertDialog(null);
			return true;
		}else{
			return false;
		}
	}
	
    private class loadDataTask extends AsyncTask<Void, Void, Void>{


    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses
    		// it.
    		progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ID_0000_cargando));
    		progressDialog.setCancelable(false);
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		// The order matters: the filter builders read searchList. prepareListData also queries
    		// the database and attaches concentration and excipient lists to each medicine. The
    		// tab lists back the attached adapter, so they are split on the UI thread in
    		// onPostExecute.
    		loadDataPA();
    		prepareListData();
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		try{
    			if(progressDialog!=null && progressDialog.isShowing()){
    				progressDialog.dismiss();
    			}
    		}catch(Exception e){}
    		
    		filtrarComercialesGenericos();

    		// Opens the commercial tab if it has entries, otherwise the generic tab. If both lists
    		// are empty, no tab is selected and no adapter is set.
    		if(searchComerciales.size()>0){
    			botonSeleccionado(R.id.boton_comerciales);
    		}else if (searchGenericos.size()>0){
    			botonSeleccionado(R.id.boton_genericos);
    		}
    	}


    }
    
    private void loadDataPA() {

    	// INICIALIZAMOS LA BD
    	PresentacionesDataSource dataSource = new PresentacionesDataSource(getActivity());
    	dataSource.open();

    	// OBTENEMOS TODOS LOS MEDICAMENTOS DEL PA
    	ArrayList<Integer> ids = dataSource.getMedicamentsIdsByIdPA(id);
    	
    	// Community 0 is also the value the detail intent receives when no community filter is
    	// selected.
    	searchList = dataSource.getMedicamentosByComunidad(ids,0);
    	
    	dataSource.close();

    }
    
    /**
     * Medicines with getCommercial() equal to 1 go to the commercial list. Any other value, 0 or
     * otherwise, puts the medicine in the generic list.
     */
    private void filtrarComercialesGenericos(){
    	searchComerciales.clear();
    	searchGenericos.clear();
    	for(Medicamento med : searchList){
    		if(med.getCommercial()==1){
    			searchComerciales.add(med);
    		}else{
    			searchGenericos.add(med);
    		}
    	}
    }

	@Override
	public void onClick(View v) {
        if(v.getId()==R.id.boton_comerciales) {
            botonSeleccionado(R.id.boton_comerciales);
            sendTrazaScreen("/PA/Presentaciones y precios/Comerciales", getVariables());

        }else if(v.getId()==R.id.boton_genericos) {
            botonSeleccionado(R.id.boton_genericos);
            sendTrazaScreen("/PA/Presentaciones y precios/Genericos", getVariables());

        }
		
	}
	
    /**
     * Both buttons are first reset to the selector background, then the chosen one gets the
     * highlighted background. The highlight has to come last, because the chosen button is one of
     * the two that were just reset.
     */
    private void botonSeleccionado(int id) {

        // The buttons are looked up through the activity, not through the fragment's root view.
        Button mButtonL = (Button) getActivity().findViewById(id);
        Button mButtonR = (Button) getActivity().findViewById(R.id.boton_comerciales);
        Button mButtonGen = (Button) getActivity().findViewById(R.id.boton_genericos);

        mButtonR.setBackgroundResource(R.drawable.btn_blue_line_selector);
        mButtonGen.setBackgroundResource(R.drawable.btn_blue_line_selector);
        mButtonL.setBackgroundResource(R.drawable.background_blue_line);
        selectedView = id;
        setAdapterFinder(id);

    }
    
    /**
     * A new adapter is built over the live tab list each time. The empty-results view is shown
     * when that list has no entries. For an id that matches neither button, the previous adapter
     * is kept.
     */
    private void setAdapterFinder(int id1) {

        if(id1==R.id.boton_comerciales) {
            adapter = new PresentacionesAdapter(getActivity(), R.layout.row, searchComerciales,true);
            if (searchComerciales.size() > 0) noResults.setVisibility(View.GONE);
            else noResults.setVisibility(View.VISIBLE);
        }else if(id1==R.id.boton_genericos) {
            adapter = new PresentacionesAdapter(getActivity(), R.layout.row, searchGenericos,true);
            if (searchGenericos.size() > 0) noResults.setVisibility(View.GONE);
            else noResults.setVisibility(View.VISIBLE);
        }

        lista.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//Borra el menu
		menu.clear();

		inflater.inflate(R.menu.menu_home_filtros, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_filtrar) {
			showFilterDialog();
            sendTrazaScreen("/PA/Presentaciones y precios/Filtrar", getVariables());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Group order 0 to 4 (form, concentration, excipient, financed, community) is relied on by the
	 * expandGroup calls and by the index lookups in the Filtrar handler. Any change here has to
	 * change those too.
	 */
	private void prepareListData() {
    	listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<FiltroPresentaciones>>();
 
        // Adding header data
        listDataHeader.add(getResources().getString(R.string.ID_2410_forma_administracion));
        listDataHeader.add(getResources().getString(R.string.ID_2410_concentracion_pa));
        listDataHeader.add(getResources().getString(R.string.ID_2410_excipiente));
        listDataHeader.add(getResources().getString(R.string.ID_2410_financiado));
        listDataHeader.add(getResources().getString(R.string.ID_2410_ccaa));
 
        // Adding child data

        ArrayList<String> formas_administracion = getFormasAdministracion();
        ArrayList<String> concentracion_pa = getConcentracionPAs();
        ArrayList<String> excipiente = getExcipientes(searchList);
        // The financed group always offers exactly the two fixed options "SI" and "NO".
        ArrayList<String> financiado = getFinanciacion();
        
        List<FiltroPresentaciones> lstFormaAdmin = getItemFiltros(formas_administracion);
        List<FiltroPresentaciones> lstConcentracion = getItemFiltros(concentracion_pa);
        List<FiltroPresentaciones> lstExcipiente = getItemFiltros(excipiente);
        List<FiltroPresentaciones> lstFinanciado = getItemFiltros(financiado);
        // Unlike the other groups, community options carry a database id. That id is later passed
        // to loadDataCCAA and to the detail screen.
        List<FiltroPresentaciones> lstComunidad = getComunidades();

 
        listDataChild.put(listDataHeader.get(0), lstFormaAdmin); // Header, Child data
        listDataChild.put(listDataHeader.get(1), lstConcentracion);
        listDataChild.put(listDataHeader.get(2), lstExcipiente);
        listDataChild.put(listDataHeader.get(3), lstFinanciado);
        listDataChild.put(listDataHeader.get(4), lstComunidad);
    }
	
	/**
	 * Wraps each name in an unselected option that has no id.
	 */
	private List<FiltroPresentaciones> getItemFiltros(List<String> nombres) {
		List<FiltroPresentaciones> res = new ArrayList<FiltroPresentaciones>();
		for(int i = 0;i < nombres.size();i++){
			res.add(new FiltroPresentaciones(nombres.get(i), false));
		}
		return res;
	}

	/**
	 * Collects distinct short forms from searchList and sorts them alphabetically. The contains
	 * check makes this quadratic in the number of medicines.
	 */
	private ArrayList<String> getFormasAdministracion(){
		ArrayList<String> formas_administracion = new ArrayList<String>();
		
		for(Medicamento med : searchList){
    		String value = med.getShortForm();
    		if(!formas_administracion.contains(value)){
    			formas_administracion.add(value);
    		}
    	}
		
		Collections.sort(formas_administracion);
		
		return formas_administracion;
	}
	
	/**
	 * Runs one concentration query per medicine and stores the result on that medicine. It merges
	 * duplicates into goodData, sorts with CustomComparator and turns the entries into labels.
	 */
	private ArrayList<String> getConcentracionPAs(){
		ArrayList<MedicamentPA> goodData = new ArrayList<MedicamentPA>();
		PresentacionesDataSource datasource = new PresentacionesDataSource(getActivity());
		datasource.open();
		for(Medicamento med : searchList){
    		ArrayList<MedicamentPA> data = datasource.getMedicamentConcentraciones(med.getId());
    		addConcentracionesMedicamentoPA(goodData, data);
    		med.setPrincipioActivoList(data);
    	}
		datasource.close();
		

		Collections.sort(goodData,new CustomComparator());

		return concentracionesToArrayString(goodData);
	}
	
	/**
	 * An entry counts as a duplicate when the ingredient id, quantity and unit all match an
	 * existing entry. The labelled continue then skips adding it. For example, two medicines that
	 * both have ingredient 5 at "500" "mg" produce one entry.
	 */
	private void addConcentracionesMedicamentoPA(ArrayList<MedicamentPA> goodData,ArrayList<MedicamentPA> data){

    	nuevaLoop:
    	for(MedicamentPA new_med : data){
    		for(MedicamentPA existente : goodData){
        		if(existente.getIdPrincipioActivo()==new_med.getIdPrincipioActivo() && existente.getCantidad().equals(new_med.getCantidad())&& existente.getUnidad().equals(new_med.getUnidad())){
        			continue nuevaLoop;
        		}
        	}
    		goodData.add(new_med);
    	}
    	
    	
    }
	
	private ArrayList<String> concentracionesToArrayString(ArrayList<MedicamentPA> goodData){
		ArrayList<String> out = new ArrayList<String>();
		for(MedicamentPA med : goodData){
			// For example, a name "A" with quantity "500" and unit "mg" becomes "A (500 mg)". The
			// concentration filter later receives this label text.
			out.add(med.getNombre() + " ("+med.getCantidad()+" "+med.getUnidad()+")");
		}
		return out;
	}
	
	/**
	 * As a side effect, stores each medicine's excipient list on that medicine. It returns the
	 * distinct excipient names sorted alphabetically.
	 */
	private ArrayList<String> getExcipientes(ArrayList<Medicamento> medicamentos){
		ArrayList<String> data = new ArrayList<String>();
		PresentacionesDataSource datasource = new PresentacionesDataSource(getActivity());
		datasource.open();
		for(Medicamento med : medicamentos){
			ArrayList<Excipiente> dataex = datasource.getExcipientesById(med.getId());
    		med.setExcipientesList(dataex);
    		addExcipientes(data,dataex);
    	}
		datasource.close();
		Collections.sort(data);
		
		return data;
	}
	
	private void addExcipientes(ArrayList<String> data,ArrayList<Excipiente> ex){
    	for(Excipiente exc : ex){
    			if(!data.contains(exc.getNombre())){
    				data.add(exc.getNombre());
    			}
    	}
    }
	
	
	private ArrayList<String> getFinanciacion(){
		ArrayList<String> data = new ArrayList<String>();
		data.add("SI");
		data.add("NO");
		return data;
	}
	
	/**
	 * Lists every community in the database, whether or not any result exists for it.
	 */
	private List<FiltroPresentaciones> getComunidades(){
		List<FiltroPresentaciones> res = new ArrayList<FiltroPresentaciones>();
		PresentacionesDataSource datasource = new PresentacionesDataSource(getActivity());
		datasource.open();
		List<ComunidadAutonoma> comunidades = datasource.getAllComunidadAutonoma();
		for(int i = 0;i < comunidades.size();i++){
			res.add(new FiltroPresentaciones(comunidades.get(i).getNombre(),comunidades.get(i).getId() , false));
		}
		datasource.close();

		return res;
	}
	
	/**
	 * Reuses an overlay that is already attached, or inflates a new one. The adapter is rebuilt
	 * each time over the same listDataChild, so earlier selections still show. Each group that has
	 * an active filter is expanded.
	 */
	protected void showFilterDialog() {
		layPadre = (RelativeLayout) getActivity().findViewById(R.id.relative_padre);
		if(getAlertDialog()==null){
			setAlertDialog((RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_filtros_presentaciones, null));
		}
		
		expListView = (ExpandableListView) getAlertDialog().findViewById(R.id.filtros_list);

		ExpandableListAdapter listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

		// setting list adapter
		expListView.setAdapter(listAdapter);
		
		if(selectedfiltroFormaAdmin.size()>0){
			expListView.expandGroup(0);
		}
		if(selectedfiltroConcenPA.size()>0){
			expListView.expandGroup(1);
		}
		if(selectedfiltroExcipiente.size()>0){
			expListView.expandGroup(2);
		}
		if(selectedfiltroFinanciado.size()>0){
			expListView.expandGroup(3);
		}
		if(selectedfiltroCCAA.size()>0){
			expListView.expandGroup(4);
		}
	

		Button btnFiltrar = (Button) getAlertDialog().findViewById(R.id.btn_filtrar);
		btnFiltrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedfiltroFormaAdmin.clear();
				selectedfiltroConcenPA.clear();
				selectedfiltroExcipiente.clear();
				selectedfiltroFinanciado.clear();
				selectedfiltroCCAA.clear();
				// Only the first selected option of each group is kept, because every loop breaks
				// at its first match.
				List<FiltroPresentaciones> filtros = listDataChild.get(listDataHeader.get(0));
				for(int i = 0;i < filtros.size();i++){
					if(filtros.get(i).isSelected()){
				    	selectedfiltroFormaAdmin.add(filtros.get(i));
				    	break;
					}
				}

		    	
		    	filtros = listDataChild.get(listDataHeader.get(1));
				for(int i = 0;i < filtros.size();i++){
					if(filtros.get(i).isSelected()){
				    	selectedfiltroConcenPA.add(filtros.get(i));
				    	break;
					}
				}

		    	filtros = listDataChild.get(listDataHeader.get(2));
				for(int i = 0;i < filtros.size();i++){
					if(filtros.get(i).isSelected()){
				    	selectedfiltroExcipiente.add(filtros.get(i));
				    	break;
					}
				}

		    	filtros = listDataChild.get(listDataHeader.get(3));
				for(int i = 0;i < filtros.size();i++){
					if(filtros.get(i).isSelected()){
				    	selectedfiltroFinanciado.add(filtros.get(i));
				    	break;
					}
				}

		    	filtros = listDataChild.get(listDataHeader.get(4));
				for(int i = 0;i < filtros.size();i++){
					if(filtros.get(i).isSelected()){
				    	selectedfiltroCCAA.add(filtros.get(i));
				    	break;
					}
				}

				// The task reads the selectedfiltro lists, so it must start only after they are
				// filled above.
				task = new loadDataFiltrosTask().execute();

				getAlertDialog().removeAllViews();
				layPadre.removeView(getAlertDialog());
				setAlertDialog(null);
				sendTrazaEvent("/PA/Presentaciones y precios/Evento/Filtrar", getVariables());

			}
		});
		
		Button btnLimpiar = (Button) getAlertDialog().findViewById(R.id.btn_limpiar);
		btnLimpiar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Si tenemos seleccionado filtros se limpian, y se ejecuta una llamada a la BBDD para mostrar todos
				//los medicamentos del PA.
				selectedfiltroFormaAdmin.clear();
				selectedfiltroConcenPA.clear();
				selectedfiltroExcipiente.clear();
				selectedfiltroFinanciado.clear();
				selectedfiltroCCAA.clear();
		    	// Rebuilds the option objects so that no option stays marked as selected. It
		    	// queries the database on the UI thread, and loadDataTask then rebuilds the groups
		    	// once more in the background.
		    	prepareListData();
		    	task = new loadDataTask().execute();
		    	getAlertDialog().removeAllViews();
		    	layPadre.removeView(getAlertDialog());
		    	setAlertDialog(null);

			}
		});

		
		// The top padding is a third of the parent's height. For example, a parent 1200 px tall
		// gives 400 px of top padding. The height is read after addView.
		layPadre.addView(getAlertDialog());

		int medida = layPadre.getHeight();
		getAlertDialog().setPadding(getAlertDialog().getPaddingLeft(), medida/3, getAlertDialog().getPaddingRight(), getAlertDialog().getPaddingBottom());
	}
	/**
	 * Does not reload searchList. It only narrows it and refills the two tab lists, then shows the
	 * previously selected tab again with a new adapter.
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
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		progressDialog.dismiss();
    		
    		filtrarComercialesGenericosFiltro();
    		// With no tab chosen yet, the first tab with items is chosen as at load.
    		if(selectedView!=0){
    			botonSeleccionado(selectedView);
    		}else if(searchComerciales.size()>0){
    			botonSeleccionado(R.id.boton_comerciales);
    		}else if(searchGenericos.size()>0){
    			botonSeleccionado(R.id.boton_genericos);
    		}
    	}
    }
	
	/**
	 * Same query as loadDataPA but limited to the given community. The result goes to
	 * searchListFiltrada and leaves searchList untouched.
	 */
	private void loadDataCCAA(int id_comunidad) {

    	// INICIALIZAMOS LA BD
    	PresentacionesDataSource dataSource = new PresentacionesDataSource(getActivity());
    	dataSource.open();

    	// OBTENEMOS LOS MEDICAMENTOS DEL PA EN LA COMUNIDAD
    	ArrayList<Integer> ids = dataSource.getMedicamentsIdsByIdPA(id);
    	
    	searchListFiltrada = dataSource.getMedicamentosByComunidad(ids,id_comunidad);
    	
    	dataSource.close();

    }
	
	private void filtrarPresentaciones(){
		
    	// The community filter is applied first because it replaces the base set with freshly
    	// loaded medicines. Those medicines lack excipient and concentration lists, so both are
    	// attached here before the remaining filters run.
    	if(selectedfiltroCCAA.size()>0){
    		loadDataCCAA(selectedfiltroCCAA.get(0).getId());
    		getExcipientes(searchListFiltrada);
    		PresentacionesDataSource dataSource = new PresentacionesDataSource(getActivity());
        	dataSource.open();
        	for(Medicamento medicamento : searchListFiltrada){
        		medicamento.setPrincipioActivoList(dataSource.getMedicamentConcentraciones(medicamento.getId()));
        	}
        	dataSource.close();
    	}else{
    		searchListFiltrada = searchList;
    	}

    	// Each remaining filter narrows the previous result in turn, matching on the selected
    	// option's label text.
    	if(selectedfiltroFormaAdmin.size()>0){
    		searchListFiltrada = FiltroUtil.filtrarFormasAdministracion(searchListFiltrada, selectedfiltroFormaAdmin.get(0).getNombre());
    	}
    	if(selectedfiltroConcenPA.size()>0){
    		searchListFiltrada = FiltroUtil.filtrarConcentracionPA(searchListFiltrada, selectedfiltroConcenPA.get(0).getNombre());
    	}
    	if(selectedfiltroExcipiente.size()>0){
    		searchListFiltrada = FiltroUtil.filtrarExcipiente(searchListFiltrada, selectedfiltroExcipiente.get(0).getNombre());
    	}
    	if(selectedfiltroFinanciado.size()>0){
    		searchListFiltrada = FiltroUtil.filtrarFinanciado(searchListFiltrada, selectedfiltroFinanciado.get(0).getNombre());
    	}

    }
	
	/**
	 * Same commercial/generic rule as filtrarComercialesGenericos, but applied to the filtered
	 * list.
	 */
	private void filtrarComercialesGenericosFiltro(){
    	searchComerciales.clear();
    	searchGenericos.clear();
    	for(Medicamento med : searchListFiltrada){
    		if(med.getCommercial()==1){
    			searchComerciales.add(med);
    		}else{
    			searchGenericos.add(med);
    		}
    	}
    }
}
