/*
 * Describes the semi_contenido_has_areas_conocimiento link table, which pairs content ids with
 * knowledge area ids. Its public table and column names are what BDAreasConocimientoAdapter uses
 * to build its join. It also has the same open and close pattern as the other adapters, but it
 * runs no queries of its own.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDContenidoHasAreasConocimientoAdapter {
    private final static boolean D = false;
    private final static String TAG = "BDContenidoHasAreasCon";

    /**
     * Changing this name or the key columns below changes the join SQL in
     * BDAreasConocimientoAdapter.
     */
    public final static String DB_TABLA = "semi_contenido_has_areas_conocimiento";

    // id del area de conocimiento
    public static final String KEY_ID_AREA_CONOCIMIENTO = "areas_conocimiento_id_area_conocimiento";
    // id del contenido
    public static final String KEY_ID_CONTENIDO = "contenido_id_contenido";

    // Variables de instancia del adaptador
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;

    /**
     * Constructor de la clase
     *
     * @param ctx contexto en el que se ejecuta la llamada
     */
    public BDContenidoHasAreasConocimientoAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Abre una conexión con la base de datos. Si no existe se crea una nueva instancia
     *
     * @return referencia a si mismo
     * @throws SQLException if the database could be neither opened or created
     */
    public BDContenidoHasAreasConocimientoAdapter open() throws SQLException {
        // The helper is made once and reused by later calls to open.
        if (mDbHelper == null) {
            // Usar un copia de la base de datos de solo lectura si no está creada
            mDbHelper = new DatabaseHelper(mCtx);
        }
        mDb = mDbHelper.getReadableDatabase();
        mDb.execSQL("PRAGMA foreign_keys = ON");
        return this;
    }

    /**
     * Cierra la conexión a la base de datos
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Points at the file from DBAdapter.getDBPath at version 1; onCreate and onUpgrade are empty,
     * so the helper creates no tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DBAdapter.getDBPath(context), null, DBAdapter.DATABASE_VERSION);
        }

        /**
         * @param db database
         */
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
