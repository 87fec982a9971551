/*
 * Binds a list of DocAlert items to rows showing a title, publishing text and a thumbnail. Rows
 * are recycled through a ViewHolderItem kept in the view's tag, and thumbnails load through
 * Picasso from each alert's URL. If an alert has no thumbnail URL, shares it with the row above,
 * or fails to load, setDefaultImagen picks one of five bundled drawables from the row position.
 */
package com.cymezo.core.fendalor.views.docalerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.imagenes.ImagenesDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.model.entities.imagenes.IDimagen;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DocalertsAdapter extends ArrayAdapter<DocAlert> {
	private final Context context;
	/**
	 * The same list handed to the ArrayAdapter base; getView, getCount and getItem read it
	 * directly.
	 */
	private final List<DocAlert> docalerts;

	public DocalertsAdapter(Context context, int textViewResourceId,
			List<DocAlert> especialidades) {
		super(context, textViewResourceId, especialidades);
		this.context = context;
		this.docalerts = especialidades;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		View row = convertView;
		// reuse views
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_docalert, parent, false);

			// configure view holder
			viewHolder = new ViewHolderItem();
			viewHolder.title = (TextView) row.findViewById(R.id.titulo);
			viewHolder.content = (TextView) row
					.findViewById(R.id.publicacion);
			viewHolder.imagen = (ImageView) row.findViewById(R.id.imagen);
			
			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) row.getTag();
		}

		DocAlert item = docalerts.get(position);

		// fill data
		viewHolder.title.setText(item.getTitle());
		if (item.getPublishing() != null) {
			viewHolder.content.setText(item.getPublishing());
		} else {
			viewHolder.content.setText("");
		}

		// The previous row's URL is compared so consecutive alerts with the same picture don't
		// repeat it. On row 0, or when the row above had none, lastImg stays null or empty and the
		// image is always loaded.
		DocAlert anterior = null;
		String lastImg = "";
		if (position>0){
			anterior = docalerts.get(position-1);
			lastImg = anterior.getUrlImagenThumb();
		}
		
		// A final copy captured by the Picasso callbacks, which run after getView has returned.
		final ImageView image = viewHolder.imagen;
		if (item.getUrlImagenThumb() != null
				&& !item.getUrlImagenThumb().equals("")) {
			
			if (lastImg == null || lastImg.equals("")) {
				Picasso.with(context).load(item.getUrlImagenThumb()).fit().centerCrop()
						.into(viewHolder.imagen, new Callback() {
								@Override
								public void onSuccess() {
								}
								// A failed download falls back to the row's position-based
								// drawable.
								@Override
								public void onError() {
									//al cargar la imagen:fallo
									setDefaultImagen(image, position);
								}
							});
			} else {
				// e.g. rows 3 and 4 with the same URL: row 4 gets its position-based default
				// instead.
				if (item.getUrlImagenThumb().equals(lastImg)){//misma imagen que la fila anterior => se deja la img por defecto
					setDefaultImagen(viewHolder.imagen, position);
				}else{	
					Picasso.with(context).load(item.getUrlImagenThumb()).fit().centerCrop()
					.into(viewHolder.imagen, new Callback() {
						@Override
						public void onSuccess() {
						}
						@Override
						public void onError() {
							//al cargar la imagen:fallo
							setDefaultImagen(image, position);
						}
					});
				}
			}
		} else {
			setDefaultImagen(viewHolder.imagen, position);
		}
		return row;
	}

	@Override
	public int getCount() {
		return docalerts.size();
	}

	@Override
	public DocAlert getItem(int position) {
		return docalerts.get(position);
	}

	@SuppressWarnings("unused")
	private IDimagen getDefaultImagen(DocAlert docAlert) {
		IDimagen imagen = null;
		try {
			ArrayList<Integer> versionesInvolved = new ArrayList<Integer>();
			ImagenesDataSource datasource = new ImagenesDataSource(context);
			datasource.open();
			imagen = datasource.getIDimagenByIdEspec((int)((Especialidad) docAlert.getEspecialidades().get(0)).getId(), versionesInvolved);
			datasource.close();
		} catch (Exception e1) {
		}
		return imagen;
	}
	
	private void setDefaultImagen(ImageView imagen, int pos) {
		// Row 0 is handled first because 0 is divisible by every divisor below.
		if (pos == 0){
			Picasso.with(context).load(R.drawable.thumb_docalert2).fit().centerCrop().into(imagen);
			return;
		}
		
		// Checks run from 5 down, so the first divisor wins. Row 10 gives thumb_docalert2, row 8
		// gives 3, rows 9 and 6 give 4, and row 2 gives 5. Rows like 7 fall through to the last
		// branch, which every number matches.
		if (pos % 5 ==0){
			Picasso.with(context).load(R.drawable.thumb_docalert2).fit().centerCrop().into(imagen);
		}else if (pos % 4 ==0){
			Picasso.with(context).load(R.drawable.thumb_docalert3).fit().centerCrop().into(imagen);
		}else if (pos % 3 ==0){
			Picasso.with(context).load(R.drawable.thumb_docalert4).fit().centerCrop().into(imagen);
		}else if (pos % 2 ==0){
			Picasso.with(context).load(R.drawable.thumb_docalert5).fit().centerCrop().into(imagen);
		}else if (pos % 1 ==0){
			Picasso.with(context).load(R.drawable.thumb_docalert1).fit().centerCrop().into(imagen);
		}
	}

	/**
	 * Caches a row's child views; stored with setTag and read back when the row is reused.
	 */
	static class ViewHolderItem {
		TextView title;
		TextView content;
		ImageView imagen;
	}

}
