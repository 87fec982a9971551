/*
 * Reads bibliography entries (semi_bibliografia) from a database file that already exists, each
 * one tied to a content item by contenido_id. After open, a caller can fetch one entry by id,
 * fetch all entries for a content item in orden sequence, or only check whether any exist. Both
 * fetch methods build ItemBibliografia objects straight from the cursor row, so the projections
 * keep the same columns, with the id renamed to _id. The methods use mDb without opening it, so
 * open must run first and close must run last.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldedor.android.stwidoctus.idoctussemi.entidades.ItemBibliografia;

import java.util.ArrayList;

public class BDBibliografiaAdapter {
    private final static boolean D = false;
    private final static String TAG = "BibliografiaAdapter";

    public final static String DB_TABLA = "semi_bibliografia";

    // id de la bibliografia
    public static final String KEY_ID_BIBLIOGRAFIA = "id_bibliografia";
    // Nombre con el que se alias el id
    public static final String KEY_ID = "_id";
    // anchor de la bibliografia
    public static final String KEY_ANCHOR = "anchor";
    // id del contenido al que pertenece la bibliografia
    public static final String KEY_ID_CONTENIDO = "contenido_id";
    // Link al recurso bibliografico
    public static final String KEY_URL = "url";
    // Orden en el que aparecen en el texto
    public static final String KEY_ORDEN = "orden";

    // Variables de instancia del adaptador
    private DatabaseHelper mDbHelper;
    /**
     * Assigned only in open; the query methods rely on it being set.
     */
    private SQLiteDatabase mDb;
    private final Context mCtx;

    /**
     * Contructor de la tabla
     *
     * @param ctx contexto en el que se ejecuta la llamada
     */
    public BDBibliografiaAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the output database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public BDBibliografiaAdapter open() throws SQLException {
        // Reuses one helper, so calling open again only fetches the connection again.
        if (mDbHelper == null) {
            // Usar un copia de la base de datos de solo lectura si no está creada
            mDbHelper = new DatabaseHelper(mCtx);
        }
        mDb = mDbHelper.getReadableDatabase();
        // Runs on every open because SQLite turns foreign-key checks on for each connection.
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
     * Obtiene de la base de datos un elemento de bibliografia según el id del mismo
     *
     * @param id_Bibliografia
     * @return un objeto bibliografía si se ha encontrado el item o
     * nulo si el cursor no tiene resultados
     */
    public ItemBibliografia retrieveItem(long id_Bibliografia)
    {
        ItemBibliografia itemBib;
        Cursor cursorBib;

        // This column set must match what the ItemBibliografia constructor reads from the cursor;
        // retrieveItems uses the same list.
        String[] projection = new String[]{
                KEY_ID_BIBLIOGRAFIA + " AS " + KEY_ID,
                KEY_ANCHOR,
                KEY_ID_CONTENIDO,
                KEY_URL,
                KEY_ORDEN
        };

        // The WHERE clause names the _id alias defined in the projection above.
        String selection = KEY_ID + " = ? ";
        String[] selectionArgs = {String.valueOf(id_Bibliografia)};
        cursorBib = mDb.query(
                DB_TABLA,           // tabla
                projection,         // columnas
                selection,          // selection (WHERE)
                selectionArgs,      // selectionArgs
                null,               // groupBy
                null,               // having
                null                // orderBy
        );
        // An entry is returned only when exactly one row matches; zero rows, or more than one,
        // give null.
        if (cursorBib != null && cursorBib.getCount() == 1) {
            cursorBib.moveToFirst();
            // The constructor reads the row the cursor points at, so moveToFirst must run first.
            itemBib = new ItemBibliografia(cursorBib);
            cursorBib.close();
        }
        else {
            if (cursorBib != null)
                cursorBib.close();
            itemBib = null;
        }

        return itemBib;
    }

    /**
     * Obtiene todos los elementos de bibliografia que cumplan el idContenido
     *
     * @param idContenido que cumplen las reglas
     * @return la lista de elementos de bibliografía encontrados o
     * nulo si el cursor no tiene resultados
     */
    public ArrayList<ItemBibliografia> retrieveItems(long idContenido)
    {
        ArrayList<ItemBibliografia> listaBib = new ArrayList<>();
        Cursor cursorBib;
        String selection;
        String[] projection = new String[]{
                KEY_ID_BIBLIOGRAFIA + " AS " + KEY_ID,
                KEY_ANCHOR,
                KEY_ID_CONTENIDO,
                KEY_URL,
                KEY_ORDEN
        };
        // Rows come back sorted by orden, so the list follows the order in which the entries
        // appear in the text.
        selection = KEY_ID_CONTENIDO + " = ? ";
        String[] selectionArgs = {String.valueOf(idContenido)};
        cursorBib = mDb.query(
                DB_TABLA,            // tabla
                projection,             // columnas
                selection,              // selection (WHERE)
                selectionArgs,          // selectionArgs
                null,                   // groupBy
                null,                   // having
                KEY_ORDEN               // orderBy
        );

        // With no matches, the result is null rather than an empty list, so callers must check for
        // null before iterating.
        if (cursorBib != null && cursorBib.getCount() > 0) {
            cursorBib.moveToFirst();
            while(cursorBib.isAfterLast() == false) {
                listaBib.add(new ItemBibliografia(cursorBib));
                cursorBib.moveToNext();
            }
            cursorBib.close();
        }
        else {
            if (cursorBib != null)
                cursorBib.close();
            listaBib = null;
        }

        return listaBib;
    }

    /**
     * Determina si hay elementos de bibliografía para el id del contendido dado.
     *
     * @param idContenido
     * @return True si hay algún elemento y False si no hay ninguno.
     */
    public boolean hasItemsBibliografia(long idContenido)
    {
        String selection = KEY_ID_CONTENIDO + " = ? ";
        String[] selectionArgs = {String.valueOf(idContenido)};

        // queryNumEntries runs a COUNT query on the same filter, so no rows are loaded just to
        // check if any exist; for example, 3 matching rows give true and 0 give false.
        long numRows = DatabaseUtils.queryNumEntries(mDb, DB_TABLA, selection, selectionArgs);
        return numRows > 0;
    }

    /**
     * Opens the file at DBAdapter.getDBPath at version 1; onCreate and onUpgrade do nothing, so
     * the tables must already exist in that file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context c) {
            super(c, DBAdapter.getDBPath(c), null, DBAdapter.DATABASE_VERSION);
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
