/*
 * Shows the detail sheet for a combination of active ingredients. On view creation it loads the
 * combination by the "id" argument. Once the activity exists, it fills a list of clickable
 * ingredient rows plus a presentations entry, and a header with the names of commercial medicines
 * built from those ingredients. On every resume it rebuilds two bottom buttons whose icons show
 * whether the combination is already in the local interactions list and whether it has a note. The
 * interactions button stores the combination and each ingredient as local rows, saves every
 * interaction found against stored entries, then opens the interactions screen; a null combination
 * finishes the host activity.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.interacciones.InteraccionesDataSource;
import com.cymezo.core.fendalor.model.db.interacciones.LocalInteraccionesDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.EpigrafeDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.PrincipioActivoDataSource;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.model.entities.interacciones.InteraccionPrincipioActivo;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccion;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccionResultado;
import com.cymezo.core.fendalor.model.entities.medicamentos.CombinacionPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.Epigrafe;
import com.cymezo.core.fendalor.model.entities.medicamentos.IconoFicha;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;
import com.cymezo.core.fendalor.model.entities.notas.Nota;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.notas.NotasVisorActivity;
import com.cymezo.core.fendalor.views.notas.NotesEditorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own click listener for the epigraph rows (view id 501), while the bottom buttons use
 * the separate clickBotones listener.
 */
public class FichaCombi extends FendalorFragment implements OnClickListener {
	
	/**
	 * Keys into the iconos map that pick each bottom button's icon and text in setIconoData.
	 */
	private static final String BTN_INTERACCIONES = "interacciones";
	private static final String BTN_NOTAS = "notas";
	/**
	 * View ids given to the bottom buttons; clickBotones dispatches on them, so they must stay
	 * distinct from each other and from 501.
	 */
	private static final int ID_BTN_INTERACCIONES = 21;
	private static final int ID_BTN_NOTAS = 23;
	/**
	 * May come back null from getCombiPA; every lifecycle step after onCreateView checks it before
	 * use.
	 */
	private CombinacionPA combi;
	private int id = 0;
	/**
	 * Replaced by the ingredient list in gestionLinkPas; gestionCabecera and the interaction
	 * methods read it afterwards, so they depend on that call having run first.
	 */
	private ArrayList<PrincipioActivo> pas = new ArrayList<PrincipioActivo>();;
	private LinearLayout epigrafesContainer, botonesScroll;
	private TextView nombreCombi, marcas;
	/**
	 * Filled by getDataIconos; a missing key makes setIconoData return quietly through its catch.
	 */
	private HashMap<String, IconoFicha> iconos = new HashMap<String, IconoFicha>();
	ArrayList<Epigrafe> epigrafes = new ArrayList<Epigrafe>();
	/**
	 * Set by checkNotes; decides whether the notes button opens the viewer or the editor.
	 */
	boolean hasNote = false;
	
	/**
	 * OBTENEMOS LOS PARAMETROS
	 */
	public void onCreate(Bundle savedInstanceState) {
		// getArguments must be non-null here, otherwise reading the id throws.
		Bundle arguments = this.getArguments();            
        id = arguments.getInt("id"); 

        // Records the id under "id_comb_pas" in the shared variables object before the superclass
        // onCreate runs; a JSONException is swallowed.
        setVariables();
		super.onCreate(savedInstanceState);
	}
	
	private void setVariables() {
		try {
			getVariables().put("id_comb_pas", id);
			
		} catch (JSONException e) {}
	}
	
	/**
	 * CREAMOS EL LAYOUT
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Lets onCreateOptionsMenu replace the menu with menu_home.
		setHasOptionsMenu(true);
		
		Bundle arguments = this.getArguments();            
        // Reads the id again from the arguments so getCombiPA below uses the value passed in.
        id = arguments.getInt("id");
		View view = inflater.inflate(R.layout.ficha_pa, container, false);
		
		//bbdd
		getCombiPA();	
		
		setTitleToolbar(getResources().getString(R.string.ID_2100_titulo_combinacion));
		
		RelativeLayout cabecera	 = (RelativeLayout) view.findViewById(R.id.cabecera);		
		// Tapping the header opens FichaDorsoCombi with the same id through the navigation
		// callback.
		cabecera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);				
				
				Fragment fragment = new FichaDorsoCombi();
				fragment.setArguments(bundle);
				getCallbackNavigation().loadFragment(fragment);
			}
		});
		
		epigrafesContainer	 = (LinearLayout) view.findViewById(R.id.container_epigrafes);	
		botonesScroll		= (LinearLayout) view.findViewById(R.id.botonesScroll);		
		nombreCombi			= (TextView) view.findViewById(R.id.title);
		marcas				= (TextView) view.findViewById(R.id.subtitle);	
		
		ImageView btnFuncionalidades = (ImageView) view.findViewById(R.id.btn_funcionalidades);
		// The functions button from the shared ficha_pa layout is hidden for combinations.
		btnFuncionalidades.setVisibility(View.GONE);
		
		return view;
	
	}
	
	public void onActivityCreated (Bundle savedInstanceState) 
	{	
		super.onActivityCreated(savedInstanceState);
		// gestionLinkPas must run before gestionCabecera because it fills pas, which the header
		// query receives; otherwise that query would get an empty list.
		if(combi!=null){
			
			getDataIconos();
			
			gestionLinkPas();
			gestionCabecera();

		}else{
			// If no combination was loaded for the id, the whole host activity closes instead of
			// showing an empty sheet.
			getActivity().finish();
		}
			
	}
	
	public void onResume()
	{
		super.onResume();
		// Buttons are rebuilt on every resume, so the note and interaction state is re-read each
		// time the fragment returns to the front.
		if(combi!=null){	
			
			checkNotes();
			setBotones();
		}
	}

	/**
	 * Opens the data source, loads the combination by id and closes it again before returning.
	 */
	private void getCombiPA(){
		PrincipioActivoDataSource paDS = new PrincipioActivoDataSource((getActivity()));
		paDS.open();
		combi = paDS.getCombinacionPAsById(id);
		paDS.close();	
	}
	
	private void gestionCabecera() {
		nombreCombi.setText(combi.getNombre());
		// Builds a comma-separated list where the counter decides the separator: medicines A, B, C
		// give "A", then "A, B", then "A, B, C". An empty result leaves the subtitle as an empty
		// string.
		int i = 0;
		String popText = "";
		
		PrincipioActivoDataSource medDS = new PrincipioActivoDataSource(getActivity());
		medDS.open();
		List<Medicamento> listMeds = medDS.getMedicamentsComercialesFromCombinacionPAs(pas);
		medDS.close();
		
		for(Medicamento medicamento: listMeds){
			
			if(i > 0){
				popText += ", " + medicamento.getName();
			}else{
				popText = medicamento.getName();
			}
			i++;
		}
		marcas.setText(popText);	
	}

	private void gestionLinkPas() 
	{
		// Collects the ingredient ids in display order and stores them on the combination at the
		// end.
		ArrayList<Integer> idsPas = new ArrayList<Integer>();
		// PRINCIPIOS ACTIVOS
		PrincipioActivoDataSource paDS = new PrincipioActivoDataSource(getActivity());
		paDS.open();
		pas = paDS.getPAsFromCombinacionPAs(combi.getId());
		paDS.close();
		
		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		String txt_epigrafe_pre = this.getResources().getString(R.string.ID_2100_presentaciones);
		
		// Clears earlier rows so calling this again does not duplicate them.
		epigrafesContainer.removeAllViews();
		for(int i = 0; i < pas.size(); i++){
			// Declared final so each row's click listener captures the ingredient of its own
			// iteration.
			final PrincipioActivo pa = pas.get(i);
			idsPas.add(pa.getId());
			
			View paRow = inflater.inflate(R.layout.row_epigrafe_pa, null);
			View line = inflater.inflate(R.layout.line_separator, null);
			
			TextView tv 	= (TextView) paRow.findViewById(R.id.TextView01);		
			tv.setText(pa.getNombre());
			
			paRow.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {					
					
					navigation.goFichaPA(getCallbackNavigation(), pa.getId());
					
				}
			});
			
			epigrafesContainer.addView(paRow);			
			epigrafesContainer.addView(line);	
		
		}
		
		// For users whose country is "ES", the presentations entry uses the title variant that
		// also mentions prices.
		if(SettingsConstants.getCountryUser(getActivity()).equals("ES")){
			txt_epigrafe_pre = getResources().getString(R.string.ID_2100_presentaciones_precios);
		}
		// The id 501 links this row to the matching case in onClick.
		addEpigrafe(inflater, txt_epigrafe_pre, 501);
	
		combi.setIdsPas(idsPas);
	}

	/**
	 * Appends a titled row plus a separator to the epigraph container, gives the row the given
	 * view id and routes its clicks to this fragment's onClick.
	 */
	private View addEpigrafe(LayoutInflater inflater, String titulo, int id) {
		View epigrafeRow = inflater.inflate(R.layout.row_epigrafe, null);
		
		TextView tvEpigrafe 	= (TextView) epigrafeRow.findViewById(R.id.TextView01);		
		tvEpigrafe.setText(titulo);
		
		epigrafesContainer.addView(epigrafeRow);
		View line = inflater.inflate(R.layout.line_separator, null);
		epigrafesContainer.addView(line);
		
		epigrafeRow.setId(id);
		epigrafeRow.setOnClickListener(this);
		
		return epigrafeRow;
	}

	//INTERACCION
	
	private void getDataIconos() {
		// The map is then replaced by the one returned from the data source, so the clear only
		// affects the previous instance.
		iconos.clear();
		EpigrafeDataSource epiDS = new EpigrafeDataSource(getActivity());
		epiDS.open();
		
		iconos = epiDS.getIconosFichaMedicamentos();
		
		epiDS.close();
		
	}
	
	private void setBotones() {
		
		// Clearing first means each resume shows exactly two buttons, interactions then notes,
		// each followed by a vertical separator.
		botonesScroll.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		addBoton(inflater, BTN_INTERACCIONES, ID_BTN_INTERACCIONES, checkInteracciones());
		
		checkNotes();
		addBoton(inflater, BTN_NOTAS, ID_BTN_NOTAS, hasNote);
	}
	
	private void addBoton(LayoutInflater inflater, String tipo, int idBtn, boolean isActive) {
		// Inflated against the parent for its layout params but not attached, since addView below
		// attaches it.
		View boton = inflater.inflate(R.layout.boton_ficha, botonesScroll, false);
		
		ImageView img = (ImageView) boton.findViewById(R.id.imagen_ficha);
		TextView tv = (TextView) boton.findViewById(R.id.texto_ficha);
		
		setIconoData(tipo, img, tv, isActive);				
		
		botonesScroll.addView(boton);
		
		View linea = inflater.inflate(R.layout.line_separator_v, null);
		botonesScroll.addView(linea);
		boton.setId(idBtn);
		boton.setOnClickListener(clickBotones);
		
	}

	/**
	 * Picks the active or inactive Base64 icon from the entry for tipo, decodes it and sets it
	 * along with the entry's text. An empty string leaves the image as inflated, and any
	 * exception, including a missing entry, leaves both views unchanged.
	 */
	private void setIconoData(String tipo, ImageView img, TextView tv, boolean isActive) {
		try{
			IconoFicha icono = iconos.get(tipo);
			
			String imgStr = "";
			if(isActive){
				imgStr = icono.getIconoActivo();
			}else{
				imgStr = icono.getIcono();
			}
			
			if(!imgStr.isEmpty()){
				Bitmap bitmap = Utils.decodeB64(imgStr);
				if(bitmap!=null)img.setImageBitmap(bitmap);
			}
		
			tv.setText(icono.getTexto());
			
		} catch(Exception e){ }
	}
	
	/**
	 * Returns true only when a local interaction row of type 8 exists for this combination; any
	 * exception yields false.
	 */
	private boolean checkInteracciones(){
		boolean isSelected = false;		
		try {
			LocalInteraccionesDataSource locInterDS = new LocalInteraccionesDataSource(getActivity());
			locInterDS.open();
			// 8: tipo vinculante combinacion
			LocalInteraccion inter = locInterDS.getLocalInteraccion(combi.getId(), 8);			
			locInterDS.close();
			
			if (inter!=null) isSelected = true;
			
		} catch (Exception e) {}		
		return isSelected;
	}
	
	/**
	 * Any exception leaves hasNote at its previous value.
	 */
	private void checkNotes(){
		try {
			NotasDataSource notaDS = new NotasDataSource(getActivity());
			notaDS.open();
			Nota n = notaDS.getNoteByTipoId("combinacion", combi.getId());
			notaDS.close();
			
			if (n!=null){
				hasNote = true;
			}else{
				hasNote = false;
			}
		
		} catch (Exception e) { }
	}
	
    /**
     * Handles the two bottom buttons, telling them apart by view id.
     */
    private OnClickListener clickBotones = new OnClickListener() { 
		public void onClick(View vista) { 
			
			int id = vista.getId();
			
			if (id == ID_BTN_INTERACCIONES){
				addToInteracciones();
				
			}else if(id == ID_BTN_NOTAS){
				
				// With an existing note, the viewer gets the id, type, title and has_ficha.
				// Without one, the editor opens with the same id, type and title so a note can be
				// created.
				if(hasNote){
					Bundle bundle = new Bundle();
					bundle.putInt("content_id", combi.getId());
					bundle.putString("content_type", "combinacion");
					bundle.putString("content_title", combi.getNombre());
					bundle.putBoolean("has_ficha", true);
					
					Intent intent = new Intent(getActivity(), NotasVisorActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				
				}else{
					
					Bundle bundle = new Bundle();
					bundle.putInt("content_id", combi.getId());					
					bundle.putString("content_type", "combinacion");
					bundle.putString("content_title", combi.getNombre());
										
					Intent intent = new Intent(getActivity(), NotesEditorActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Handles the epigraph rows: 501 is the presentations row added in gestionLinkPas, and 668
	 * takes the same path.
	 */
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
			case 501:
				//Entramos en la opcion de presentaciones
				String mod = ((FendalorActivity)getActivity()).getModulo();
				// Opens presentations for this combination with type 8, an empty string and the
				// host's module; the cast requires the host to be an FendalorActivity.
				navigation.goPresentacionesActivity(combi.getId(), 8, "", mod);
				break;
			case 668:
				//Entramos en la opcion de presentaciones
				String modulo = ((FendalorActivity)getActivity()).getModulo();
				navigation.goPresentacionesActivity(combi.getId(), 8, "", modulo);
				break;
				
	        default:
	            break;
		}
		
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { 
	    
	    // Clearing first drops any items already in the menu before menu_home is inflated.
	    menu.clear();
		inflater.inflate(R.menu.menu_home, menu);		    
	    
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	//INTERACCIONES
	private void addToInteracciones()
	{
		// Adds the combination only if no type-8 row exists for it yet; otherwise it shows the
		// already-added message.
		LocalInteraccionesDataSource locInterDS = new LocalInteraccionesDataSource(getActivity());
		locInterDS.open();
		LocalInteraccion inter = locInterDS.getLocalInteraccion(combi.getId(), 8);
		locInterDS.close();
		if(inter==null){
			gestionarInterracciones();
			// After storing, navigates to the interactions screen through the action URL.
			getCallbackNavigation().loadAccion("fendalor://interacciones", null);
		}else{
			alerta(R.string.ID_2120_añadido_interacciones);
		}
	}

		
	private void gestionarInterracciones()
	{
		LocalInteraccionesDataSource localInteraccionesDS = new LocalInteraccionesDataSource(getActivity());
		localInteraccionesDS.open();
		// Builds the combination's own entry through the conversion helper; the per-ingredient
		// rows below are written only when that entry has type 8.
		LocalInteraccion localInteraccion = CombinacionPA.toLocalInteracion(this.combi, 0, "");
		LocalInteraccion resultPa;
		if(localInteraccion.getTipoVinculante() == 8){
			// Joins non-null ingredient names with commas and stores them as the subtext;
			// ingredients A, null, B give "A, B" because the null one is skipped and does not
			// advance i.
			int i = 1;
			String txtPas = "";
			for(PrincipioActivo pa : this.pas){
				if(pa != null){
					if(i > 1) txtPas += ", " + pa.getNombre();
					else txtPas = pa.getNombre();
					i++;
				}
			}
			localInteraccion.setSubTexto(txtPas);
			
			// One extra row per ingredient, each derived from the combination entry.
			for(PrincipioActivo pa: this.pas)
			{
				resultPa = LocalInteraccion.toLocalInteracion(localInteraccion, pa);
				localInteraccionesDS.storeLocalInteraccion(resultPa);
			}
		}

		// The combination row is stored after its ingredient rows.
		localInteraccionesDS.storeLocalInteraccion(localInteraccion);
		localInteraccionesDS.close();
		
		// Interactions are computed only after everything is stored, using the same pas list.
		this.calculoInteracciones(localInteraccion, this.pas);
		
		
	}

	/**
	 * Loads the stored local entries that exclude the new entry's own id, choosing the query by
	 * its type per the inline notes. For every stored entry and every given ingredient, it looks
	 * up interactions between that ingredient and the stored entry's ingredient id. Each match
	 * saves a result with the first interaction's id and severity, the new entry's text with the
	 * ingredient name, and the stored entry's text and subtext.
	 */
	private void calculoInteracciones(LocalInteraccion localInteraccion, ArrayList<PrincipioActivo> activos) {
		ArrayList<LocalInteraccion> localInteracciones;
		LocalInteraccionesDataSource localInteraccionesDS = new LocalInteraccionesDataSource(getActivity());
		localInteraccionesDS.open();
		if(localInteraccion.getTipoVinculante() == 1){//Si es medicamento
			localInteracciones = localInteraccionesDS.getLocalInteraccionesExcludeIdMed(localInteraccion.getIdMedicamento());
		}else{
			if(localInteraccion.getTipoVinculante() == 0)//Si es PA
			{
				localInteracciones = localInteraccionesDS.getLocalInteraccionesExcludeIdPa(localInteraccion.getIdPa());
			}else{
				if(localInteraccion.getTipoVinculante() == 8){//Si es Combinacion PA
					localInteracciones = localInteraccionesDS.getLocalInteraccionesExcludeIdMed(localInteraccion.getIdCombiPAs());
				}
				else localInteracciones = null;
			}
		}
		
		InteraccionesDataSource interaccionesDS = new InteraccionesDataSource(getActivity());
		interaccionesDS.open();
		ArrayList<InteraccionPrincipioActivo> interacciones;
		LocalInteraccionResultado resultado;
		// Nested loop: with 3 stored entries and 2 ingredients this makes 6 lookups and can store
		// up to 6 results.
		for(LocalInteraccion interaccionLocal : localInteracciones){//Recorremos las interacciones guardadas
			for(PrincipioActivo pa: activos){ 
				interacciones = interaccionesDS.getInteraccionPrincipioActivo(pa.getId(), interaccionLocal.getIdPa());//Buscamos si los PA estan en clave
				if(interacciones != null && interacciones.size() > 0){//Si hay interacciones
					resultado = new LocalInteraccionResultado();
					// Only the first interaction returned for each pair is recorded.
					resultado.setInteraccion(interacciones.get(0).getId());
					resultado.setSeveridad(interacciones.get(0).getSeveridad());
					resultado.setTexto1(localInteraccion.getTexto());
					resultado.setSubtexto1(pa.getNombre());
					resultado.setTexto2(interaccionLocal.getTexto());
					resultado.setSubtexto2(interaccionLocal.getSubTexto());
					if(localInteraccion.getTipoVinculante() == 8)
					{
						resultado.setId_vinculante(localInteraccion.getIdCombiPAs());
					}
					else resultado.setId_vinculante(localInteraccion.getIdPa());
					localInteraccionesDS.storeInteraccionesResultado(resultado);					
				}
			}
		}
		// Both data sources stay open for the whole loop and are closed only afterwards.
		interaccionesDS.close();	
		
		localInteraccionesDS.close();
	}

}
