/*
 * Lists the commercial presentations for an id taken from the fragment arguments, where "tipo"
 * says whether that id names an active ingredient, a medicine or an ingredient combination.
 * onActivityCreated starts an AsyncTask that shows a blocking progress dialog and queries the
 * database off the UI thread into searchList. Back on the UI thread, the task builds a
 * PresentacionesAdapter and toggles the empty-results view. Country "MX" selects the Mexican
 * queries and the Mexican column header. Screen events are reported through sendTraza on creation
 * and on every resume, and tapping a row opens PresentacionDetailLatam for that item.
 */
package com.cymezo.core.fendalor.views.presentaciones.latam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.cymezo.core.fendalor.model.db.presentaciones.PresentacionesDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.tools.OnBackPressedListener;
import com.cymezo.core.fendalor.views.presentaciones.adapter.PresentacionesAdapter;

import java.util.ArrayList;

public class PresentacionesLatamFragment extends FendalorFragment implements OnBackPressedListener {
	protected static final String TAG = "PresentacionesLatamFragment";
    /**
     * Values expected in the "tipo" argument; they select both the query in loadDataTask and the
     * analytics path in sendTraza.
     */
    public static final int TIPO_PA = 0;
    public static final int TIPO_MED = 1;
    public static final int TIPO_COMBI = 8;

	private int id = 0;
    private int tipo = 0;

	private ListView lista;
	/**
	 * Starts empty, so a tipo that matches none of the constants loads nothing, still reaches
	 * setAdapterFinder with a list, and shows the no-results view.
	 */
	private ArrayList<Medicamento> searchList = new ArrayList<Medicamento>();
	private LinearLayout noResults;
	private ProgressDialog progressDialog;
	private PresentacionesAdapter adapter;
	private loadDataTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read here because sendTraza just below needs tipo and id before any view exists;
        // onCreateView reads them again.
        id = getArguments().getInt("id", 0);
		tipo  = getArguments().getInt("tipo", 0);
		sendTraza("/Creada");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
		setTitleToolbar(getResources().getString(R.string.ID_2100_presentaciones));

		View view = inflater.inflate(R.layout.presentaciones_latam, container, false);
        id = getArguments().getInt("id", 0);
        tipo  = getArguments().getInt("tipo", 0);

		lista = (ListView) view.findViewById(R.id.lista);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is passed under the same "medicamento" and "modulo" keys that
				// PresentacionDetailLatam reads; the cast assumes the host activity is an
				// FendalorActivity.
				Medicamento presentacion = (Medicamento) adapter.getItem(position);

                Intent intent = new Intent(getActivity(), PresentacionDetailLatam.class);
                intent.putExtra("medicamento", presentacion);
				intent.putExtra("modulo", ((FendalorActivity)getActivity()).getModulo());
                startActivity(intent);

			}
		});
		noResults = (LinearLayout) view.findViewById(R.id.no_results);

		String pais = SettingsConstants.getCountryUser(getActivity());
		if (pais.equals("MX")) {
			view.findViewById(R.id.cabecera_latam).setVisibility(View.GONE);
			view.findViewById(R.id.cabecera_mx).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.cabecera_latam).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cabecera_mx).setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView, because onPostExecute writes to lista and noResults,
        // which exist only once the view is built.
        task = new loadDataTask();
        task.execute();
	}

	@Override
	public void onDestroyView() {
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
		sendTraza("/Mostrada");
	}

	/**
	 * Maps tipo to an id variable name and a screen path, stores the id under that name, and sends
	 * the path followed by nombre. Example: tipo 1 with "/Mostrada" sends
	 * "/Medicamentos/Presentaciones/Presentaciones comerciales//Mostrada" with id_medicamento set
	 * to id. An unknown tipo keeps the active-ingredient path but names the variable "id".
	 */
	private void sendTraza(String nombre){
        String idVar = "";
        String modulo = "/PA/Presentaciones y precios/Comerciales/";
        if(tipo == PresentacionesLatamFragment.TIPO_PA){
            idVar = "id_pa";
        }else if(tipo == PresentacionesLatamFragment.TIPO_MED){
            idVar = "id_medicamento";
            modulo = "/Medicamentos/Presentaciones/Presentaciones comerciales/";
        }else if(tipo == PresentacionesLatamFragment.TIPO_COMBI){
            idVar = "id_combinacion";
            modulo = "/CombinaciónPas/Ficha/Presentaciones y precios/Comerciales/";
        }else{
            idVar = "id";
        }

        // Any exception from storing the variable is swallowed, so the screen event is sent in
        // every case.
        try {
            getVariables().put(idVar, id);
        } catch (Exception e) {}

		sendTrazaScreen(modulo+nombre, getVariables());
	}

    /**
     * Atiende el boton de atras del dispositivo
     */
    @Override
    public boolean onBackPressed() {
		// When an alert view is attached, back removes it from layPadre, drops the reference and
		// consumes the press; otherwise returning false lets the host handle back.
		if(this.getAlertDialog()!=null){
			this.getAlertDialog().removeAllViews();
    		layPadre.removeView(this.getAlertDialog());
    		this.setAlertDialog(null);
    		return true;
		}
        return false;
    }

    /**
     * Runs on the background thread; like the other loaders, it replaces searchList with the query
     * result and closes its data source before returning.
     */
    private void loadDataPA(){
        PresentacionesDataSource dataSource = new PresentacionesDataSource(getActivity());
        dataSource.open();
        String pais = SettingsConstants.getCountryUser(getActivity());

        if (pais.equals("MX")){
            searchList = dataSource.getMedicamentosByIdPAMx(id);
        } else {
            searchList = dataSource.getMedicamentosByIdPA(id);
        }

        dataSource.close();
    }

    private void loadDataMedicamento(){
        MedicamentDataSource mDataSource = new MedicamentDataSource(getActivity());
        mDataSource.open();

        // The medicine is read only for its name; presentations are then matched by that name, not
        // by id.
        Medicamento medicamento = mDataSource.getMedicamentById(id);

        PresentacionesDataSource pDataSource = new PresentacionesDataSource(getActivity());
        pDataSource.open();

        String pais = SettingsConstants.getCountryUser(getActivity());
        if (pais.equals("MX")){
            searchList = pDataSource.getMedicamentosByNombreMedicamentoMX(medicamento.getName());
        }else{
            searchList = pDataSource.getMedicamentosByNombreMedicamento(medicamento.getName());
        }

        pDataSource.close();
        mDataSource.close();
    }

    private void loadDataCombinacionPA(){
        PresentacionesDataSource dataSource = new PresentacionesDataSource(getActivity());
        dataSource.open();

        String pais = SettingsConstants.getCountryUser(getActivity());
        if (pais.equals("MX")){
            searchList = dataSource.getPresentacionesFromCombinacionPAsMX(id);
        }else{
            searchList = dataSource.getPresentacionesFromCombinacionPAsLatam(id);
        }
        dataSource.close();
    }

	private class loadDataTask  extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user cannot dismiss it while the query runs; onPostExecute
			// closes it.
			progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ID_0000_cargando));
			progressDialog.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {

            if(tipo == PresentacionesLatamFragment.TIPO_PA){
                loadDataPA();
            }else if(tipo == PresentacionesLatamFragment.TIPO_MED){
                loadDataMedicamento();
            }else if(tipo == PresentacionesLatamFragment.TIPO_COMBI){
                loadDataCombinacionPA();
            }
           
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skips dismiss when the dialog is missing or no longer showing by the time the task
			// finishes.
			if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.dismiss();

			setAdapterFinder();
		}
	}
	
	/**
	 * Set adapter of the search results
	 */
	private void setAdapterFinder(){
        // precios is false, so the adapter picks the country layouts; the resource id passed here
        // is not the layout that getView inflates.
        adapter = new PresentacionesAdapter(getActivity(), R.layout.row,searchList, false);

		lista.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if(searchList.size()>0){
			noResults.setVisibility(View.GONE);
		}else{
			noResults.setVisibility(View.VISIBLE);
		}
	}
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces any items the host activity added, leaving only the home menu.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
