/*
 * Holds the table and column names of semi_contenido_has_etiquetas, the link between contents and
 * tags. BDContenidosAdapter concatenates these names into the LEFT OUTER JOIN clauses of its text
 * searches. The class has no query methods. open() and close() follow the shared pattern: a lazily
 * created helper on the file from DBAdapter.getDBPath, with foreign keys enabled on each
 * connection.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Adapter BDContenidosHasEtiquetas.<br>
 * Contiene las constantes de la tabla semi_contenido_has_etiquetas
 *
 */
public class BDContenidosHasEtiquetasAdapter {

    /* Valor para logs */
	private static final String TAG = BDContenidosHasEtiquetasAdapter.class.getSimpleName();
    private static final boolean D = false;

    /** Nombre de la tabla */
    public static final String DB_TABLA = "semi_contenido_has_etiquetas";

    /** Nombres de los campos 'semi_contenido_has_etiquetas' */
    public static final String KEY_ID_CONTENIDO = "contenido_id_contenido";
    /**
     * Joined against BDEtiquetasAdapter.KEY_ID_ETIQUETAS to reach the tag text.
     */
    public static final String KEY_ID_ETIQUETAS = "etiquetas_id_etiquetas";

    // Variable contexto, usada internamente
    private final Context mCtx;

    /**
     * Created on the first open() and reused on later calls; until then, close() does nothing.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Construye un adaptador para BDContenidosHasEtiquetas con el contexto especificado.
     *
     * @param ctx el contexto a usar
     */
    public BDContenidosHasEtiquetasAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Abre la base de datos de contenidos.
     *
     * @return esta (self reference) para encadenar llamadas.
     * @throws SQLException si la base de datos no puede ser abierta
     */
    public BDContenidosHasEtiquetasAdapter open() throws SQLException {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        mDb = mDbHelper.getReadableDatabase();
        // Foreign-key enforcement is a per-connection SQLite setting, so it is reissued on every
        // open.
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
            // Version 1 with an empty onCreate, so the table must already exist in that file.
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
