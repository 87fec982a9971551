/*
 * Reads images stored in the semi_media table of the database file whose path comes from
 * DBAdapter.getDBPath. A caller builds the adapter with a Context, calls open() before any query
 * and close() when done, since every query goes through the mDb handle that open() sets.
 * fetchImagenesDeTema first gets the media ids of one content id from fetchIdImagenesDeTema, then
 * queries each id in turn and builds an Imagen from every matching row. findBase64Img returns the
 * stored value of one media row as text.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldedor.android.stwidoctus.idoctussemi.entidades.Imagen;

import java.util.ArrayList;
import java.util.List;

public class BDMediaAdapter {
	
	public final static String DB_TABLA = "semi_media";
	public final static String KEY_ID_MEDIA = "id_media";
	public final static String KEY_MEDIA = "media";
	public final static String KEY_CONTENT_TYPE = "content_type";
	public final static String KEY_CONTENIDO_ID = "contenido_id";
	
	private static final String TAG = "BDMediaAdapter";
	private static final boolean D = false;

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;	
	
	/**
	 * Opens the same file as DBAdapter, but onCreate and onUpgrade are empty, so this helper never
	 * builds or migrates tables and they must already exist in that file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DBAdapter.getDBPath(context), null, DBAdapter.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	/**
	 * Constructor del adaptador
	 * 
	 * @param context
	 *            el contexto del adaptador
	 */
	public BDMediaAdapter(Context context) {
		this.mCtx = context;
	}
	
	/**
	 * Abrimos la BD permitiendo lectura y escritura
	 * 
	 * Si no existe crea la BD
	 * 
	 */
	public BDMediaAdapter open() throws SQLException {
		//Abrimos la BD, obteniendo el Helper 
		if(mDbHelper == null){
			// The helper is made once and kept, so a later open() after close() goes through the
			// same helper.
			mDbHelper = new DatabaseHelper(mCtx);
		}
		//Abrimos la BD
		mDb = mDbHelper.getReadableDatabase();
		mDb.execSQL("PRAGMA foreign_keys = ON");
		return this;
	}

	/**
	 * Cierra la BD (Comprobando si estaba previamente inicializada)
	 * Si el Helper no estaba inicializado, tambi√©n
	 */
	public void close() {
		// If open() was never called there is no helper and nothing is closed.
		if(mDbHelper!= null )
			mDbHelper.close();
	}
	
	/**
	 * Buscamos la imagen correspondiente al id_media, y Obtenemos el valor en Base64, 
	 * dentro de un bloque protegido para si lo convierte a String, o a BLOB (espec√≠fico 
	 * para algunos tipos de imagen.
	 * @param id_media
	 * @return El valor en Base64, cadena vacia si no existe la imagen, o null si no se pudo leer
	 */
	public String findBase64Img(long id_media){
		String where = 	KEY_ID_MEDIA + " = ?";						
		String[] args = { String.valueOf(id_media) };
		String[] columns = {
				KEY_MEDIA
				};
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);	
		// Three results are possible: an empty string when no row matches, null when a row exists
		// but cannot be read, otherwise the column's text.
		String base64 = "";
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			// Reset to null so that a found but unreadable row returns null instead of the empty
			// "not found" string.
			base64 = null;
			try{
				// Reading the column as text can throw when it holds a BLOB; the catch below then
				// retries it as raw bytes.
				base64 = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_MEDIA));
			} catch (Exception e1) {
				try{
					byte[] buffer = mCursor.getBlob(mCursor.getColumnIndexOrThrow(KEY_MEDIA));
					// An empty blob leaves the result null; a non-empty one is decoded as UTF-8
					// text.
					if(buffer.length > 0){
					    base64 = new String(buffer, "UTF-8");
					}
				} catch (Exception e2) {
				}
			}
		}
		if(mCursor != null){
			mCursor.close();
		}
		mCursor = null;
		return base64;
	}	
	
	
	/**
	 * Devuelve un listado con todas las imagenes correspondientes al tema cuyo id se recibe como parametro
	 * @param contenidoId El id del tema perteneciente al contenido
	 * @return
	 */
	public List<Imagen> fetchImagenesDeTema(long contenidoId){
		//Obtenemos los ID de todas las imagenes que pertenecen a ese contenido
		List<Long> listaIds = fetchIdImagenesDeTema(contenidoId);
		
		// Results follow the order of the ids from fetchIdImagenesDeTema; one query runs per id,
		// so N images cost N+1 queries.
		List<Imagen> imagenesTema = new ArrayList<Imagen>();
		String where = 	KEY_ID_MEDIA + " = ?";
		//Lista de campos que obtendremos de la BD
		String[] columns = 
				{ KEY_ID_MEDIA,
				  KEY_MEDIA,
				  KEY_CONTENT_TYPE,
				  KEY_CONTENIDO_ID
				};
		
		Cursor mCursor = null;
		Imagen imagen;
		//Recorremos cada una de las imagenes obtenidas
		for(Long mId : listaIds){
			String[] args = { String.valueOf(mId) };
			mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);			
			if(mCursor != null && mCursor.getCount() > 0){
				mCursor.moveToFirst();
				// Normally one row per id, but every row that matches the id is added.
				while(!mCursor.isAfterLast()){
					try{
						// A row Imagen cannot build from is skipped; moveToNext sits in finally so
						// the loop still advances, otherwise a failing row would repeat forever.
						imagen = new Imagen(mCursor);
						//A√±adimos a la lista
						imagenesTema.add(imagen);
					} catch (Exception e) {
					} finally {
						mCursor.moveToNext();
					}
				}
			}
			if(mCursor != null){
				mCursor.close();
			}
			mCursor = null;
		}

		return imagenesTema;
	}
	
	
	/**
	 * Returns the id_media of every row whose contenido_id equals contenidoId, in the order the
	 * query yields them, or an empty list when none match; a row whose id cannot be read is
	 * skipped.
	 */
	public List<Long> fetchIdImagenesDeTema(long contenidoId){
		String[] columns = 
			{ KEY_ID_MEDIA,
			  KEY_CONTENIDO_ID
			};	
		String where = 	KEY_CONTENIDO_ID + " = ?";
		String[] args = { String.valueOf(contenidoId) };
		Cursor cursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);
		List<Long> idsImagenes = new ArrayList<Long>();

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();			
			while (!cursor.isAfterLast()) {
				try {
					idsImagenes.add(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID_MEDIA)));					
				} catch (Exception e) {
				}				
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return idsImagenes;
	}
	
	
}
