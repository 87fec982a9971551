/*
 * Holds the table and column names of semi_etiquetas, where the tag text lives.
 * BDContenidosAdapter left-joins this table through semi_contenido_has_etiquetas so its searches
 * can match contents by tag. The class has no queries of its own; open() and close() use the same
 * lazily created helper on the shared database file as the other adapters.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Adapter BDEtiquetas.<br>
 * Contiene las constantes de la tabla semi_etiquetas
 *
 */
public class BDEtiquetasAdapter {

    /* Valor para logs */
	private static final String TAG = BDEtiquetasAdapter.class.getSimpleName();
    private static final boolean D = false;

    /** Nombre de la tabla */
    public static final String DB_TABLA = "semi_etiquetas";

    /** Nombres de los campos 'semi_etiquetas' */
    public static final String KEY_ID_ETIQUETAS = "id_etiquetas";
    /**
     * Matched with LIKE against the accent-stripped %text% pattern; unlike the title, no
     * normalized copy of this column is used.
     */
    public static final String KEY_ETIQUETA = "etiqueta";

    // Variable contexto, usada internamente
    private final Context mCtx;

    /**
     * Created on the first open() and reused on later calls; until then, close() does nothing.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    /**
     * Construye un adaptador para BDEtiquetas con el contexto especificado.
     *
     * @param ctx el contexto a usar
     */
    public BDEtiquetasAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Abre la base de datos de contenidos.
     *
     * @return esta (self reference) para encadenar llamadas.
     * @throws SQLException si la base de datos no puede ser abierta
     */
    public BDEtiquetasAdapter open() throws SQLException {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        mDb = mDbHelper.getReadableDatabase();
        // Reissued on every open because SQLite keeps this setting per connection.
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

    /* Helper que gestiona la Base de Datos usada por DBAdapter */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1 with empty callbacks, so the table must already exist in the file at this
            // path.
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
