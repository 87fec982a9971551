/*
 * Turns a list of NavigationIndex entries into rows built from the row_atc layout. Each row shows
 * the entry's name in one text view and the value of getId in a second. getView refills a recycled
 * row when the list view offers one, reading the entry at the requested position.
 */
package com.cymezo.core.fendalor.views.indice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;

import java.util.ArrayList;
import java.util.List;

public class AtcAdapter extends ArrayAdapter<NavigationIndex>{

	private final Context context;
	private List<NavigationIndex> indexList = new ArrayList<NavigationIndex>();

	public AtcAdapter(Context context, int textViewResourceId, List<NavigationIndex> objects) {
		super(context, textViewResourceId, objects);
		// The empty list from the field initializer is dropped here. getView indexes this
		// caller-supplied list by position, so every position asked for must be below its size.
		indexList = objects;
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
		    v = inflater.inflate(R.layout.row_atc, null);
		}
		
		NavigationIndex indexObj = indexList.get(position);

		TextView tv = (TextView) v.findViewById(R.id.TextView01);
		tv.setText(indexObj.getName());
		
		TextView tv2 = (TextView) v.findViewById(R.id.TextView02);
		tv2.setText(indexObj.getId());

		return v;
	}
}
