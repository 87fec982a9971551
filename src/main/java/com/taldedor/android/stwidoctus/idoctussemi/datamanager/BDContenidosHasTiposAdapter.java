/*
 * Holds the table and column names of semi_contenido_has_tipos_contenidos, which links each
 * content to one or more content types. BDContenidosAdapter joins through this table in every
 * search, filters on its type column and, in findContenidos, ranks and limits by it. Besides the
 * constants, the class only has open() and close(), following the same lazily created helper
 * pattern as the other adapters.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Adapter BDContenidosHasTipos.<br>
 * Contiene las constantes de la tabla semi_contenido_has_tipos_contenidos
 *
 */
public class BDContenidosHasTiposAdapter {

    /* Valor para logs */
	private static final String TAG = BDContenidosHasTiposAdapter.class.getSimpleName();
    private static final boolean D = false;
    
    /** Nombre de la tabla */
    public static final String DB_TABLA = "semi_contenido_has_tipos_contenidos";

    /** Nombres de los campos 'semi_contenido_has_tipos_contenidos' */
    public static final String KEY_ID_CONTENIDO = "contenido_id_contenido";
    /**
     * Stores the type id. BDContenidosAdapter compares it with TIPO_CONTENIDO.getId() and, in
     * findContenidos, keeps only values below 5.
     */
    public static final String KEY_ID_TIPO_CONTENIDO = "tipo_contenido";

    // Variable contexto, usada internamente
    private final Context mCtx;

    /**
     * Created on the first open() and reused on later calls; until then, close() does nothing.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Construye un adaptador para BDContenidosHasTipos con el contexto especificado.
     *
     * @param ctx el contexto a usar
     */
    public BDContenidosHasTiposAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Abre la base de datos de contenidos.
     *
     * @return esta (self reference) para encadenar llamadas.
     * @throws SQLException si la base de datos no puede ser abierta
     */
    public BDContenidosHasTiposAdapter open() throws SQLException {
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
            // Version 1 with empty callbacks, so the file at this path must already contain the
            // table.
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
