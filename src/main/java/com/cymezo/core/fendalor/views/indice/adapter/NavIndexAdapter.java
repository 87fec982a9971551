/*
 * Adapts a list of NavIndex entries for a list view, writing each entry's name into the single
 * text view of the row layout. A row handed back by the list view is refilled rather than inflated
 * again.
 */
package com.cymezo.core.fendalor.views.indice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.indice.NavIndex;

import java.util.ArrayList;
import java.util.List;

public class NavIndexAdapter extends ArrayAdapter<NavIndex>{

	private final Context context;
	private List<NavIndex> indexList = new ArrayList<NavIndex>();

	public NavIndexAdapter(Context context, int textViewResourceId, List<NavIndex> objects) {
		super(context, textViewResourceId, objects);
		// This replaces the empty list from the field declaration. getView reads this
		// caller-supplied list by position, so a position must always be below its size.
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
		    v = inflater.inflate(R.layout.row, null);
		}
		
		
		NavIndex indexObj = indexList.get(position);

		TextView tv = (TextView) v.findViewById(R.id.TextView01);
		tv.setText(indexObj.getName());

		return v;
	}
}
