/*
 * Indexes one content item in the search table of a named module, updating its row or inserting
 * one. The module name is first resolved to id_modulo; if no module has that name, the call logs
 * and returns without writing. A row is identified by content id, module id and nombre_tipo.
 */
package com.cymezo.core.fendalor.model.db.modulos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.buscador.LocalContenido;

import java.text.Normalizer;

/**
 * Contenidos de los módulos en el buscador de módulos (tablas modulos y buscador_modulos).
 */
public class ModulosDataSource extends FendalorDataSource {

    private static final String TAG = "ModulosDataSource";

    public ModulosDataSource(Context context) {
        super(context);
    }

    /**
     * Actualiza la fila del contenido en el buscador del módulo, o la crea si no existe.
     *
     * @param contenido contenido a indexar
     * @param modulo nombre del módulo (modulos.nombre)
     */
    public void createOrUpdateContenidoModulo(LocalContenido contenido, String modulo) {
        try {
            Cursor cursor = database.rawQuery("SELECT id_modulo FROM modulos WHERE nombre = ?", new String[]{modulo});
            // No such module, so nothing is written.
            if (!cursor.moveToFirst()) {
                cursor.close();
                LogFendalor.e(TAG, "No existe el modulo " + modulo);
                return;
            }
            int idModulo = cursor.getInt(0);
            cursor.close();

            ContentValues values = new ContentValues();
            values.put("tipo", contenido.getTipoVinculante());
            values.put("nombre_tipo", contenido.getNombreTipo());
            // Search form of the name: NFD splits accented letters into base letter plus mark, the
            // non-ASCII marks are dropped, and the result is upper-cased. For example, "Año
            // ibuprofén" becomes "ANO IBUPROFEN".
            values.put("nombre_buscar", Normalizer.normalize(contenido.getDisplayText(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase());
            values.put("nombre_mostrar", contenido.getDisplayText());
            values.put("keywords", contenido.getKeywords());
            values.put("orden", contenido.getOrden());
            String[] args = new String[]{String.valueOf(contenido.getIdVinculante()), String.valueOf(idModulo), contenido.getNombreTipo()};
            // CAST lets the text arguments compare with integer columns. The update leaves the key
            // columns unchanged because they are not in values.
            int filas = database.update("buscador_modulos", values,
                    "id_vinculante = CAST(? AS INTEGER) AND id_modulo = CAST(? AS INTEGER) AND nombre_tipo = ?", args);
            // No row matched, so the key columns are added to the same values and a new row is
            // inserted.
            if (filas < 1) {
                values.put("id_vinculante", contenido.getIdVinculante());
                values.put("id_modulo", idModulo);
                database.insert("buscador_modulos", null, values);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller cannot tell whether anything
            // was written.
            LogFendalor.e(TAG, "Error en createOrUpdateContenidoModulo", e);
        }
    }
}
