package com.cymezo.core.fendalor.model.db.buscador;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.buscador.LocalContenido;

import java.util.ArrayList;
import java.util.List;

/**
 * Búsqueda de texto completo sobre la tabla buscador de la base de datos de contenidos.
 */
public class BuscadorDataSource extends FendalorDataSource {

    private static final String TAG = "BuscadorDataSource";

    public BuscadorDataSource(Context context) {
        super(context);
    }

    /**
     * Busca el texto entre los contenidos de los tipos dados, en el orden de los tipos y, dentro
     * de cada uno, por nombre. Las alertas y advertencias salen del medicamento (tipo 1) o del
     * principio activo (tipo 0).
     *
     * @param texto texto buscado
     * @param tipos tipos de contenido (LocalContenido)
     * @return resultados, un LocalContenido por contenido y nombre mostrado
     */
    public List<LocalContenido> getSearch(String texto, int[] tipos) {
        List<LocalContenido> resultado = new ArrayList<LocalContenido>();
        // Se normaliza como nombre_buscar: sin tildes y en mayúsculas; la última palabra por prefijo
        String query = texto.replaceAll("[áàäÄÁÀâÂãÃ]", "a").
                replaceAll("[éèëËÉÈêÊ]", "e").
                replaceAll("[íìïÏÍÌîÎ]", "i").
                replaceAll("[óòöÖÓÒôÔõÕ]", "o").
                replaceAll("[úùüÜÚÙûÛ]", "u").
                replaceAll("-", " ").
                replaceAll("[çÇ]", "c").
                toUpperCase() + "*";
        String sql = "SELECT b.id_vinculante, b.tipo, b.nombre_tipo, b.nombre_buscar, b.nombre_mostrar, b.keywords," +
                " b.mostrar_keywords, b.orden, b.url_app," +
                " coalesce(m.tiene_alerta, p.tiene_alerta, 0) as tiene_alerta," +
                " coalesce(m.tiene_advertencia, p.tiene_advertencia, 0) as tiene_advertencia" +
                " FROM buscador as b" +
                " LEFT JOIN medicamento as m ON b.tipo = 1 AND m.id = b.id_vinculante" +
                " LEFT JOIN pa as p ON b.tipo = 0 AND p.id = b.id_vinculante" +
                " WHERE b.nombre_buscar MATCH ? AND b.tipo = CAST(? AS INTEGER)" +
                " GROUP BY b.id_vinculante, b.nombre_mostrar" +
                " ORDER BY b.nombre_mostrar";
        try {
            for (int tipo : tipos) {
                Cursor cursor = database.rawQuery(sql, new String[]{query, String.valueOf(tipo)});
                try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    LocalContenido contenido = new LocalContenido();
                    contenido.setIdVinculante(cursor.getInt(cursor.getColumnIndex("id_vinculante")));
                    contenido.setTipoVinculante(cursor.getInt(cursor.getColumnIndex("tipo")));
                    contenido.setNombreTipo(cursor.getString(cursor.getColumnIndex("nombre_tipo")));
                    contenido.setTexto(cursor.getString(cursor.getColumnIndex("nombre_buscar")));
                    contenido.setDisplayText(cursor.getString(cursor.getColumnIndex("nombre_mostrar")));
                    contenido.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
                    contenido.setMostrarKeywords(cursor.getInt(cursor.getColumnIndex("mostrar_keywords")));
                    contenido.setOrden(cursor.getInt(cursor.getColumnIndex("orden")));
                    contenido.setUrlApp(cursor.getString(cursor.getColumnIndex("url_app")));
                    contenido.setTieneAlerta(cursor.getInt(cursor.getColumnIndex("tiene_alerta")));
                    contenido.setTieneAdvertencia(cursor.getInt(cursor.getColumnIndex("tiene_advertencia")));
                    resultado.add(contenido);
                    cursor.moveToNext();
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getSearch", e);
        }
        return resultado;
    }
}
