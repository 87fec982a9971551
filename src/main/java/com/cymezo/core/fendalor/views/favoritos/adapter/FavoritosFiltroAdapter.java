/*
 * Adapts a list of FavoritoFiltro entries into rows, each with a name, an icon chosen by the
 * entry's value and a checkbox. Ticking a checkbox writes straight back into the entry's selected
 * flag. The caller can therefore read the chosen filters from its own list, with no callback. Row
 * views are recycled through a ViewHolder stored as the row's tag.
 */
package com.cymezo.core.fendalor.views.favoritos.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.favoritos.FavoritoFiltro;

import java.util.List;

public class FavoritosFiltroAdapter extends ArrayAdapter<FavoritoFiltro> {
	
	private List<FavoritoFiltro> list;
	private LayoutInflater inflator;

	public FavoritosFiltroAdapter(Activity context, List<FavoritoFiltro> items) {
		// R.layout.list_item only satisfies the superclass; getView inflates row_filtro_fav
		// itself.
		super(context, R.layout.list_item, items);
		this.list = items;
		this.inflator = context.getLayoutInflater();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// The listener is attached once, when the row is created. It stays with the checkbox
		// across recycling, so it must learn the current row from the checkbox tag rather than
		// from a captured position.
		if(view==null)
		{
			// make holder and add it as tag to associate it with the list view row
			view = inflator.inflate(R.layout.row_filtro_fav, null);
			holder = new ViewHolder();
			holder.title = (TextView)view.findViewById(R.id.texto);
			holder.icon = (ImageView)view.findViewById(R.id.icono);
			holder.chk = (CheckBox)view.findViewById(R.id.checkbox);

			holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					// The tag is the position of the row the checkbox currently shows; setting it
					// is the last thing getView does before the checkbox state is applied.
					int getPosition = (Integer)buttonView.getTag();
					list.get(getPosition).setSelected(buttonView.isChecked());
				}
			});
			view.setTag(holder);

			// set the tag of referenced views as tags too
			view.setTag(R.id.title, holder.title);
			view.setTag(R.id.icono, holder.icon);
			view.setTag(R.id.checkbox, holder.chk);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		// the checkbox listener reads the row position from this tag
		holder.chk.setTag(position);

		// Unmatched values keep this default icon. For example, a value of "aaos" switches it to
		// ico_aaos_list.
		int iconoId = R.drawable.icon_medicamentos;
		String filtro = list.get(position).getValue();
		if (filtro.equals("medicamento")) {
			iconoId = R.drawable.icon_medicamentos;
		} else if (filtro.equals("principio activo")) {
			iconoId = R.drawable.ico_pa_list;
		} else if (filtro.equals("patologia")) {
			iconoId = R.drawable.icon_patologias;
		} else if (filtro.equals("docalert")) {
			iconoId = R.drawable.icon_noticias_actualizacion;
		} else if (filtro.equals("multimedia")) {
			iconoId = R.drawable.icon_multimedia;
		} else if (filtro.equals("aaos")) {
			iconoId = R.drawable.ico_aaos_list;
		} else if (filtro.equals("herramientas") || filtro.equals("herra_html5")) {
			iconoId = R.drawable.icon_herramientas;
		}

		holder.title.setText(list.get(position).getName());
		holder.icon.setImageResource(iconoId);
		// Restores the checkbox from the model, so recycled rows never carry another entry's tick.
		holder.chk.setChecked(list.get(position).isSelected());

		return view;
	}

	static class ViewHolder {
		protected TextView title;
		protected ImageView icon;
		protected CheckBox chk;
	}
}
