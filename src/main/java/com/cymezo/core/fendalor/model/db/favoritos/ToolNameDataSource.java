package com.cymezo.core.fendalor.model.db.favoritos;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;

/**
 * Datos de herramientas y contenidos AAOS de la tabla buscador (tipo 4 herramientas, tipo 10
 * AAOS).
 */
public class ToolNameDataSource extends FendalorDataSource {

    private static final String TAG = "ToolNameDataSource";

    public ToolNameDataSource(Context context) {
        super(context);
    }

    /**
     * @return el nombre de la herramienta, o "" si no está
     */
    public String getToolNameaById(int id) {
        String nombre = "";
        try {
            Cursor cursor = database.rawQuery("SELECT nombre_mostrar FROM buscador" +
                    " WHERE id_vinculante = CAST(? AS INTEGER) AND tipo = 4 ORDER BY orden LIMIT 1",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                nombre = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getToolNameaById", e);
        }
        return nombre;
    }

    /**
     * @return 1 si el contenido multimedia es de AAOS, 0 si no
     */
    public int isAAOSContent(int id) {
        int isAAOS = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT id_vinculante FROM buscador" +
                    " WHERE id_vinculante = CAST(? AS INTEGER) AND tipo = 10 LIMIT 1",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                isAAOS = 1;
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en isAAOSContent", e);
        }
        return isAAOS;
    }
}
