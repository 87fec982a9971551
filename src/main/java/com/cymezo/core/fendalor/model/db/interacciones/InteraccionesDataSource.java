/*
 * Reads interactions between active ingredients from the contents database, for one ingredient or
 * a pair, and names both sides. The public methods build a WHERE clause with its arguments and
 * pass them to one query. That query adds the id of the ingredient of interest, so the joins can
 * tell which column holds the other ingredient. Results are sorted by severity descending, then by
 * the other ingredient's name.
 */
package com.cymezo.core.fendalor.model.db.interacciones;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.interacciones.InteraccionPrincipioActivo;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;

import java.util.ArrayList;

/**
 * Interacciones entre principios activos (tabla interaccion de la base de datos de contenidos).
 * Cada pareja se guarda una vez, en cualquier orden de id_pa1 e id_pa2.
 */
public class InteraccionesDataSource extends FendalorDataSource {

    private static final String TAG = "InteraccionesDataSource";

    public InteraccionesDataSource(Context context) {
        super(context);
    }

    /**
     * @return las interacciones entre los dos principios activos
     */
    public ArrayList<InteraccionPrincipioActivo> getInteraccionPrincipioActivo(int idPa1, int idPa2) {
        String a = String.valueOf(idPa1);
        String b = String.valueOf(idPa2);
        // Both orders are tried because a pair is stored once, with either id first. Since a is
        // idPa1, pa_nombre is idPa1's name.
        return query("(i.id_pa1 = ? AND i.id_pa2 = ?) OR (i.id_pa1 = ? AND i.id_pa2 = ?)", a, new String[]{a, b, b, a});
    }

    /**
     * @return las interacciones del principio activo con cualquier otro, de mayor a menor severidad
     */
    public ArrayList<InteraccionPrincipioActivo> getAllInteraccionesPrincipioActivo(int idPa) {
        String a = String.valueOf(idPa);
        // Matches the ingredient in either column, which is why a is passed twice.
        return query("i.id_pa1 = ? OR i.id_pa2 = ?", a, new String[]{a, a});
    }

    /**
     * Results are joined in list order, so the sorting holds only within each ingredient's part.
     * An interaction between two listed ingredients appears once for each of them.
     */
    public ArrayList<InteraccionPrincipioActivo> getAllInteraccionesPrincipiosActivos(ArrayList<PrincipioActivo> pas) {
        ArrayList<InteraccionPrincipioActivo> resultado = new ArrayList<InteraccionPrincipioActivo>();
        for (PrincipioActivo pa : pas) {
            resultado.addAll(getAllInteraccionesPrincipioActivo(pa.getId()));
        }
        return resultado;
    }

    /**
     * pa_nombre es el principio activo idPa y pa_nombre1 el otro de la pareja.
     */
    private ArrayList<InteraccionPrincipioActivo> query(String where, String idPa, String[] whereArgs) {
        ArrayList<InteraccionPrincipioActivo> lista = new ArrayList<InteraccionPrincipioActivo>();
        // Arguments follow their order in the SQL text. The two join placeholders come before the
        // WHERE ones, so idPa fills slots 0 and 1. For example, getInteraccionPrincipioActivo(5,
        // 9) passes 5, 5, 5, 9, 9, 5.
        String[] args = new String[whereArgs.length + 2];
        args[0] = idPa;
        args[1] = idPa;
        System.arraycopy(whereArgs, 0, args, 2, whereArgs.length);
        try {
            Cursor cursor = database.rawQuery("SELECT i.id, i.severidad, p.nombre as pa_nombre, o.nombre as pa_nombre1" +
                    " FROM interaccion as i" +
                    " INNER JOIN pa as p ON p.id = ?" +
                    " INNER JOIN pa as o ON o.id = CASE WHEN i.id_pa1 = ? THEN i.id_pa2 ELSE i.id_pa1 END" +
                    " WHERE " + where +
                    " ORDER BY i.severidad DESC, o.nombre", args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InteraccionPrincipioActivo inter = new InteraccionPrincipioActivo();
                inter.setId(cursor.getInt(cursor.getColumnIndex("id")));
                inter.setSeveridad(cursor.getInt(cursor.getColumnIndex("severidad")));
                inter.setPaNombre(cursor.getString(cursor.getColumnIndex("pa_nombre")));
                inter.setPaNombre1(cursor.getString(cursor.getColumnIndex("pa_nombre1")));
                lista.add(inter);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en interacciones", e);
        }
        return lista;
    }
}
