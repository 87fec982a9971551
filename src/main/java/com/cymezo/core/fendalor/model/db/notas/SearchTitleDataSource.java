/*
 * Looks up the display name stored in the buscador table for a given linked id and type, and
 * returns an empty string when there is none.
 */
package com.cymezo.core.fendalor.model.db.notas;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;

/**
 * Fachada de la base de datos local para las tablas de la búsqueda realizada en Notas
 *
 */
public class SearchTitleDataSource extends FendalorDataSource {

    protected static final String TAG = "SearchTitleDataSource";
    /**
     * Constructor
     *
     * @param context El contexto con el que se trabajará
     */
    public SearchTitleDataSource(Context context) {
        super(context);
    }

    public String getTitulo(int id_vinculante, int tipo){
        String nombre_mostrar = "";
        // Rows are grouped by nombre_mostrar to drop repeated names and ordered by orden; only the
        // first row is read below.
        String selectQuery= "SELECT nombre_mostrar FROM buscador WHERE id_vinculante = " + id_vinculante + " AND tipo  = " + tipo +   " GROUP BY nombre_mostrar ORDER BY orden";
        //para tipo 0 solo mostramos donde is_sinonimo = 0
        if(tipo == 0) {
            // For tipo 0 the query also requires is_sinonimo=0, keeping only names that are not
            // synonyms.
            selectQuery = "SELECT nombre_mostrar FROM buscador WHERE id_vinculante = " + id_vinculante + " AND tipo  = " + tipo + " AND is_sinonimo=0" + " GROUP BY nombre_mostrar ORDER BY orden";
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // With no matching row this read throws; the catch logs it and the method returns
                // the initial empty string.
                nombre_mostrar = cursor.getString(cursor.getColumnIndex("nombre_mostrar"));
            }
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getTitulo");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nombre_mostrar;
    }
}
