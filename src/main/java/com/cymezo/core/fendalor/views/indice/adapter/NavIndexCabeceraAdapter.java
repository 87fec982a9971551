/*
 * Shows NavIndex entries where entries flagged by isHeader use the row_cabecera layout and all
 * others use the row layout. Both kinds of row get the entry's name written into a text view
 * looked up by the same id.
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

public class NavIndexCabeceraAdapter extends ArrayAdapter<NavIndex>{

	private final Context context;
	private List<NavIndex> indexList = new ArrayList<NavIndex>();

	public NavIndexCabeceraAdapter(Context context, int textViewResourceId, List<NavIndex> objects) {
		super(context, textViewResourceId, objects);
		// getView reads entries from this list, not from the empty list the field starts with.
		indexList = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// the row is always inflated anew, since headers and plain rows use different layouts
		View v;
		
		NavIndex indexObj = indexList.get(position);
		
		if (indexObj.isHeader()){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = inflater.inflate(R.layout.row_cabecera, null);
			
			
		}else{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = inflater.inflate(R.layout.row, null);
		}

		// This one lookup serves both kinds of row only because both layouts declare TextView01. A
		// layout without that id would leave tv null here.
		TextView tv = (TextView) v.findViewById(R.id.TextView01);
		tv.setText(indexObj.getName());

		return v;
	}
}
