/*
 * Queries knowledge areas (semi_areas_conocimiento) from a database file that already exists. It
 * can list every area, list the areas linked to content of one TIPO_CONTENIDO, or look up one
 * area's name by id. The cursor queries rename the primary key to _id so their results can feed a
 * CursorAdapter such as AreasConocimientoCursorAdapter. Callers must call open before any find
 * method and close when done; the cursors stay valid only until close.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

public class BDAreasConocimientoAdapter {
    private final static boolean D = false;
    private final static String TAG = "BDAreasConAdapter";

    public final static String DB_TABLA = "semi_areas_conocimiento";

    // id
    public static final String KEY_ID_AREA_CONOCIMIENTO = "id_area_conocimiento";
    // nombre del area de conocimiento
    public static final String KEY_AREA_CONOCIMIENTO = "area_conocimiento";
    // nombre ALIAS del campo indicado como índice primario (obligatorio en las tablas con IDs para CursorAdapters)
    public static final String KEY_ALIAS_ID = "_id";

    // Variables de instancia del adaptador
    private DatabaseHelper mDbHelper;
    /**
     * Null until open runs; every find method uses this field directly.
     */
    private SQLiteDatabase mDb;
    private final Context mCtx;

    /**
     * Contructor de estta clase
     *
     * @param ctx contexto en el que se ejecuta la llamada
     */
    public BDAreasConocimientoAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Abre la conexión a la base de datos o si no existe, se crea una nueva instancia
     *
     * @return referencia a si misma
     * @throws SQLException si la base de datos no se abre o se crea
     */
    public BDAreasConocimientoAdapter open() throws SQLException {
        // The helper is built once and reused across calls to open.
        if (mDbHelper == null) {
            // Usar un copia de la base de datos de solo lectura si no está creada
            mDbHelper = new DatabaseHelper(mCtx);
        }
        mDb = mDbHelper.getReadableDatabase();
        // foreign_keys is a setting per connection, so it is applied again each time a connection
        // is opened.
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
     * Devuelve todas las áreas de conocimiento para un tipo de contenido dado
     *
     * @param tipoContenido tipo de contenido do se buscan las áreas de conocimiento
     * @return Cursor con el conjunto de resultados de la query.
     */
    public Cursor findAreasDeConocimientoDeTipo(TIPO_CONTENIDO tipoContenido) {
        // Joins content to its type links and to its area links, then to the areas themselves, so
        // each result row pairs a content type with an area that the same content belongs to.
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        String tables = "semi_contenido" + " INNER JOIN " +
                "semi_contenido_has_tipos_contenidos" + " ON " +
                "semi_contenido" + "." + "id_contenido" + " = " +
                "semi_contenido_has_tipos_contenidos" + "." + "contenido_id_contenido" + " INNER JOIN " +
                BDContenidoHasAreasConocimientoAdapter.DB_TABLA + " ON " +
                "semi_contenido" + "." + "id_contenido" + " = " +
                BDContenidoHasAreasConocimientoAdapter.DB_TABLA + "." + BDContenidoHasAreasConocimientoAdapter.KEY_ID_CONTENIDO + " INNER JOIN " +
                BDAreasConocimientoAdapter.DB_TABLA + " ON " +
                BDContenidoHasAreasConocimientoAdapter.DB_TABLA + "." + BDContenidoHasAreasConocimientoAdapter.KEY_ID_AREA_CONOCIMIENTO + " = " +
                BDAreasConocimientoAdapter.DB_TABLA + "." + BDAreasConocimientoAdapter.KEY_ID_AREA_CONOCIMIENTO;

        sqb.setTables(tables);
        // One area linked to several pieces of content of the same type would appear once per
        // piece; DISTINCT leaves one row per area.
        sqb.setDistinct(true);

        String[] projection = new String[]{
                BDAreasConocimientoAdapter.DB_TABLA + "." + BDAreasConocimientoAdapter.KEY_ID_AREA_CONOCIMIENTO + " AS " + KEY_ALIAS_ID,
                BDAreasConocimientoAdapter.DB_TABLA + "." + BDAreasConocimientoAdapter.KEY_AREA_CONOCIMIENTO
        };
        String selection = "semi_contenido_has_tipos_contenidos" + "." + "tipo_contenido" + " = ?";
        // The enum's getId value is passed as a bound argument, never as part of the SQL string.
        String[] selectionArgs = {String.valueOf(tipoContenido.getId())};

        // Sorting by the bare area_conocimiento works because only the areas table in the join
        // selects that column.
        return sqb.query(
                mDb,                    // instancia de la base de datos
                projection,             // columnas a devolver (SELECT)
                selection,              // columnas para la cláusula WHERE
                selectionArgs,          // valores para la cláusula WHERE
                null,             // don't group the rows
                null,                   // don't filter by row groups
                KEY_AREA_CONOCIMIENTO + " ASC" // orden
        );
    }

    /**
     * Devuelve todas las áreas de conocimiento
     *
     * @return Cursor con el conjunto de resultados de la query.
     */
    public Cursor findAreasDeConocimiento() {
        // Aliasing the id to _id is what lets this cursor back a CursorAdapter.
        String[] projection = new String[]{BDAreasConocimientoAdapter.DB_TABLA + "." + BDAreasConocimientoAdapter.KEY_ID_AREA_CONOCIMIENTO + " AS " + KEY_ALIAS_ID,
                BDAreasConocimientoAdapter.DB_TABLA + "." + BDAreasConocimientoAdapter.KEY_AREA_CONOCIMIENTO};
        String sortOrder = KEY_AREA_CONOCIMIENTO + " ASC";

        return mDb.query(BDAreasConocimientoAdapter.DB_TABLA, projection, null, null, null, null, sortOrder);
    }

    /**
     * Obtiene el nombre del area de conocimiento a partir de su id
     *
     * @param id_area_conocimiento index del area de conocimiento a buscar
     * @return el nombre del area de conocimiento correspondiente al id enviado, sin no hay resultados, null
     */
    public String findAreaDeConocimiento(long id_area_conocimiento)
    {
        String areaConocimiento = null;
        String[] projection = new String[]{BDAreasConocimientoAdapter.DB_TABLA + "." + BDAreasConocimientoAdapter.KEY_AREA_CONOCIMIENTO};
        String selection = BDAreasConocimientoAdapter.DB_TABLA + "." + BDAreasConocimientoAdapter.KEY_ID_AREA_CONOCIMIENTO + " = ?";
        String[] selectionArgs = {String.valueOf(id_area_conocimiento)};

        // An id that matches no row gives an empty cursor, handled below.
        Cursor cursor = mDb.query(BDAreasConocimientoAdapter.DB_TABLA, projection, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A row whose name is NULL also returns null, so callers cannot tell it apart from a
            // missing id.
            if (!cursor.isNull(cursor.getColumnIndexOrThrow(KEY_AREA_CONOCIMIENTO)))
                areaConocimiento = cursor.getString(cursor.getColumnIndexOrThrow(KEY_AREA_CONOCIMIENTO));
            cursor.close();
        }
        else
        {
            if(cursor != null)
                cursor.close();
            areaConocimiento = null;
        }

        return areaConocimiento;
    }


    /**
     * Opens the file at DBAdapter.getDBPath at version 1; onCreate and onUpgrade do nothing, so
     * the tables must already be in that file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context _ctx) {
            super(_ctx, DBAdapter.getDBPath(_ctx), null, DBAdapter.DATABASE_VERSION);
        }

        /**
         * @param db base de datos
         */
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
