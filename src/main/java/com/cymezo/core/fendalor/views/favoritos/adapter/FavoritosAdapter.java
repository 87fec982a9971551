/*
 * Adapts a list of Favorito entries into list rows, each showing the entry's title and an icon
 * picked from its section string. The constructor keeps the caller's list. getView, getCount and
 * getItem all read that list rather than the ArrayAdapter's internal copy, so changes to the list
 * show up once the adapter is notified.
 */
package com.cymezo.core.fendalor.views.favoritos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;

import java.util.List;

public class FavoritosAdapter extends ArrayAdapter<Favorito> {

	private final Context context;
	private final List<Favorito> favoritos;

	/**
	 * The same list goes to the superclass and to the field, so both index the same entries.
	 */
	public FavoritosAdapter(Context context, int textViewResourceId, List<Favorito> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.favoritos = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a recycled row is refilled in
		// place below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with attachToRoot false lets the row take its layout params from the
			// list without being added to it twice.
			convertView = inflater.inflate(R.layout.row_favorito, parent, false);

		}
		TextView name = (TextView) convertView.findViewById(R.id.nombre);
		Favorito h = favoritos.get(position);
		name.setText(h.getTitulo());
		
		ImageView icono = (ImageView) convertView.findViewById(R.id.icono);
		// The section string picks the icon. "herramientas" and "herra_html5" share one icon, and
		// any other value clears the ImageView.
		String seccionNoticia = h.getSeccion();
		if (seccionNoticia.equals("medicamento")) {
			icono.setImageResource(R.drawable.icon_medicamentos);
		} else if (seccionNoticia.equals("principio activo")) {
			icono.setImageResource(R.drawable.ico_pa_list);
		} else if (seccionNoticia.equals("patologia")) {
			icono.setImageResource(R.drawable.icon_patologias);
		} else if (seccionNoticia.equals("docalert")) {
			icono.setImageResource(R.drawable.icon_noticias_actualizacion);
		} else if (seccionNoticia.equals("multimedia")) {
			icono.setImageResource(R.drawable.icon_multimedia);
		} else if (seccionNoticia.equals("aaos")) {
			icono.setImageResource(R.drawable.ico_aaos_list);
		} else if (seccionNoticia.equals("herramientas") || seccionNoticia.equals("herra_html5")) {
			icono.setImageResource(R.drawable.icon_herramientas);
		} else {
			icono.setImageDrawable(null);
		}

		return convertView;
	}
	
	@Override
	public int getCount() {
		return favoritos.size();
	}

	@Override
	public Favorito getItem(int position) {
		return favoritos.get(position);
	}
}
