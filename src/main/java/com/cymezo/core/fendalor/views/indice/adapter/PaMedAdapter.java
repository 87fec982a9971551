/*
 * Renders PaMed entries as rows from the row_pamed layout. Each row has a name, a type icon, four
 * colour-graded filter icons (embarazo, lactancia, renal, hepatica) and an optional header text.
 * The static FILTRO flags are shared by every instance and are read on each getView call to decide
 * which filter icons are drawn and which are hidden, so a change affects only rows built after it.
 * The header depends on comparing getIdCabeceraFiltro with the CABECERA constants, and the
 * setIcono helpers pick a drawable from the entry's level for each filter.
 */
package com.cymezo.core.fendalor.views.indice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.indice.PaMed;

import java.util.ArrayList;
import java.util.List;

public class PaMedAdapter extends ArrayAdapter<PaMed>{

	private final Context context;
	private List<PaMed> pamedList = new ArrayList<PaMed>();

	/**
	 * These are the header kinds compared with getIdCabeceraFiltro. The values do not follow
	 * colour order (GRIS is 2 and NARANJA is 3), so compare by name rather than assuming an
	 * ordering.
	 */
	public static int CABECERA_NO = 0;
	public static int CABECERA_VERDE = 1;
	public static int CABECERA_NARANJA = 3;
	public static int CABECERA_ROJA = 4;
	public static int CABECERA_GRIS = 2;
	
	/**
	 * These flags are static and mutable, so one change applies to every PaMedAdapter at once.
	 * With these initial values only the embarazo icon is shown.
	 */
	public static boolean FILTRO_EMBARAZO = true;
	public static boolean FILTRO_LACTANCIA = false;
	public static boolean FILTRO_RENAL = false;
	public static boolean FILTRO_HEPATICA = false;

	public PaMedAdapter(Context context, int textViewResourceId, List<PaMed> objects) {
		super(context, textViewResourceId, objects);
		pamedList = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = inflater.inflate(R.layout.row_pamed, null);
		}
		
		PaMed indexObj = pamedList.get(position);

		TextView tv = (TextView) v.findViewById(R.id.TextView01);
		tv.setText(indexObj.getNombre());
		
		ImageView imPm = (ImageView) v.findViewById(R.id.icono_pm);
		
		// Types 0 and 1 have their own icons. Every other value, negatives included, gets the
		// combined icon.
		if (indexObj.getTipo() == 0){
			imPm.setImageResource(R.drawable.ico_pa_list);
		}else if(indexObj.getTipo() == 1){
			imPm.setImageResource(R.drawable.icon_medicamentos);
		}else{
			imPm.setImageResource(R.drawable.ico_combi_pa_list);
		}
		
		
		
		ImageView imEmb = (ImageView) v.findViewById(R.id.icono_embarazo);
		
		ImageView imLac = (ImageView) v.findViewById(R.id.icono_lactancia);
		
		ImageView imRena = (ImageView) v.findViewById(R.id.icono_renal);
		
		ImageView imHep = (ImageView) v.findViewById(R.id.icono_hepatica);
		
		if (FILTRO_EMBARAZO){
			setIconoEmbarazo(imEmb, indexObj);
			imEmb.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space in the row, so the remaining icons
			// do not shift when a filter is off.
			imEmb.setVisibility(View.INVISIBLE);
		}

		if (FILTRO_LACTANCIA){
			setIconoLactancia(imLac, indexObj);
			imLac.setVisibility(View.VISIBLE);
		}else{
			imLac.setVisibility(View.INVISIBLE);
		}
		
		if (FILTRO_RENAL){
			setIconoRenal(imRena, indexObj);
			imRena.setVisibility(View.VISIBLE);
		}else{
			imRena.setVisibility(View.INVISIBLE);
		}

		if (FILTRO_HEPATICA){
			setIconoHepatica(imHep, indexObj);
			imHep.setVisibility(View.VISIBLE);
		}else{
			imHep.setVisibility(View.INVISIBLE);
		}
		
		// Both the hiding and the showing branches set visibility and height explicitly, because a
		// recycled row may arrive with the header state left by a different entry.
		if (indexObj.getIdCabeceraFiltro() == CABECERA_NO){
			TextView tvCab = (TextView) v.findViewById(R.id.TextCabecera);
			tvCab.setVisibility(View.INVISIBLE);
			
			ViewGroup.LayoutParams params = tvCab.getLayoutParams();
            // Setting the height to 0 as well as making it INVISIBLE removes the space the hidden
            // header would otherwise still occupy.
            params.height = 0;
            tvCab.setLayoutParams(params);
		}else if(indexObj.getIdCabeceraFiltro() == CABECERA_VERDE){
			mostrarCabecera(v, R.string.ID_1600_uso_seguro);
		}else if(indexObj.getIdCabeceraFiltro() == CABECERA_NARANJA){
			mostrarCabecera(v, R.string.ID_1600_uso_precautorio);
		}else if(indexObj.getIdCabeceraFiltro() == CABECERA_ROJA){
			mostrarCabecera(v, R.string.ID_1600_uso_contraindicado);
		}else if(indexObj.getIdCabeceraFiltro() == CABECERA_GRIS){
			mostrarCabecera(v, R.string.ID_1600_sin_evidencia_suficiente);
		}

		return v;
	}
	
	/**
	 * Reverses the collapse done in the CABECERA_NO branch. It restores visibility and
	 * WRAP_CONTENT height, then sets the text from the given string resource.
	 */
	private void mostrarCabecera(View v, int nombre){
		TextView tvCab = (TextView) v.findViewById(R.id.TextCabecera);
		tvCab.setVisibility(View.VISIBLE);
		
		ViewGroup.LayoutParams params = tvCab.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tvCab.setLayoutParams(params);
		
		tvCab.setText(nombre);
	}
	
	private void setIconoEmbarazo(ImageView imEmb, PaMed indexObj){
		// Level 0 gives the verde drawable, 1 gives amarillo, 2 gives rojo, and any other value
		// gives gris. The lactancia, renal and hepatica helpers follow the same scheme.
		if (indexObj.getFiltroEmbarazo() == 0){
			imEmb.setImageResource(R.drawable.embarazo_verde);
		}else if(indexObj.getFiltroEmbarazo() == 1){
			imEmb.setImageResource(R.drawable.embarazo_amarillo);
		}else if(indexObj.getFiltroEmbarazo() == 2){
			imEmb.setImageResource(R.drawable.embarazo_rojo);
		}else{
			imEmb.setImageResource(R.drawable.embarazo_gris);
		}
	}
	
	private void setIconoLactancia(ImageView imLac, PaMed indexObj){
		if (indexObj.getFiltroLactancia() == 0){
			imLac.setImageResource(R.drawable.lactancia_verde);
		}else if(indexObj.getFiltroLactancia() == 1){
			imLac.setImageResource(R.drawable.lactancia_amarillo);
		}else if(indexObj.getFiltroLactancia() == 2){
			imLac.setImageResource(R.drawable.lactancia_rojo);
		}else{
			imLac.setImageResource(R.drawable.lactancia_gris);
		}
	}
	
	private void setIconoRenal(ImageView imRena, PaMed indexObj){
		if (indexObj.getFiltroInsuficienciaRenal() == 0){
			imRena.setImageResource(R.drawable.renal_verde);
		}else if(indexObj.getFiltroInsuficienciaRenal() == 1){
			imRena.setImageResource(R.drawable.renal_amarillo);
		}else if(indexObj.getFiltroInsuficienciaRenal() == 2){
			imRena.setImageResource(R.drawable.renal_rojo);
		}else{
			imRena.setImageResource(R.drawable.renal_gris);
		}
	}
	
	private void setIconoHepatica(ImageView imHep, PaMed indexObj){
		if (indexObj.getFiltroInsuficienciaHepatica() == 0){
			imHep.setImageResource(R.drawable.hepatica_verde);
		}else if(indexObj.getFiltroInsuficienciaHepatica() == 1){
			imHep.setImageResource(R.drawable.hepatica_amarillo);
		}else if(indexObj.getFiltroInsuficienciaHepatica() == 2){
			imHep.setImageResource(R.drawable.hepatica_rojo);
		}else{
			imHep.setImageResource(R.drawable.hepatica_gris);
		}
	}
}
