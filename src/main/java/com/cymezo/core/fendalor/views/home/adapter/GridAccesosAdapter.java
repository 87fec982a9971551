/*
 * Adapts a list of IDmenu entries into grid cells showing each entry's label and an icon looked up
 * by drawable name at runtime. OtrosAccesosFragment passes its own menuList, so the adapter and
 * the fragment's click handler index the same entries.
 */
package com.cymezo.core.fendalor.views.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.home.IDmenu;

import java.util.ArrayList;

public class GridAccesosAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IDmenu> items;

	public GridAccesosAdapter(Context context, ArrayList<IDmenu> items) {
		this.items = new ArrayList<IDmenu>();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since entries carry no stable id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// obtenemos una referencia de nuestro row "row_grid" xml
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_grid, null);
		}
		// se obtiene un item segun el indice de posicion
		IDmenu itemGrid = items.get(position);
		TextView txtTitulo = (TextView) convertView.findViewById(R.id.txt_grid);
		txtTitulo.setText(itemGrid.getLabel());
		ImageView imagen = (ImageView) convertView.findViewById(R.id.image_grid);
		// The icon name is resolved against this package's drawables. getIdentifier returns 0 for
		// a name that has no matching drawable.
		imagen.setImageResource(context.getResources().getIdentifier(itemGrid.getNameIcon(), "drawable", context.getPackageName()));
		return convertView;
	}

}
