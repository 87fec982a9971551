/*
 * Reads the section tree of each content item from semi_secciones, plus lookups joined with
 * semi_contenido. Use follows the same cycle as the other adapters: build with a Context, call
 * open(), run queries, then close(). Sections form a tree through parent, which holds the
 * id_seccion of the parent row; top-level sections have a null parent and are ordered by orden,
 * and the top-level row at orden 0 carries the authors' HTML and is kept out of the index. Most
 * queries alias id_seccion as _id, the column name Android cursor adapters need. Methods that
 * return a Cursor leave closing it to the caller; all others close their own cursors.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.taldedor.android.stwidoctus.idoctussemi.entidades.NombreSeccionTema;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.Seccion;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.SeccionDB;

import java.util.ArrayList;

public class BDSeccionesAdapter {
	
	public final static String DB_TABLA = "semi_secciones";
	public final static String KEY_ID = "_id";
	public final static String KEY_ID_SECCION = "id_seccion";
	public final static String KEY_PARENT = "parent";
	public final static String KEY_SECCION = "seccion";
	public final static String KEY_CONTENIDO_HTML = "contenido_html";
	public final static String KEY_ID_CONTENIDO = "id_contenido";
	public final static String KEY_TARGET_BLANK = "target_blank";
	public final static String KEY_ORDEN = "orden";
	public final static String KEY_IS_ZOOMABLE = "is_zoomable";
	
	private static final String TAG = "SeccionesAdapter";
	private static final boolean D = false;

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;	
	
	/**
	 * Points at the same file as DBAdapter; onCreate and onUpgrade are empty, so the tables must
	 * already exist in that file.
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
	public BDSeccionesAdapter(Context context) {
		this.mCtx = context;
	}
	
	/**
	 * Abrimos la BD permitiendo lectura y escritura
	 * 
	 * Si no existe crea la BD
	 * 
	 */
	public BDSeccionesAdapter open() throws SQLException {
		//Abrimos la BD, obteniendo el Helper 
		if(mDbHelper == null){
			// Made once and reused by later open() calls.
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
		// Closing the helper also closes the database it returned in open(); with no prior open()
		// nothing happens.
		if(mDbHelper!= null )
			mDbHelper.close();
	}
	
	
	/**
	 * Extraemos el temario de un contenido
	 * @param idContenido El id del tema que contiene las secciones
	 * @return Un ArrayList con el temario del tema
	 */
	public ArrayList<Seccion> findIndiceDelContenido(long idContenido) {
		String[] columns = {
				KEY_ID_SECCION + " AS " + KEY_ID,
				KEY_PARENT,
				KEY_SECCION,
				KEY_CONTENIDO_HTML,
				KEY_ID_CONTENIDO,
				KEY_ORDEN,
				KEY_TARGET_BLANK,
				KEY_IS_ZOOMABLE
				};
		// Picks the visible top-level sections: null parent and orden above 0, which leaves out
		// the authors row at orden 0; results are sorted by orden.
		String where = 	KEY_PARENT + " IS NULL AND " + KEY_ORDEN + " > 0 AND " + KEY_ID_CONTENIDO + " = ?";
		String[] args = { String.valueOf(idContenido) };
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, KEY_ORDEN);
		// When nothing matches, an empty list is returned, never null.
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			ArrayList<Seccion> temario = new ArrayList<Seccion>();

			while(!mCursor.isAfterLast()){
				// Children are not loaded here; each entry gets a null child list.
				SeccionDB seccion= new SeccionDB(mCursor, null);
				temario.add(seccion);
				mCursor.moveToNext();
			}
			
			mCursor.close();
			mCursor = null;
			return temario;
		} else {
			ArrayList<Seccion> temario = new ArrayList<Seccion>();
			if(mCursor != null){
				mCursor.close();
			}				
			mCursor = null;
			return temario;
		}
	}

	
	/** 
	 * Obtenemos las secciones que raiz para un parent seccion
	 * @param idSeccion El id de la seccion de la que queremos obtener los hijos
	 * @return Cursor A List of related Seccions if they exist
	 */
	public Cursor retrieveSeccionChildren(long idSeccion) { 		
		String[] columns = {
				KEY_ID_SECCION + " AS " + KEY_ID,
				KEY_PARENT,
				KEY_SECCION,
				KEY_CONTENIDO_HTML,
				KEY_ID_CONTENIDO,
				KEY_ORDEN,
				KEY_TARGET_BLANK,
				KEY_IS_ZOOMABLE
				};
		// Direct children only, sorted by orden; the cursor comes back open and before its first
		// row, and the caller must close it.
		String where = 	KEY_PARENT + " = ? ";
		String[] args = { String.valueOf(idSeccion) };	
		return mDb.query(DB_TABLA, columns, where, args, null, null, KEY_ORDEN);
	}
	
	
	/**
	 * Dado el id de una secci√≥n devolvemos el id del contenido al que pertenece
	 * @param idSeccion El id de la seccion perteneciente al contenido que queremos buscar
	 * @return El id del contenido al que pertenece la seccion pasada
	 */
	public long findTemaDeSeccion(long idSeccion) {
		String[] columns = {
				KEY_ID_CONTENIDO
				};
		String where = 	KEY_ID_SECCION + " = ? ";
		String[] args = { String.valueOf(idSeccion) };
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);
		// Exactly one matching row is needed; zero rows and several rows both return 0.
		if(mCursor != null && mCursor.getCount() == 1){
			mCursor.moveToFirst();
			long idContenido = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ID_CONTENIDO));
			mCursor.close();
			mCursor = null;
			return idContenido;
		} else {
			if(mCursor != null){
				mCursor.close();
			}				
			mCursor = null;
			return 0;
		}
	}
	
	
	/**
	 * Comprobamos si una seccion determinada tiene 1 o m√°s hijos
	 * @param idSeccion El id de la seccion con la que queremos comprobar
	 * @return Verdadero si tiene hijos, falso si no tiene hijos o ha ocurrido alg√∫n error
	 */
	public boolean hasChildren(long idSeccion){
		String[] columns = {
				KEY_ID_SECCION + " AS " + KEY_ID,
				KEY_PARENT
				};
		String where = KEY_PARENT + " = ? ";
		String[] args = { String.valueOf(idSeccion) };
		// Only the row count matters here; the chosen columns and sort order do not change the
		// answer. With no cursor the result is false.
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, KEY_ORDEN);
		if(mCursor != null){
			if(mCursor.getCount() > 0){
				mCursor.close();
				return true;
			} else {
				mCursor.close();
				return false;					
			}
		}
		return false;			
	}
	
	
	/**
	 * Devolvemos una seccion determinada y sus hijos (en la parte Hijos, 
	 * siempre ser√°n directos al ser preguntados antes, pero si estos 
	 * tuvieran hijos en su campo Hijos se a√±adir√°n a la query).
	 * @param idSeccion El id de la seccion que queremos obtener
	 * @return El objeto seccion completo con todos sus datos y un ArrayList de sus hijos
	 */
	public SeccionDB retrieveSeccion(long idSeccion){		
		// Children are read first so the list can be handed to the SeccionDB of the section
		// itself; each child gets a null child list, so only one level below is loaded.
		Cursor hijos = retrieveSeccionChildren(idSeccion);
		// Stays null, not an empty list, when the section has no children.
		ArrayList<SeccionDB> listaHijos = null;
		if(hijos != null){
			if(hijos.getCount() > 0){ //Tiene hijos
				hijos.moveToFirst();
				listaHijos = new ArrayList<SeccionDB>();
				while(!hijos.isAfterLast()){
					SeccionDB seccion = new SeccionDB(hijos, null);
					listaHijos.add(seccion);
					hijos.moveToNext();
				}
				hijos.close();
				hijos = null;
			} else {
				hijos.close();
			}
		}		
		
		String[] columns = {
				KEY_ID_SECCION + " AS " + KEY_ID,
				KEY_PARENT,
				KEY_SECCION,
				KEY_CONTENIDO_HTML,
				KEY_ID_CONTENIDO,
				KEY_ORDEN,
				KEY_TARGET_BLANK,
				KEY_IS_ZOOMABLE};	
		String where = 	KEY_ID + " = ? ";
		String[] args = { String.valueOf(idSeccion) };
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);
		// Exactly one row must match; otherwise null is returned even if children were found.
		if(mCursor != null && mCursor.getCount() == 1){
			mCursor.moveToFirst();
			SeccionDB seccion = new SeccionDB(mCursor, listaHijos);
			mCursor.close();
			mCursor = null;
			return seccion;
		} else {
			if(mCursor != null){
				mCursor.close();
			}				
			mCursor = null;
			return null;
		}
	}

	
	/**
	 * Extraemos los autores del contenido, que es la secci√≥n oculta en orden 0, que contiene el html de los autores del tema
	 * @param idContenido
	 * @return
	 */
	public String findAutoresDelContenido(long idContenido) {
		String html;
		String[] columns = {
				KEY_CONTENIDO_HTML
				};
		// The authors row is the top-level one with orden 0; if several match, the first returned
		// is used, and an empty string is returned when none exists.
		String where = 	KEY_PARENT + " IS NULL AND " + KEY_ORDEN + " = 0 AND " + KEY_ID_CONTENIDO + " = ?";
		String[] args = { String.valueOf(idContenido) };
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			html = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_CONTENIDO_HTML));
		} else {
			html = "";	
		}
		if(mCursor != null){
			mCursor.close();
		}	
		mCursor = null;
		return html;
	}
	
	/**
	 * Obtenemos el html de un contenido que es Algoritmo o Tabla
	 */
	public String findHtmlAlgoritmoSeccionOTabla(long idContenido) {
		String html;
		String[] columns = {
				KEY_CONTENIDO_HTML
				};
		// Takes the first top-level row of the content; with no ORDER BY the row order is not
		// fixed. Returns an empty string when there is none.
		String where = 	KEY_PARENT + " IS NULL AND " + KEY_ID_CONTENIDO + " = ?";
		String[] args = { String.valueOf(idContenido) };
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			html = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_CONTENIDO_HTML));
		} else {
			html = "";	
		}
		if(mCursor != null){
			mCursor.close();
		}	
		mCursor = null;
		return html;
	}
	
	
	
	
	/**
	 * Obtenemos la entidad en si de algoritmo o seccion o tabla
	 */
	public SeccionDB findEntidadAlgoritmoSeccionOTabla(long idContenido) {
		String[] columns = {
				KEY_ID_SECCION + " AS " + KEY_ID,
				KEY_PARENT,
				KEY_SECCION,
				KEY_CONTENIDO_HTML,
				KEY_ID_CONTENIDO,
				KEY_ORDEN,
				KEY_TARGET_BLANK,
				KEY_IS_ZOOMABLE};	
		String where = 	KEY_PARENT + " IS NULL AND " + KEY_ID_CONTENIDO + " = ?";
		String[] args = { String.valueOf(idContenido) };
		Cursor mCursor = mDb.query(DB_TABLA, columns, where, args, null, null, null);
		// Stays null when the content has no top-level row; the child list passed in is always
		// null.
		SeccionDB seccion = null;
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			seccion = new SeccionDB(mCursor, null);
		}
		if(mCursor != null){
			mCursor.close();
		}	
		mCursor = null;
		return seccion;
	}
	
	
	
	/**
	 * Detectamos en que contenido se encuentra la imagen (sacada de la secci√≥n Media), y devolvemos el id del tema.
	 * @param idMedia
	 * @return El id del tema, o null si no se encuentra
	 */
	public Long findContenidoImagenDeMedia(long idMedia){

		//Comprobamos en que contenido se encuentra la imagen que queremos mostrar
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		// The link searched for in section HTML, built from idMedia; for example idMedia 42 gives
		// the link ending in media/42.
		String acceso_interno = "fendaLorSEMI://media/" + idMedia;
		
		//Generamos la query
		sqLiteQueryBuilder.setTables(BDSeccionesAdapter.DB_TABLA + 								     
								" INNER JOIN semi_contenido" +
								" ON " + BDSeccionesAdapter.DB_TABLA + "." + BDSeccionesAdapter.KEY_ID_CONTENIDO + 
								" = semi_contenido.id_contenido" +
								" INNER JOIN semi_contenido_has_tipos_contenidos" +
								" ON semi_contenido.id_contenido" + 
								" = semi_contenido_has_tipos_contenidos.contenido_id_contenido");
		


		String[] columns = {
				BDSeccionesAdapter.DB_TABLA + "." + BDSeccionesAdapter.KEY_ID_CONTENIDO
				};
		
		// Keeps content whose type row has tipo_contenido 6 and whose section HTML contains the
		// link anywhere, through the % wildcards on both sides of the argument.
		String where = 	"semi_contenido_has_tipos_contenidos.tipo_contenido = 6" + 
								" AND " + BDSeccionesAdapter.DB_TABLA + "." + BDSeccionesAdapter.KEY_CONTENIDO_HTML + " LIKE ?";
		String[] args = { "%" + acceso_interno + "%" };	

		Cursor mCursor = sqLiteQueryBuilder.query(mDb, columns, where, args, null, null, null);
		
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			Long idContenido = mCursor.getLong(mCursor.getColumnIndexOrThrow(BDSeccionesAdapter.DB_TABLA + "." + BDSeccionesAdapter.KEY_ID_CONTENIDO));
			mCursor.close();
			mCursor = null;
			return idContenido;
		} else {
			if(mCursor != null){
				mCursor.close();
			}
			mCursor = null;
			// Null rather than 0 marks "not found", which is why the return type is the boxed
			// Long.
			return null;
		}						
	  }	
	

	
	/**
	 * Obtenemos los datos de la seccion dado un id_Contenido. De vuelta esa seccion tendra 
	 * 0 o mas filas dependiendo de cuantas subsecciones tenga. En el parent aparece el 
	 * id_Seccion relacionado (que nos sirve como seccion primaria (si en id_Seccion es 
	 * la misma, es esa la primaria)).
	 * @param idContenido Es el id del contenido del que estamos buscando sus secciones
	 * @return
	 */
	public Cursor retrieveSeccionesDelTema(long idContenido) { 		
		String[] columns = {
				KEY_ID_SECCION + " AS " + KEY_ID,
				KEY_PARENT,
				KEY_SECCION,
				KEY_CONTENIDO_HTML,
				KEY_ID_CONTENIDO,
				KEY_ORDEN
				};		
		// Returns every section of the content, both top-level and nested, sorted only by orden;
		// target_blank and is_zoomable are not included, and the caller must close the cursor.
		String where = 	KEY_ID_CONTENIDO + " = ? ";
		String[] args = {String.valueOf(idContenido)};
		return mDb.query(DB_TABLA, columns, where, args, null, null, KEY_ORDEN);
	}
		
	/**
	 * Obtenemos el nombre del tema y de la Seccion asociados a la seccion que pasamos como par√°metro
	 * @param idSeccion
	 * @return null en caso de error
	 */
	public NombreSeccionTema retrieveNombreSeccionTema(long idSeccion){
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		
		//Generamos la query
		sqLiteQueryBuilder.setTables(BDSeccionesAdapter.DB_TABLA +
								" INNER JOIN semi_contenido" +
								" ON " + BDSeccionesAdapter.DB_TABLA + "." + BDSeccionesAdapter.KEY_ID_CONTENIDO + 
								" = semi_contenido.id_contenido"
								);

		// The aliases NSeccion and NTema are the column names read back from the cursor below.
		String[] columns = { BDSeccionesAdapter.DB_TABLA + "." + BDSeccionesAdapter.KEY_SECCION + " AS NSeccion",
							 "semi_contenido.titulo AS NTema"
				};
		
		String where = 	BDSeccionesAdapter.DB_TABLA + "." + BDSeccionesAdapter.KEY_ID_SECCION + " = ?";	
		String[] args = {String.valueOf(idSeccion)};
		Cursor mCursor = sqLiteQueryBuilder.query(mDb, columns, where, args, null, null, null);
		
		// Uses the first matching row; returns null when the section is not found.
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();			
			String NSeccion = mCursor.getString(mCursor.getColumnIndexOrThrow("NSeccion"));
			String NTema = mCursor.getString(mCursor.getColumnIndexOrThrow("NTema"));
			NombreSeccionTema nst = new NombreSeccionTema(NSeccion, NTema);
			mCursor.close();
			mCursor = null;
			return nst;
		} else {
			if(mCursor != null){
				mCursor.close();
			}
			mCursor = null;
			return null;
		}
	}

}
