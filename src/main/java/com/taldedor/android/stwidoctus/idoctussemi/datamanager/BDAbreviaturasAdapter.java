/*
 * Reads the semi_abreviaturas table of abbreviations and their expansions from a database file
 * that already exists. open creates the helper once, opens a readable connection and turns on
 * foreign keys. findTodasLasAbreviaturas needs that open connection. fetchTodasLasAbreviaturas
 * opens the connection, walks the sorted cursor into Abreviatura objects and closes it again, so
 * callers of that method do not call open or close themselves.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldedor.android.stwidoctus.idoctussemi.entidades.Abreviatura;

import java.util.ArrayList;

public class BDAbreviaturasAdapter {
    private final static boolean D = false;
    private final static String TAG = "BDAbreviaturasAdapter";

    public final static String DB_TABLA = "semi_abreviaturas";

    // id para la abreviatura
    public static final String KEY_ID_ABREVIATURAS = "id_abreviatura";
    // abreviatura
    public static final String KEY_ABREVIATURA = "abreviatura";
    // significado de la abreviatura
    public static final String KEY_DESARROLLO = "desarrollo";

    // Variables de instancia del adaptador
    private DatabaseHelper mDbHelper;
    /**
     * Set only by open; findTodasLasAbreviaturas throws NullPointerException if open has not run
     * yet.
     */
    private SQLiteDatabase mDb;
    private final Context mCtx;

    /**
     * Contructor de la tabla
     *
     * @param ctx contexto en el que se ejecuta la llamada
     */
    public BDAbreviaturasAdapter(Context ctx) {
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
    public BDAbreviaturasAdapter open() throws SQLException {
        // The helper is created once and reused, so calling open again only fetches the connection
        // again.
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
        // Closing the helper closes mDb too; a later query needs another call to open.
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Obtiene las abreviaturas y las conviernte en un objeto de tipo Abreviatura
     * para almacenarlos en un array-list para luego ser mostrados.
     *
     * @return la lista con todas las abreviaturas
     */
    public ArrayList<Abreviatura> fetchTodasLasAbreviaturas()
    {
        Abreviatura abrv;
        ArrayList<Abreviatura> lista = new ArrayList<Abreviatura>();
        open();

        Cursor cursorAbrv = findTodasLasAbreviaturas();
        // A null or empty cursor gives an empty list, never null.
        if(cursorAbrv != null && cursorAbrv.getCount() > 0)
        {
            cursorAbrv.moveToFirst();
            while(!cursorAbrv.isAfterLast())
            {
                // Comprobamos si existe la abreviatura y el desarrollo y si no existe se le da el valor de vacio
                String abreviatura;
                // A NULL column becomes an empty string, so Abreviatura never gets null fields; a
                // row with abreviatura NULL and desarrollo set becomes an entry with the
                // abbreviation "".
                if(cursorAbrv.isNull(cursorAbrv.getColumnIndexOrThrow(KEY_ABREVIATURA)))
                    abreviatura = "";
                else
                    abreviatura = cursorAbrv.getString(cursorAbrv.getColumnIndexOrThrow(KEY_ABREVIATURA));

                String desarrollo;
                if(cursorAbrv.isNull(cursorAbrv.getColumnIndexOrThrow(KEY_DESARROLLO)))
                    desarrollo = "";
                else
                    desarrollo = cursorAbrv.getString(cursorAbrv.getColumnIndexOrThrow(KEY_DESARROLLO));

                abrv = new Abreviatura(abreviatura, desarrollo);
                lista.add(abrv);
                cursorAbrv.moveToNext();
            }

            cursorAbrv.close();
        }
        else if(cursorAbrv != null)
            cursorAbrv.close();

        // Closes the connection that this method opened, so any Cursor from
        // findTodasLasAbreviaturas must be used up before this point.
        close();
        return lista;
    }

    /**
     * Obtiene todas las abreviaturas de la base de datos y las ordena por la abreviatura.
     *
     * @return Cursor con el conjunto de resultados de la query.
     */
    public Cursor findTodasLasAbreviaturas() {
        // The projection has no _id column, so this cursor cannot back a CursorAdapter; it is
        // meant to be read directly.
        String[] projection = new String[]{KEY_ABREVIATURA, KEY_DESARROLLO};

        return mDb.query(
                DB_TABLA,           // tabla
                projection,         // columnas
                null,           // selection (WHERE)
                null,           // selectionArgs
                null,               // groupBy
                null,               // having
                KEY_ABREVIATURA     // orderBy
        );
    }

    /**
     * Opens the file at DBAdapter.getDBPath at version 1. onCreate and onUpgrade are empty, so the
     * helper never creates or changes tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context ctx) {
            super(ctx, DBAdapter.getDBPath(ctx), null, DBAdapter.DATABASE_VERSION);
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
