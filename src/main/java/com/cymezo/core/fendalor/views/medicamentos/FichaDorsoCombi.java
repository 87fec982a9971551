/*
 * Shows the details of a combination of active ingredients as one list of headed sections: its
 * ingredients, its ATC class, its pharmacological activity classes, its brand-name medicines and,
 * for users in Spain, whether generics exist. onCreate stores the combination id from the
 * arguments, onCreateView loads the combination and sets the toolbar title, and onResume builds
 * the rows once into listGeneral and binds them to the list. getDataCombi fills the sections in a
 * fixed order, because the ingredient list it loads first is reused by later sections. Tapping a
 * row uses its type to open another screen.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.PrincipioActivoDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.model.entities.medicamentos.CombinacionPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentDetail;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.PaMedListFragment;
import com.cymezo.core.fendalor.views.medicamentos.adapter.FichaDorsoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FichaDorsoCombi extends FendalorFragment {
	/**
	 * Combination id, taken from the "id" argument in both onCreate and onCreateView.
	 */
	private int id = 0;
	/**
	 * Every row shown, headers included; the same list is given to the adapter, so a list position
	 * indexes it directly in the click handler.
	 */
	private ArrayList<MedicamentDetail> listGeneral = new ArrayList<MedicamentDetail>();	
	/**
	 * Ingredients of the combination, set by getPrincipiosActivos and read later by
	 * getClasificacionEspAF and getGenerico.
	 */
	private List<PrincipioActivo> lPAs = new ArrayList<PrincipioActivo>();
	private List<Medicamento> lMedicamentos = new ArrayList<Medicamento>();
	private ListView lista;
	/**
	 * Set by getCombi in onCreateView; the data-loading methods read its id, so they depend on
	 * that having run first.
	 */
	private CombinacionPA combi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so "id_comb_pas" is already in the variables object when the
		// parent's onCreate runs.
		id = this.getArguments().getInt("id");
		this.setVariables();
		super.onCreate(savedInstanceState);
	}
	
	private void setVariables(){
		// A JSONException from put is ignored, and the variables object then lacks "id_comb_pas".
		try {
			this.getVariables().put("id_comb_pas", this.id);
		} catch (JSONException e) {
			// nothing
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Lets this fragment supply its own options menu through onCreateOptionsMenu.
		this.setHasOptionsMenu(true);
		this.id = getArguments().getInt("id");
		View v = inflater.inflate(R.layout.ficha_dorso, container, false);
		
		//Obtengo combinacion de PA
		this.getCombi();
		this.setTitleToolbar(this.combi.getNombre());			
		
		lista = (ListView) v.findViewById(R.id.lista);
		lista.setOnItemClickListener(clickLista);
		
		return v;
	}
	
	@Override 
    public void onResume(){
		super.onResume();
		// si no existe nada en listgeneral es porque tenemos que recuperarlo
    	if(this.listGeneral.size() == 0){
    		this.getDataCombi(); 
    	}
    	FichaDorsoAdapter adapter = new FichaDorsoAdapter(this.getActivity(), R.layout.row_epigrafe, this.listGeneral);
		lista.setAdapter(adapter);
    }
	
	private void getCombi(){
		// The data source is opened for one query and closed at once; the same pattern is used by
		// every loader below.
		PrincipioActivoDataSource dataSource = new PrincipioActivoDataSource(getActivity());
		dataSource.open();
		this.combi = dataSource.getCombinacionPAsById(this.id);
		dataSource.close();
	}
	
	private void getDataCombi(){
		
		// Order matters: getPrincipiosActivos sets lPAs, which getClasificacionEspAF and
		// getGenerico use, so it must stay first.
		ArrayList<MedicamentDetail> item = null;
	    item = this.getPrincipiosActivos();
	    ArrayList<MedicamentDetail> item2 = null;
	    item2 = this.getClasificacionATC();
	    ArrayList<MedicamentDetail> item3 = null;
	    item3 = this.getClasificacionEspAF();
	    ArrayList<MedicamentDetail> item4 = null;
	    item4 = this.getNombresComerciales();
	    ArrayList<MedicamentDetail> item5 = null;
	    item5 = this.getGenerico();
	    
   		// Sections are appended in this order, and an empty section adds no rows at all, header
   		// included.
   		if(item != null && item.size()>0){
   			listGeneral.addAll(item);
   		}
   		if(item2 != null && item2.size()>0){
   			listGeneral.addAll(item2);
   		}
   		if(item3 != null && item3.size()>0){
   			listGeneral.addAll(item3);
   		}
   		if(item4 != null && item4.size()>0){
   			listGeneral.addAll(item4);
   		}
   		if(item5 != null && item5.size()>0){
   			listGeneral.addAll(item5);
   		}
		
	}
	
	private ArrayList<MedicamentDetail> getPrincipiosActivos(){
		ArrayList<MedicamentDetail> listado = new ArrayList<MedicamentDetail>();
		
		PrincipioActivoDataSource dataSource = new PrincipioActivoDataSource(this.getActivity());
		dataSource.open();
		// cojo la lista de principios activos de la combinacionPA
		this.lPAs = dataSource.getPAsFromCombinacionPAs(this.combi.getId());
	    dataSource.close();
	    
	    int i = 0;
	    MedicamentDetail med;
	    // The header is added only on the first pass, so no ingredients means no section; two
	    // ingredients give three rows, one header and two "pa" rows.
	    for(PrincipioActivo pa1 : lPAs){
	    	med = new MedicamentDetail();
	    	if(i==0){
				// si es la primera vez, agrego la cabecera
				med = new MedicamentDetail();
				med.setIsCabecera(true);
				med.setCabecera(this.getResources().getString(R.string.ID_2200_principios_activos));
				listado.add(med);
			}
				
			// agrego principio activo
		    med = new MedicamentDetail();
			med.setTexto(pa1.getNombre());
			// The type string "pa" is what the click handler matches to open the ingredient card.
			med.setTipo("pa");
			med.setId(pa1.getId());
			med.setIsCabecera(false);
					
			i++;
			listado.add(med);
	    }
	    
	    return listado;
	}
	
	private ArrayList<MedicamentDetail> getClasificacionATC(){
		ArrayList<MedicamentDetail> listado = new ArrayList<MedicamentDetail>();
		MedicamentDetail med;
		
		IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
        dataSource.open();
        // Looks up one ATC entry using the combination id and the value 8; a null result falls
        // through to the "no ATC class" rows.
        NavigationIndex ref = dataSource.getATCIndexbyPaId(this.combi.getId(),8);
        dataSource.close();
        
        // The ATC section is always shown, either with the found entry or with a placeholder row.
        if(ref!=null){
        	// metemos el item de cabecera
			med = new MedicamentDetail();
			med.setIsCabecera(true);
			med.setCabecera(this.getResources().getString(R.string.ID_2200_clasificacion_atc));
			listado.add(med);
			
        	// metemos el item de ATCs asociados
    		med = new MedicamentDetail();
    		// Shows the entry name followed by its id in brackets, for example name "X" with id
    		// "A01" gives "X (A01)".
    		med.setTexto(ref.getName() + " (" + ref.getId() + ")");
    		med.setTipo("atc");
    		med.setIdParent(ref.getParent_id());
    		// The click handler opens the ATC level list only when this id is not null; the
    		// placeholder row below never sets it.
    		med.setIdATC(ref.getId());
    		med.setIsCabecera(false);
    		listado.add(med);
        }
        else{
        	// metemos el item sin clasificacion ATC
        	// metemos el item de cabecera
			med = new MedicamentDetail();
			med.setIsCabecera(true);
			med.setCabecera(this.getResources().getString(R.string.ID_2200_clasificacion_atc));
			listado.add(med);
			
			// metemos el item
			med = new MedicamentDetail();
			med.setTexto(this.getResources().getString(R.string.ID_2200_sin_clasificacion_atc));
			med.setTipo("atc");
			med.setIdParent("");
			med.setIsCabecera(false);
			listado.add(med);
        }
        
        return listado;
	}
	
	private ArrayList<MedicamentDetail> getClasificacionEspAF(){
		ArrayList<MedicamentDetail> listado = new ArrayList<MedicamentDetail>();
		MedicamentDetail med;
		
		IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
        dataSource.open();
        // Activity classes are looked up from the ingredient list, not from the combination id.
        List<NavigationIndex> esps = dataSource.getActividadFarmabyCombiPasId(this.lPAs);
        dataSource.close(); 
        
        
        // Like the ATC section, this header is always shown; without matches a single placeholder
        // row follows it.
        if(esps.size() > 0){
        	int i = 0;
        	for(NavigationIndex ref : esps){
        		med = new MedicamentDetail();
        		if(i==0){
					// si es la primera vez, agrego la cabecera
					med = new MedicamentDetail();
					med.setIsCabecera(true);
					med.setCabecera(this.getResources().getString(R.string.ID_2200_clasificaciones_actividad_farmacologica));
					listado.add(med);
				}
					
				// agrego categoria
			    med = new MedicamentDetail();
				med.setTexto(ref.getName());
				med.setTipo("categoria");
				// A non-empty parent marks the row as clickable; the click handler sends only the
				// class id and this fixed parent value on.
				med.setIdParent("xx");
				med.setIdATC(ref.getId());
				med.setIsCabecera(false);
						
				i++;
				listado.add(med);
			}
        	
        }
        else{
        	//metemos el item de cabecera
			med = new MedicamentDetail();
			med.setIsCabecera(true);
			med.setCabecera(this.getResources().getString(R.string.ID_2200_clasificaciones_actividad_farmacologica));
			listado.add(med);
        	
        	// metemos el item sin actividad farmacologica
    		med = new MedicamentDetail();
    		med.setTexto(this.getResources().getString(R.string.ID_2200_sin_actividad_farmacologica));
    		med.setTipo("categoria");
    		// An empty parent makes the click handler ignore this placeholder row.
    		med.setIdParent("");
    		med.setIsCabecera(false);
    		listado.add(med);
        }
        
        return listado;
	}
	
	private ArrayList<MedicamentDetail> getNombresComerciales(){
		ArrayList<MedicamentDetail> listado = new ArrayList<MedicamentDetail>();
		
		MedicamentDetail med;
		PrincipioActivoDataSource dataSource = new PrincipioActivoDataSource((this.getActivity()));
	    dataSource.open();
	    
	    // Brand-name medicines are loaded by combination id and kept in lMedicamentos.
	    lMedicamentos = dataSource.getMedicamentsComercialesFromCombinacionID(this.combi.getId());
	    dataSource.close();
	    int i = 0;
	    // Same first-pass header rule as the ingredients, so the section disappears when there are
	    // no medicines.
	    for(Medicamento med1 : lMedicamentos){
	    	med = new MedicamentDetail();
	    	if(i==0){
				// si es la primera vez, agrego la cabecera
				med = new MedicamentDetail();
				med.setIsCabecera(true);
				med.setCabecera(this.getResources().getString(R.string.ID_2200_nombres_comerciales));
				listado.add(med);
			}
				
			// agrego medicamento
		    med = new MedicamentDetail();
			med.setTexto(med1.getName());
			med.setTipo("medicamento");
			med.setId(med1.getId());
			med.setIsCabecera(false);
					
			i++;
			listado.add(med);
	    }
	    
	    return listado;
	}
	
	private ArrayList<MedicamentDetail> getGenerico(){
		ArrayList<MedicamentDetail> listado = new ArrayList<MedicamentDetail>();
		
		MedicamentDetail med;
		
	    // The generics section exists only when the user's country setting is "ES", ignoring case;
	    // for other countries the list stays empty.
	    if(SettingsConstants.getCountryUser(this.getActivity()).equalsIgnoreCase("ES")){
		    PrincipioActivoDataSource dataSource = new PrincipioActivoDataSource(this.getActivity());
			dataSource.open();
	        final List<Medicamento> genericos = dataSource.getMedicamentsGenericosFromCombinacionPAs(this.lPAs);
		    dataSource.close();
		    // At most one row is added, showing "Si" and holding the combination id; nothing is
		    // added when no generics are found.
		    if(genericos.size() > 0){
		    	// agrego CABECERA
				med = new MedicamentDetail();
				med.setIsCabecera(true);
				med.setCabecera(this.getResources().getString(R.string.ID_2200_disponibilidad_genericos));
				listado.add(med);
				
				// agrego GENERICO
				med = new MedicamentDetail();
				med.setTipo("generico");
				med.setId(this.combi.getId());
				med.setTexto("Si");
				med.setIsCabecera(false);
				listado.add(med);
		    }
	    }
	    
	    return listado;
	}
	
	private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Header rows do nothing when tapped; other rows are handled by their type string.
			if(!listGeneral.get(position).isCabecera()){
				String tipo = listGeneral.get(position).getTipo();
				// CLASIFICACION ESP
				if(tipo.equals("categoria") && !listGeneral.get(position).getIdParent().equals("")){
			
					Bundle args = new Bundle();
					args.putString("tipo", "esp-af-ficha");
					args.putString("nivel", "2");
					args.putString("parent", listGeneral.get(position).getIdParent());
					args.putString("id", listGeneral.get(position).getIdATC());
					args.putString("title", listGeneral.get(position).getTexto());
					// ABRIR LISTA NIVEL
					Fragment fragment = new PaMedListFragment();
					fragment.setArguments(args);
					getCallbackNavigation().loadFragment(fragment);
				}
				// PRINCIPIO ACTIVO
				else if(tipo.equals("pa")){
					// Ingredient rows carry the ingredient id set in getPrincipiosActivos.
					navigation.goFichaPA(getCallbackNavigation(), listGeneral.get(position).getId());
				}
				// MEDICAMENTOS
				else if(tipo.equals("medicamento")){
					navigation.goFichaMed(getCallbackNavigation(), listGeneral.get(position).getId());
				}
				// CLASIFICACION GENERICO: no navega
				else if(tipo.equals("generico")){
				}
				// CLASIFICACION ATC
				else if(tipo.equals("atc")){
					// A null ATC id marks the "no ATC class" row, which stays inert.
					if(listGeneral.get(position).getIdATC()!=null){
						
						Bundle args = new Bundle();
						args.putString("tipo", "atc");
						// ATC rows open the level-4 ATC list, with the parent and id taken from
						// the looked-up entry.
						args.putString("nivel", "4");
						args.putString("parent", listGeneral.get(position).getIdParent());
						args.putString("id", listGeneral.get(position).getIdATC());
						args.putString("title", listGeneral.get(position).getTexto());
						// ABRIR LISTA NIVEL ATC
						Fragment fragment = new PaMedListFragment();
						fragment.setArguments(args);
						getCallbackNavigation().loadFragment(fragment);
					}
				}
			}
		}
	};
	
	@Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			// Clears menu items added by earlier screens before inflating menu_home, so items are
			// not duplicated.
			menu.clear();
	        inflater.inflate(R.menu.menu_home, menu);
	        super.onCreateOptionsMenu(menu, inflater);		
	    }
}
