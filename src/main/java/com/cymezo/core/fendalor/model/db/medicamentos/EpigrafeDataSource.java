/*
 * Serves the heading tree of medicine and active-ingredient records: the top-level headings a
 * record has content under, the children of a heading, its texts, its title and its path. The
 * medicine and ingredient variants share private helpers. These take the text table and its key
 * column (epigrafe_medicamento with medicamento_id, or epigrafe_pa with pa_id) and write them into
 * the SQL text, while ids go in as arguments. The text, title and path lookups log errors and
 * return empty or "", but the heading list readers let errors through.
 */
package com.cymezo.core.fendalor.model.db.medicamentos;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.Epigrafe;
import com.cymezo.core.fendalor.model.entities.medicamentos.IconoFicha;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Epígrafes de las fichas de medicamentos y principios activos: la tabla epigrafe (árbol de
 * epígrafes, los principales con parent_id 0) y sus textos en epigrafe_medicamento y epigrafe_pa.
 * También los iconos de los botones fijos de las fichas (iconos_ficha).
 */
public class EpigrafeDataSource extends FendalorDataSource {

    private static final String TAG = "EpigrafeDataSource";
    /**
     * Epígrafe de consejos al paciente
     */
    private static final int EPIGRAFE_CONSEJOS_PACIENTE = 8;

    public EpigrafeDataSource(Context context) {
        super(context);
    }

    /**
     * @return los iconos de los botones fijos de las fichas por su nombre (interacciones,
     * consejos_paciente, notas...)
     */
    public HashMap<String, IconoFicha> getIconosFichaMedicamentos() {
        HashMap<String, IconoFicha> iconos = new HashMap<String, IconoFicha>();
        try {
            Cursor cursor = database.rawQuery("SELECT nombre, icono, icono_activo, texto FROM iconos_ficha", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                IconoFicha icono = new IconoFicha();
                icono.setIcono(cursor.getString(cursor.getColumnIndex("icono")));
                icono.setIconoActivo(cursor.getString(cursor.getColumnIndex("icono_activo")));
                icono.setTexto(cursor.getString(cursor.getColumnIndex("texto")));
                // Keyed by nombre; if two rows share a name, the one read later replaces the
                // earlier.
                iconos.put(cursor.getString(cursor.getColumnIndex("nombre")), icono);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getIconosFichaMedicamentos", e);
        }
        return iconos;
    }

    public ArrayList<Epigrafe> getEpigrafesMainByMedID(int idMed) {
        // Medicine texts live in epigrafe_medicamento, keyed by medicamento_id.
        return getEpigrafesMain("epigrafe_medicamento", "medicamento_id", idMed);
    }

    public ArrayList<Epigrafe> getEpigrafesMainByPaId(int idPa) {
        return getEpigrafesMain("epigrafe_pa", "pa_id", idPa);
    }

    public boolean getEpigrafesConsejosPacienteByMedId(int idMed) {
        // True when heading 8 has at least one text for the medicine. All the texts are loaded
        // just to be counted.
        return getTextoEpigrafeMed(idMed, EPIGRAFE_CONSEJOS_PACIENTE).size() > 0;
    }

    public boolean getEpigrafesConsejosPacienteByPaId(int idPa) {
        return getTextoEpigrafePa(idPa, EPIGRAFE_CONSEJOS_PACIENTE).size() > 0;
    }

    public String getEpigrafeTitle(int idEpigrafe) {
        return getColumnaEpigrafe("titulo", idEpigrafe);
    }

    /**
     * @return la ruta del epígrafe para las trazas
     */
    public String getEpigrafePath(int idEpigrafe) {
        // Same lookup as the title, on another column; returns "" when no heading has that id.
        return getColumnaEpigrafe("path", idEpigrafe);
    }

    public ArrayList<Epigrafe> getEpigrafesChild(int idEpigrafe) {
        // Returns only direct children, by orden. There is no catch, so errors reach the caller.
        return cursorToEpigrafes(database.rawQuery("SELECT id, titulo FROM epigrafe WHERE parent_id = ? ORDER BY orden",
                new String[]{String.valueOf(idEpigrafe)}));
    }

    public ArrayList<String> getTextoEpigrafeMed(int idMed, int idEpigrafe) {
        return getTextos("epigrafe_medicamento", "medicamento_id", idMed, idEpigrafe);
    }

    public ArrayList<String> getTextoEpigrafePa(int idPa, int idEpigrafe) {
        return getTextos("epigrafe_pa", "pa_id", idPa, idEpigrafe);
    }

    /**
     * Epígrafes principales con texto propio o en alguno de sus hijos.
     */
    private ArrayList<Epigrafe> getEpigrafesMain(String tabla, String columna, int id) {
        // The subquery appears twice in the SQL, so the id is passed twice.
        String textos = "SELECT epigrafe_id FROM " + tabla + " WHERE " + columna + " = ?";
        String[] args = new String[]{String.valueOf(id), String.valueOf(id)};
        // A top-level heading qualifies if it has text of its own, or if one of its direct
        // children has text. For example, text only under heading 12, whose parent_id is 3, makes
        // heading 3 appear. Only one level down is checked.
        return cursorToEpigrafes(database.rawQuery("SELECT id, titulo FROM epigrafe" +
                " WHERE parent_id = 0 AND (id IN (" + textos + ")" +
                " OR id IN (SELECT parent_id FROM epigrafe WHERE id IN (" + textos + ")))" +
                " ORDER BY orden", args));
    }

    private ArrayList<String> getTextos(String tabla, String columna, int id, int idEpigrafe) {
        ArrayList<String> textos = new ArrayList<String>();
        try {
            // The table and column names come only from the fixed strings in the public wrappers.
            Cursor cursor = database.rawQuery("SELECT texto FROM " + tabla + " WHERE " + columna + " = ? AND epigrafe_id = ? ORDER BY orden",
                    new String[]{String.valueOf(id), String.valueOf(idEpigrafe)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                textos.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getTextos", e);
        }
        return textos;
    }

    private String getColumnaEpigrafe(String columna, int idEpigrafe) {
        String valor = "";
        try {
            // columna is "titulo" or "path", as passed by the public wrappers.
            Cursor cursor = database.rawQuery("SELECT " + columna + " FROM epigrafe WHERE id = ?", new String[]{String.valueOf(idEpigrafe)});
            if (cursor.moveToFirst()) {
                // Column 0 is read because the select has one column.
                valor = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en epigrafe " + idEpigrafe, e);
        }
        return valor;
    }

    /**
     * Closes the cursor. There is no catch, so exceptions reach the caller.
     */
    private ArrayList<Epigrafe> cursorToEpigrafes(Cursor cursor) {
        ArrayList<Epigrafe> epigrafes = new ArrayList<Epigrafe>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Epigrafe epigrafe = new Epigrafe();
            epigrafe.setIdEpigrafe(cursor.getInt(cursor.getColumnIndex("id")));
            epigrafe.setTitle(cursor.getString(cursor.getColumnIndex("titulo")));
            epigrafes.add(epigrafe);
            cursor.moveToNext();
        }
        cursor.close();
        return epigrafes;
    }
}
