/*
 * Reads the abbreviations linked to one content by joining the semi_contenido_has_abreviaturas
 * link table to semi_abreviaturas. findAbreviaturasDeContenido returns an open cursor and needs
 * open() to have been called first. fetchAbreviaturasDeContenido wraps it: it opens the database
 * itself, copies each row into an Abreviatura and closes again. The helper is created once on the
 * first open() and reused afterwards.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.taldedor.android.stwidoctus.idoctussemi.entidades.Abreviatura;

import java.util.ArrayList;

/**
 * Adapter BDContenidosHasAbreviaturas.<br>
 * Contiene las constantes de la tabla semi_contenido_has_abreviaturas y asi como métodos para realizar operaciones sobre la misma
 *
 */
public class BDContenidosHasAbreviaturasAdapter {

    /* Valor para logs */
	private static final String TAG = "BDContenidosHasAbrAdp";
    /**
     * Constant false; it only guards optional debug logging.
     */
    private static final boolean D = false;

    // Constantes para el uso con Cursor
    public static final String KEY_ALIAS_ID = "_id";

    /** Nombre de la tabla */
    public static final String DB_TABLA = "semi_contenido_has_abreviaturas";

    /** Nombres de los campos 'semi_contenido_has_abreviaturas' */
    public static final String KEY_ID_CONTENIDO = "contenido_id_contenido";
    public static final String KEY_ID_ABREVIATURAS = "abreviaturas_id_abreviatura";
    
    // Variable contexto, usada internamente
    private final Context mCtx;

    /**
     * Created on the first open() and reused; closing it also closes the connection held in mDb.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Construye un adaptador para BDContenidosHasAbreviaturas con el contexto especificado.
     *
     * @param ctx el contexto a usar
     */
    public BDContenidosHasAbreviaturasAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Abre la base de datos de contenidos.
     *
     * @return esta (self reference) para encadenar llamadas.
     * @throws SQLException si la base de datos no puede ser abierta
     */
    public BDContenidosHasAbreviaturasAdapter open() throws SQLException {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        mDb = mDbHelper.getReadableDatabase();
        // SQLite keeps this setting per connection, so it is reissued each time the database is
        // opened.
        mDb.execSQL("PRAGMA foreign_keys = ON");
        return this;
    }

    /**
     * Cierra la base de datos.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }
    
    /**
     * Devuelve la lista de abreviaturas del contenido con el id indicado<br>
     * Hace uso de {@link #findAbreviaturasDeContenido(long)}
     *
     * @param idContenido_abreviaturas to fetch
     * @return ArrayList<Abreviatura>
     */
    public ArrayList<Abreviatura> fetchAbreviaturasDeContenido(long idContenido_abreviaturas) {

    	// An empty list, never null, is returned when the content has no abbreviations.
    	ArrayList<Abreviatura> abreviaturasDevueltas = new ArrayList<Abreviatura>();
    	
		/* Debido a que usamos el metodo que genera el cursor, tendremos que controlar manualmente la apertura y cierre de la BD */
		open();

		// open() runs just before this call and close() runs at the end whatever the caller's
		// state, so an adapter the caller had already opened is closed when this method returns.
		Cursor mCursor = findAbreviaturasDeContenido(idContenido_abreviaturas);

		if (mCursor != null && mCursor.getCount()>0) {

			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {

				// A NULL abreviatura or desarrollo is stored as an empty string.
				String abreviatura = mCursor.isNull(mCursor.getColumnIndexOrThrow("abreviatura")) ? "" : mCursor.getString(mCursor.getColumnIndexOrThrow("abreviatura"));
				String desarrollo = mCursor.isNull(mCursor.getColumnIndexOrThrow("desarrollo")) ? "" : mCursor.getString(mCursor.getColumnIndexOrThrow("desarrollo"));
				
				abreviaturasDevueltas.add(new Abreviatura(abreviatura, desarrollo));

				mCursor.moveToNext();

			}
			
			mCursor.close();
			mCursor = null;
		} else {
        	// Cerramos el cursor por si no tiene nada
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}

		close();
		
		return abreviaturasDevueltas;
    }

    /**
     * Devuelve un Cursor sobre las abreviaturas del contenido con el id indicado<br>
     *
     * <b>Importante</b>: este metodo no abre/cierra el acceso a la base de datos, es responsabilidad del código externo hacerlo antes y después respectivamente
     * @param idContenido_abreviaturas to fetch
     * @return Cursor
     */
    public Cursor findAbreviaturasDeContenido(long idContenido_abreviaturas) {
    	
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// Inner join, so link rows whose abbreviation id has no matching semi_abreviaturas row are
		// left out.
		queryBuilder.setTables(DB_TABLA+" INNER JOIN "+"semi_abreviaturas"+" ON "+DB_TABLA+"."+KEY_ID_ABREVIATURAS+" = "+"semi_abreviaturas"+"."+"id_abreviatura");
		queryBuilder.setDistinct(true);

		// The abbreviation id is aliased to _id; setDistinct drops repeated links of the same
		// abbreviation to this content.
		String[] columnas = new String[] { 
				"semi_abreviaturas"+"."+"id_abreviatura" + " AS " + KEY_ALIAS_ID,
				"semi_abreviaturas"+"."+"abreviatura", 
				"semi_abreviaturas"+"."+"desarrollo"};

		String where = DB_TABLA + "." + BDContenidosHasAbreviaturasAdapter.KEY_ID_CONTENIDO + " =?";

		String[] args = new String[] { String.valueOf(idContenido_abreviaturas) };
		
		// Rows are sorted alphabetically by abbreviation text.
		String tituloOrden = "semi_abreviaturas"+"."+"abreviatura" + " ASC";

		return queryBuilder.query(mDb, columnas, where, args, null, null, tituloOrden);
    }

    /* Helper que gestiona la Base de Datos usada por DBAdapter */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Uses version 1 with empty onCreate and onUpgrade, so the joined tables must already
            // exist in the file at that path.
            super(context, DBAdapter.getDBPath(context), null, DBAdapter.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
	        	
        	// No hacemos nada
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	
        	// No hacemos nada
            
        }
    }

}
