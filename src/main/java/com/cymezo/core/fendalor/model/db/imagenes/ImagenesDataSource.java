/*
 * Stores images and their links to specialties in a local database, and reads them back for
 * display. An image row lives in imagenes, and each specialty it belongs to is one row in
 * especialidad_has_imagen. storeImagen inserts or updates the image and then rewrites its links
 * through saveEspecsImagen. Every read goes through cursorToImagen, which runs one extra query per
 * image to fill in its specialty list. The random queries let callers show images of a specialty
 * in varying order, or pick one not yet shown.
 */
package com.cymezo.core.fendalor.model.db.imagenes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.imagenes.IDimagen;

import java.util.ArrayList;

public class ImagenesDataSource extends FendalorLocalDataSource {
	private static final String TAG = "ImagenesDataSource";
	
	public ImagenesDataSource(Context context) {
		super(context);
	}
	
	/**
	 * Inserts or updates by image id: it first looks the id up, then takes the insert path or the
	 * update path, and returns true only when the row write succeeded.
	 */
	public boolean storeImagen(IDimagen imagen){
		try {
			int id = imagen.getId();
			
			IDimagen imagenDB = getImagenById(id);
			if (imagenDB == null){
				ContentValues values = new ContentValues();
				values.put("id", imagen.getId());
				values.put("url", imagen.getUrl());
				values.put("formato", imagen.getFormato());
				
				// When the insert is ignored or fails, -1 comes back and no specialty links are
				// written.
				long insertId = database.insertWithOnConflict("imagenes", null, values,SQLiteDatabase.CONFLICT_IGNORE);
				
				if(insertId != -1){
					saveEspecsImagen(imagen);
					return true;
				}else{
					LogFendalor.d(TAG, "Imagen NO insertada en base de datos");
					return false;
				}
			}else{
				ContentValues values = new ContentValues();
				values.put("url", imagen.getUrl());
				values.put("formato", imagen.getFormato());
				
				long insertId = database.update("imagenes", values , "id = "+imagen.getId() , null);
				
				if(insertId != -1){
					// Old links are deleted before the current list is saved, so a specialty
					// dropped from the image no longer points to it.
					database.delete("especialidad_has_imagen", "id_imagen = "+imagen.getId(), null);
					saveEspecsImagen(imagen);
					return true;
				}else{
					LogFendalor.d(TAG, "Imagen NO insertada en base de datos");
					return false;
				}
			}
		} catch (Exception e) {
			LogFendalor.e(TAG, "Error en imagenes",e);
			return false;
		}
	}
	
	/**
	 * Writes one link row per specialty of the image; a conflicting row is skipped instead of
	 * aborting, and an exception stops the loop with earlier rows kept.
	 */
	public void saveEspecsImagen(IDimagen imagen){
		try {
			for (int i = 0; i < imagen.getEspecialidads().size(); i++) {
				ContentValues values = new ContentValues();
				values.put("id_imagen", imagen.getId());
				values.put("id_especialidad", imagen.getEspecialidads().get(i).getId());
				
				database.insertWithOnConflict("especialidad_has_imagen", null, values,SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			LogFendalor.e(TAG, "Error en imagenes",e);
		}
	}
	
	/**
	 * Obtiene una imagen de la base de datos
	 * @param idImagen
	 * @return IDimagen
	 */
	public IDimagen getImagenById(int idImagen){

		String strQuery = "SELECT * FROM imagenes WHERE id = " + idImagen;

		IDimagen imagen = null;

		try {

			// Returns the last matching row, or null when none exists or the query fails.
			Cursor c = database.rawQuery(strQuery, null);
			
			c.moveToFirst();

			while (!c.isAfterLast()){
				imagen = cursorToImagen(c);
				c.moveToNext();
			}

			c.close();
		} catch (Exception e) {
			LogFendalor.e(TAG, "No hay imagen", e);
			imagen = null;
		}

		return imagen;
	}
	
	/**
	 * The returned Especialidad objects carry only their id, since only id_especialidad is
	 * selected.
	 */
	public ArrayList<Especialidad> getEspecImagenById(int idImagen){
		ArrayList<Especialidad> especialdades = new ArrayList<Especialidad>();
		String strQuery = "SELECT id_especialidad FROM especialidad_has_imagen WHERE id_imagen = " + idImagen;

		try {

			Cursor c = database.rawQuery(strQuery, null);
			
			c.moveToFirst();

			while (!c.isAfterLast()){
				Especialidad espec = cursorToEspecialidad(c);
				especialdades.add(espec);
				c.moveToNext();
			}

			c.close();
		} catch (Exception e) {
			LogFendalor.e(TAG, "No hay especialidad", e);
		}
		
		return especialdades;
	}
	
	/**
	 * Obtiene el listado de imagenes que coincidan con la especialidad
	 * @param idEsp
	 * @return ArrayList<IDimagen>
	 */
	public ArrayList<IDimagen> getIDimagenesByIdEspec(int idEsp){
		ArrayList<IDimagen> imagenes = new ArrayList<IDimagen>();
		// ORDER BY random() gives a different order on each call for the same specialty.
		String strQuery = "SELECT * FROM imagenes WHERE id IN (" +
				" SELECT id_imagen FROM especialidad_has_imagen WHERE id_especialidad = "+idEsp+" ) ORDER BY random()";

		try {

			Cursor c = database.rawQuery(strQuery, null);
			
			c.moveToFirst();

			while (!c.isAfterLast()){
				IDimagen imagen = cursorToImagen(c);
				imagenes.add(imagen);
				c.moveToNext();
			}

			c.close();
		} catch (Exception e) {
			LogFendalor.e(TAG, "No hay especialidad", e);
		}
		
		return imagenes;
	}
	/**
	 * Obtiene la imagen que coincida con la especialidad solicitada sin considerar las imagenes ya mostradas
	 * @param idEsp
	 * @param idImagenesReproducidas
	 * @return IDimagen
	 */
	public IDimagen getIDimagenByIdEspec(int idEsp, ArrayList<Integer> idImagenesReproducidas){
		// The inner query picks one random linked image id; the outer one loads that image.
		String strQuery = "SELECT * FROM imagenes" +
						" WHERE id = ( " +
						" SELECT id_imagen FROM especialidad_has_imagen WHERE id_especialidad = "+idEsp+" ORDER BY random() limit 1)";
		
		// An empty list keeps the unfiltered query. For [3, 7] ids becomes "( 3, 7)", and the
		// inner query adds id_imagen NOT IN ( 3, 7). The list must not be null, since size() is
		// called outside the try.
		if (idImagenesReproducidas.size() > 0){
			String ids = "( ";
			for (int i = 0; i < idImagenesReproducidas.size(); i++) {
				if (i == 0)
					ids += String.valueOf(idImagenesReproducidas.get(i));
				else
					ids += ", "+String.valueOf(idImagenesReproducidas.get(i));
			}
			ids += ")";
			
			strQuery = "SELECT * FROM imagenes" +
						" WHERE id = ( " +
						" SELECT id_imagen FROM especialidad_has_imagen WHERE id_especialidad = "+idEsp+" AND id_imagen NOT IN "+ids+" ORDER BY random() limit 1)";
		}
		
		// If every linked image is excluded, the inner query yields no id, nothing matches, and
		// null is returned.
		IDimagen imagen = null;
		try {

			Cursor c = database.rawQuery(strQuery, null);
			
			c.moveToFirst();

			while (!c.isAfterLast()){
				imagen = cursorToImagen(c);
				c.moveToNext();
			}

			c.close();
		} catch (Exception e) {
			LogFendalor.e(TAG, "No hay especialidad", e);
		}
		
		return imagen;
	}
	
	
	private IDimagen cursorToImagen(Cursor cursor){
		IDimagen imagen = new IDimagen();
		imagen.setId(cursor.getInt(cursor.getColumnIndex("id")));
		imagen.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		imagen.setFormato(cursor.getString(cursor.getColumnIndex("formato")));
		// Runs a second query for each image row, so loading n images costs n extra queries.
		imagen.setEspecialidads(getEspecImagenById(cursor.getInt(cursor.getColumnIndex("id"))));
		return imagen;
	}
	
	/**
	 * Builds an id-only specialty from the link table's id_especialidad column; other fields stay
	 * at their defaults.
	 */
	private Especialidad cursorToEspecialidad(Cursor c){
		Especialidad espec = new Especialidad();
		espec.setId(c.getInt(c.getColumnIndex("id_especialidad")));
		return espec;
	}

}
