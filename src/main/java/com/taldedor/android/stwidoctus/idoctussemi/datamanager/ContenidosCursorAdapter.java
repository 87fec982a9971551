package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Shows content rows from a cursor as a title plus a type icon, and provides a fast-scroll index
 * by first letter. initFastSearch runs in the constructor and on every changeCursor, rebuilding
 * secciones and mapIndex so they always describe the current cursor. getSections hands out the
 * letters in the order they first appear, and getPositionForSection turns a chosen letter back
 * into a cursor position.
 */
public class ContenidosCursorAdapter extends CursorAdapter implements SectionIndexer {
	
	private static final String TAG = "ContenidosCursorAdapter";
	private static final boolean D = false;

	/**
	 * Section letters, copied from mapIndex's keys in insertion order.
	 */
	String secciones[];
	/**
	 * Maps an upper-case first letter to the cursor position of the first row starting with it,
	 * because later rows never replace an existing entry; titles "Ana", "Ava", "Beto" give A to 0 and B
	 * to 2.
	 */
	HashMap<String, Integer> mapIndex;
	List<String> contenidos;
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context
	 * @param cursor
	 *            the cursor from which to get the data. The cursor
	 *            should contain the columns titulo and tipo_contenido
	 *            and an _id column.
	 */
	public ContenidosCursorAdapter(Context context, Cursor cursor, int flags) {
		// The flags argument is not used; passing 0 means no automatic requery and no content
		// observer.
		super(context, cursor, 0);
		initFastSearch(cursor);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_contenido, parent, false);
		FontManager.setTipoFuente(view, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
		return view;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final TextView titulo = (TextView) view.findViewById(R.id.tx_contenido);
		titulo.setText(cursor.getString(cursor.getColumnIndexOrThrow("titulo")));
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		int valorTipoContenido = cursor.getInt(cursor.getColumnIndexOrThrow("tipo_contenido"));
		// The icon comes from the TIPO_CONTENIDO matched to the integer tipo_contenido value of
		// the row.
		TIPO_CONTENIDO tipoContenido = TIPO_CONTENIDO.newInstance(valorTipoContenido);
		icon.setImageResource(tipoContenido.getIdIcono());		
	}
	
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		initFastSearch(cursor);		
	}
	
	/**
	 * Recorremos el cursor pasado como parametro para ubicar la primera letra como indice de busqueda r√°pida
	 * @param cursor
	 */
	private void initFastSearch(Cursor cursor) {
		String tituloAux = "";
		String substring = "";
		
				
		mapIndex = new LinkedHashMap<String, Integer>();
		
		if(cursor != null){	
			// The walk leaves the cursor after its last row; CursorAdapter moves it to each row's
			// position itself before binding.
			cursor.moveToFirst();
			while(! cursor.isAfterLast() ){
				tituloAux = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
				substring = tituloAux.substring(0, 1);
				// Upper-casing puts "a" and "A" titles in the same section.
				substring = substring.toUpperCase();
				
				if (!mapIndex.containsKey(substring)) mapIndex.put(substring, cursor.getPosition());
				cursor.moveToNext();
			}
					
			Set<String> sectionLetters = mapIndex.keySet();
			secciones = new String[sectionLetters.size()];
			sectionLetters.toArray(secciones);
			
		} else {
			// A null cursor gives an empty letter array, so getSections still returns a non-null
			// array.
			secciones = new String[0]; 
		}	
		
	}
	
	
	
	

	@Override
	public int getPositionForSection(int sectionIndex) {
		// sectionIndex must lie within secciones, as given out by getSections.
		return mapIndex.get(secciones[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return secciones;
	}
}
