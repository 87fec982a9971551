/*
 * Reads legal and about texts from the configuracion table through the database handle inherited
 * from FendalorDataSource, keyed by id_configuracion. It can return one text, one ItemLegal, or the
 * ItemLegal rows for the four ID_ keys ordered by orden. Each method logs any exception and
 * returns its default: an empty string, null, or whatever the list holds so far.
 */
package com.cymezo.core.fendalor.model.db.about;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.about.ItemLegal;

import java.util.ArrayList;

public class ConfiguracionDataSource extends FendalorDataSource {

    /**
     * These four ids are written as literals into the IN list of getItemsLegalFromConfiguracion,
     * so changing one changes which rows that list returns.
     */
    public static final String ID_QUIENES = "quienes_somos";
    public static final String ID_CONTENIDOS = "politica_contenidos";
    public static final String ID_PRIVACIDAD = "politica_privacidad";
    public static final String ID_TERMINOS = "termino_servicio";

    protected static final String TAG = "ConfiguracionDataSource";

    public ConfiguracionDataSource(Context context) {
        super(context);
    }

    /**
     * If several rows share the id, the loop overwrites texto and the last row wins. With no
     * match, or on an exception, the result stays "".
     */
    public String getTextoContenidoFromConfiguracion(String idConfiguracion) {
        String texto = "";
        String sqlQuery = "SELECT texto_contenido FROM configuracion WHERE id_configuracion = ?";
        String[] args = new String[]{idConfiguracion};

        try {
            Cursor cursor = database.rawQuery(sqlQuery, args);

            if (cursor != null) {
                // On an empty cursor isAfterLast() is already true after moveToFirst(), so the
                // loop body never runs and the default is kept.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    texto = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getTextoContenidoFromConfiguracion", e);

        }
        return texto;
    }

    /**
     * Returns null when no row matches, and the last row when several do. Columns are found by
     * name, so the column order of SELECT * does not matter.
     */
    public ItemLegal getTextoEpigrafeFromConfiguracion(String idConfiguracion) {
        ItemLegal itemLegal = null;
        String sqlQuery = "SELECT * FROM configuracion WHERE id_configuracion = ?";
        String[] args = new String[]{idConfiguracion};

        try {
            Cursor cursor = database.rawQuery(sqlQuery, args);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    itemLegal = new ItemLegal();
                    itemLegal.setId(cursor.getString(cursor.getColumnIndex("id_configuracion")));
                    itemLegal.setTitulo(cursor.getString(cursor.getColumnIndex("epigrafe_contenido")));
                    itemLegal.setContenido(cursor.getString(cursor.getColumnIndex("texto_contenido")));
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getTextoEpigrafeFromConfiguracion", e);
        }
        return itemLegal;
    }

    /**
     * Builds one ItemLegal per row in ascending orden. An id with no row in the table simply does
     * not appear. If reading fails midway, the items built before the failure are still returned.
     */
    public ArrayList<ItemLegal> getItemsLegalFromConfiguracion() {
        ArrayList<ItemLegal> items = new ArrayList<>();
        String sqlQuery =
                "SELECT * FROM configuracion WHERE id_configuracion IN ('" + ID_QUIENES + "','" + ID_CONTENIDOS + "','" + ID_PRIVACIDAD + "','" + ID_TERMINOS + "')" +
                        "ORDER BY orden";

        try {
            // Every value is already inlined in the SQL, so there are no bind arguments.
            Cursor cursor = database.rawQuery(sqlQuery, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ItemLegal itemLegal = new ItemLegal();
                    itemLegal.setId(cursor.getString(cursor.getColumnIndex("id_configuracion")));
                    itemLegal.setTitulo(cursor.getString(cursor.getColumnIndex("epigrafe_contenido")));
                    itemLegal.setContenido(cursor.getString(cursor.getColumnIndex("texto_contenido")));
                    items.add(itemLegal);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getTextoEpigrafeFromConfiguracion", e);
        }
        return items;
    }


}
