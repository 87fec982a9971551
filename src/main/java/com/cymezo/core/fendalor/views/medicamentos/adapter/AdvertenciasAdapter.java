/*
 * Renders warning rows for a medicine's detail sheet in a list. Each Advertencia's text is shown,
 * and an optional section header (pharmacological alert or safety warning) is shown or hidden
 * according to getCabeceraLista(). An icon is chosen from its category string. The constructor
 * keeps the same list it passes to ArrayAdapter, and getView reads rows from it by position, so
 * the caller and the adapter share one backing list.
 */
package com.cymezo.core.fendalor.views.medicamentos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.medicamentos.Advertencia;

import java.util.ArrayList;

/**
 * Clase en la que heredamos ArrayAdapter
 * y en la que se pintaran las advertencias
 * que sean necesarias en la ficha de dorso
 *
 */
public class AdvertenciasAdapter extends ArrayAdapter<Advertencia> {

	/**
	 * Header codes compared against getCabeceraLista(): 0 hides the header, while 1 and 2 show it
	 * with different title strings.
	 */
	public static int CABECERA_NO					      	= 0;
	public static int CABECERA_ALERTA		            	= 1;
	public static int CABECERA_ADVERTENCIA			 		= 2;
    /**
     * Category strings compared exactly, case included, against getCategoria() to pick the row
     * icon; a value not listed here falls through to the default icon.
     */
    public static String CATEGORIA_ALERTA			 		= "ALERTA";
    public static String CATEGORIA_EMBARAZO			 		= "EMBARAZO";
    public static String CATEGORIA_LACTANCIA		 		= "LACTANCIA";
    public static String CATEGORIA__HEPATICA		 		= "INSUFICIENCIA_HEPATICA";
    public static String CATEGORIA_RENAL			 		= "INSUFICIENCIA_RENAL";
    public static String CATEGORIA_FOTOSENSIBILIDAD	 		= "FOTOSENSIBILIDAD";
    public static String CATEGORIA_CONDUCCION		 		= "CONDUCCION";
    public static String CATEGORIA_OTRAS	 		        = "OTRAS_ADVERTENCIAS";
    public static String CATEGORIA_DOPAJE	 		        = "DOPAJE";
    
	private final Context context;
	/**
	 * Same list object given to super, so getView and the inherited count and item lookups read
	 * the same items.
	 */
	private final ArrayList<Advertencia> advertencias;

	/**
	 * Metodo contructor de la clase
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public AdvertenciasAdapter(Context context, int textViewResourceId,	ArrayList<Advertencia> objects) {
		super(context, textViewResourceId, objects);

		this.advertencias = objects;
		this.context = context;
	}
	
	/**
	 * Makes both the separator line and the title visible and sets the title from a string
	 * resource id. Both must be made visible again because a recycled row may have had them hidden
	 * by an earlier CABECERA_NO item.
	 */
	private View mostrarCabecera(View rowView, int cabecera) {
		rowView.findViewById(R.id.line_cabecera).setVisibility(View.VISIBLE);
		TextView titulo = (TextView) rowView.findViewById(R.id.TextCabecera);
		titulo.setVisibility(View.VISIBLE);
		titulo.setText(cabecera);
		return rowView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; only when none is given is a fresh row
		// inflated, with no parent, from row_advertencia.
		View rowView = convertView;
		if (rowView == null) {
			// Get a new instance of the row layout view
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_advertencia, null);
		}
		Advertencia itemSelected = advertencias.get(position);
		TextView texto = (TextView) rowView.findViewById(R.id.TextView01);
		// Leading and trailing whitespace is removed before display, so getTexto() must be
		// non-null.
		texto.setText(itemSelected.getTexto().trim());
		
		
		// A header value other than 0, 1 or 2 leaves the header views exactly as the recycled row
		// had them.
		if(itemSelected.getCabeceraLista()== CABECERA_NO) {
			((TextView)rowView.findViewById(R.id.TextCabecera)).setVisibility(View.GONE);
			rowView.findViewById(R.id.line_cabecera).setVisibility(View.GONE);
		} else if(itemSelected.getCabeceraLista()== CABECERA_ALERTA) {
			rowView = mostrarCabecera(rowView, R.string.ID_2105_alerta_farmacologica);
		} else if(itemSelected.getCabeceraLista()== CABECERA_ADVERTENCIA) {
			rowView = mostrarCabecera(rowView, R.string.ID_2105_advertencia_seguridad);
		}
		
		ImageView icono = (ImageView) rowView.findViewById(R.id.icono);

        // For example, category "EMBARAZO" gets the pregnancy icon, "ALERTA" the pharmacovigilance
        // icon, and CONDUCCION, DOPAJE, FOTOSENSIBILIDAD, OTRAS_ADVERTENCIAS or any unknown value
        // get icon_atencion. Every branch sets an image, so no icon from a recycled row survives.
        // getCategoria() must be non-null for the equals calls.
        if(itemSelected.getCategoria().equals(CATEGORIA_CONDUCCION)){
            icono.setImageResource(R.drawable.icon_atencion);
        }else if(itemSelected.getCategoria().equals(CATEGORIA_DOPAJE)) {
            icono.setImageResource(R.drawable.icon_atencion);
        }else if(itemSelected.getCategoria().equals(CATEGORIA_EMBARAZO)) {
            icono.setImageResource(R.drawable.ic_embarazo_advertencias);
        }else if(itemSelected.getCategoria().equals(CATEGORIA_FOTOSENSIBILIDAD)) {
            icono.setImageResource(R.drawable.icon_atencion);
        }else if(itemSelected.getCategoria().equals(CATEGORIA__HEPATICA)) {
            icono.setImageResource(R.drawable.ic_ih_advertencias);
        }else if(itemSelected.getCategoria().equals(CATEGORIA_RENAL)) {
            icono.setImageResource(R.drawable.ic_ir_advertencias);
        }else if(itemSelected.getCategoria().equals(CATEGORIA_LACTANCIA)) {
            icono.setImageResource(R.drawable.ic_lactancia_advertencias);
        }else if(itemSelected.getCategoria().equals(CATEGORIA_OTRAS)) {
            icono.setImageResource(R.drawable.icon_atencion);
        }else if(itemSelected.getCategoria().equals(CATEGORIA_ALERTA)){
            icono.setImageResource(R.drawable.ico_farmacovigilancia);
        }else { //default
			icono.setImageResource(R.drawable.icon_atencion);
        }
		return rowView;
	}
}
