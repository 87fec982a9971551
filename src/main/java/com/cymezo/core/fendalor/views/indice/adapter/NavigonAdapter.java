/*
 * Presents NavigationIndex entries as rows from the row layout, writing only each entry's name
 * into the row's text view. A row returned for recycling is refilled in place, so anything it
 * shows must be set again on each call.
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

public class NavigonAdapter extends ArrayAdapter<NavigationIndex>{

	private final Context context;
	private List<NavigationIndex> indexList = new ArrayList<NavigationIndex>();

	public NavigonAdapter(Context context, int textViewResourceId, List<NavigationIndex> objects) {
		super(context, textViewResourceId, objects);
		// The list supplied here is the one getView indexes by position. The empty list from the
		// field declaration is never read.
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
		
		NavigationIndex indexObj = indexList.get(position);

		TextView tv = (TextView) v.findViewById(R.id.TextView01);
		tv.setText(indexObj.getName());

		return v;
	}
}
