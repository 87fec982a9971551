/*
 * Lists Especialidad entries, showing each one's getEspecialidad text in a single TextView per
 * row.
 */
package com.cymezo.core.fendalor.views.docalerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.Especialidad;

import java.util.List;

public class EspecialidadesAdapter extends ArrayAdapter<Especialidad> {
/**
 * Clase que hace el papel de adaptador para la lista de especialidades
 */
	private final Context context;
	/**
	 * The same list given to the ArrayAdapter base; getView, getCount and getItem read it
	 * directly.
	 */
	private final List<Especialidad> especList;

	public EspecialidadesAdapter(Context context, int textViewResourceId,
			List<Especialidad> especialidades) {
		super(context, textViewResourceId, especialidades);
		this.context = context;
		this.especList = especialidades;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so no row view is reused while
	 * scrolling.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.TextView01);
		textView.setText(especList.get(position).getEspecialidad());
		return rowView;
	}

	@Override
	public int getCount() {
		return especList.size();
	}

	@Override
	public Especialidad getItem(int position) {
		return especList.get(position);
	}
}
