/*
 * Runs SQLite queries over the medicamento table and its link tables, and turns the rows into
 * lists of Medicamento, MedicamentPA, Excipiente and ComunidadAutonoma, using the database field
 * and the row mappers inherited from MedicamentDataSource. Id lookups go through getIds, and
 * presentation lists go through getMedicamentos. Two column sets feed the mappers: COLUMNAS for
 * the general mapper, which joins formafarmaceutica and includes precio_menor, and COLUMNAS_MX for
 * the Mx mapper. Every read catches any exception, logs it under TAG and returns whatever it had
 * built by then, which may be an empty list or null.
 */
package com.cymezo.core.fendalor.model.db.presentaciones;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.Excipiente;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.presentaciones.ComunidadAutonoma;

import java.util.ArrayList;
import java.util.List;

/**
 * Presentaciones y precios: las filas de la tabla medicamento de un principio activo, de un
 * nombre de medicamento o de una combinación, con su composición, excipientes y financiación por
 * comunidad autónoma.
 */
public class PresentacionesDataSource extends MedicamentDataSource {

    private static final String TAG = "PresentacionesDataSource";

    /**
     * Column set for cursorToMedicament; callers append the financiado column themselves, as
     * m.financiado or as the community's value, so a column named financiado is always present.
     * precio_menor must stay here because getMedicamentos reads it by name when mx is false;
     * without it, that read throws and the list stops at the rows already added.
     */
    private static final String COLUMNAS = "m.id, m.nombre, f.nombre as formacorta, m.codigo_nacional, m.comercial," +
            " m.industria, m.laboratorio_id, m.precio_iva_incluido, m.precio_laboratorio, m.descripcion," +
            " m.tiene_alerta, m.tiene_advertencia, m.pais_origen, m.uso_hospitalario, m.precio_menor";
    /**
     * Column set for cursorToMedicamentMx: it already carries m.financiado, renames tipo_receta to
     * tipo and has no formacorta or precio_menor, so it is paired with a plain FROM medicamento as
     * m and with mx set to true.
     */
    private static final String COLUMNAS_MX = "m.id, m.nombre, m.comercial, m.financiado, m.industria, m.laboratorio_id," +
            " m.precio_iva_incluido, m.descripcion, m.tiene_alerta, m.tiene_advertencia, m.tipo_receta as tipo, m.registro," +
            " m.ippa, m.causes, m.imss, m.pais_origen";
    /**
     * The LEFT JOIN keeps presentations that have no pharmaceutical form; for those rows
     * formacorta comes back null rather than the row being dropped.
     */
    private static final String FROM_MEDICAMENTO = " FROM medicamento as m" +
            " LEFT JOIN formafarmaceutica as f ON f.id = m.formafarmaceutica_id";
    /**
     * Has exactly one placeholder. It is used alone in getIds and nested as a subquery inside IN
     * (...), so in both cases the argument array holds only the active ingredient id.
     */
    private static final String IDS_BY_PA = "SELECT medicamento_id FROM medicamento_has_principioactivo" +
            " WHERE principioactivo_id = ?";
    /**
     * Medicamentos que contienen todos los principios activos de la combinación
     */
    private static final String IDS_BY_COMBINACION = "SELECT mp.medicamento_id FROM medicamento_has_principioactivo as mp" +
            " INNER JOIN asociaciones_pas as ap ON ap.id_pa = mp.principioactivo_id" +
            " WHERE ap.id_asociacion = ?" +
            " GROUP BY mp.medicamento_id" +
            " HAVING count(*) = (SELECT count(*) FROM asociaciones_pas WHERE id_asociacion = ?)";
    /**
     * Appended last, after any WHERE clause, so results come sorted by name and then by
     * description.
     */
    private static final String ORDEN = " ORDER BY m.nombre, m.descripcion";

    public PresentacionesDataSource(Context context) {
        super(context);
    }

    /**
     * Returns the medicamento ids linked to the active ingredient, or an empty list when there are
     * none or the query fails.
     */
    public ArrayList<Integer> getMedicamentsIdsByIdPA(int idPa) {
        return getIds(IDS_BY_PA, new String[]{String.valueOf(idPa)});
    }

    public ArrayList<Integer> getMedicamentsIdsFromCombinacionPAs(int idCombinacion) {
        // IDS_BY_COMBINACION has two placeholders, the join filter and the count subquery, and
        // both take the same id. Example: a combination of ingredients 3 and 7 has a count of 2. A
        // medicamento with 3, 7 and 9 matches two joined rows (2 = 2) and is kept. One with only 3
        // matches one row and is dropped.
        String id = String.valueOf(idCombinacion);
        return getIds(IDS_BY_COMBINACION, new String[]{id, id});
    }

    /**
     * Exact match on nombre. The ids are returned as strings, a form getMedicamentosByComunidad
     * accepts because it converts each element with String.valueOf.
     */
    public ArrayList<String> getIdsMedicamentByName(String nombre) {
        ArrayList<String> ids = new ArrayList<String>();
        for (Integer id : getIds("SELECT id FROM medicamento WHERE nombre = ?", new String[]{nombre})) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    /**
     * Presentaciones con esos ids. Con comunidad 0 se dan todas con su financiación general; con
     * otra comunidad solo las que tiene y con la financiación de esa comunidad.
     *
     * @param ids ids de medicamento (números o textos)
     * @param comunidad id de la comunidad autónoma o 0
     */
    public ArrayList<Medicamento> getMedicamentosByComunidad(List<?> ids, int comunidad) {
        // Arguments must follow the order of the placeholders. The community placeholder sits in
        // the JOIN before WHERE, so it is added first. Example: comunidad 5 and ids [10, 12] give
        // "...comunidadautonoma_id = ? WHERE m.id IN (?,?)" with the arguments ["5", "10", "12"].
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder("SELECT " + COLUMNAS);
        // Comunidad 0 means no join: every requested id that exists is returned with its general
        // m.financiado.
        if (comunidad == 0) {
            sql.append(", m.financiado").append(FROM_MEDICAMENTO);
        } else {
            // The INNER JOIN drops presentations that have no row for this community, and each
            // matching row of c produces one result row, with financiado taken from that row.
            sql.append(", c.medicamento_financiado as financiado").append(FROM_MEDICAMENTO)
                    .append(" INNER JOIN medicamento_has_agrupacionhomogenea_has_comunidadautonoma as c" +
                            " ON c.medicamento_id = m.id AND c.comunidadautonoma_id = ?");
            args.add(String.valueOf(comunidad));
        }
        // With an empty id list the clause becomes IN (), which SQLite accepts and which matches
        // no row, so the result is empty.
        sql.append(" WHERE m.id IN (");
        for (int i = 0; i < ids.size(); i++) {
            // Only the first placeholder goes without a leading comma, which keeps the list well
            // formed for any size.
            sql.append(i == 0 ? "?" : ",?");
            // String.valueOf binds Integer and String ids alike as text arguments.
            args.add(String.valueOf(ids.get(i)));
        }
        sql.append(")").append(ORDEN);
        return getMedicamentos(sql.toString(), args.toArray(new String[0]), false);
    }

    public ArrayList<Medicamento> getMedicamentosByIdPA(int idPa) {
        // The IDS_BY_PA subquery holds the only placeholder, bound to idPa. m.financiado is
        // appended to COLUMNAS to supply the financiado column.
        return getMedicamentos("SELECT " + COLUMNAS + ", m.financiado" + FROM_MEDICAMENTO + " WHERE m.id IN (" + IDS_BY_PA + ")" + ORDEN,
                new String[]{String.valueOf(idPa)}, false);
    }

    public ArrayList<Medicamento> getMedicamentosByIdPAMx(int idPa) {
        // Uses the plain FROM without the formafarmaceutica join and sets mx to true, matching
        // COLUMNAS_MX, which has neither formacorta nor precio_menor.
        return getMedicamentos("SELECT " + COLUMNAS_MX + " FROM medicamento as m WHERE m.id IN (" + IDS_BY_PA + ")" + ORDEN,
                new String[]{String.valueOf(idPa)}, true);
    }

    public ArrayList<Medicamento> getMedicamentosByNombreMedicamento(String nombre) {
        // Same row set as getIdsMedicamentByName, but it returns full presentations in ORDEN
        // order.
        return getMedicamentos("SELECT " + COLUMNAS + ", m.financiado" + FROM_MEDICAMENTO + " WHERE m.nombre = ?" + ORDEN,
                new String[]{nombre}, false);
    }

    public ArrayList<Medicamento> getMedicamentosByNombreMedicamentoMX(String nombre) {
        // Mx variant of the name lookup: COLUMNAS_MX, no form join, mapped by
        // cursorToMedicamentMx.
        return getMedicamentos("SELECT " + COLUMNAS_MX + " FROM medicamento as m WHERE m.nombre = ?" + ORDEN,
                new String[]{nombre}, true);
    }

    public ArrayList<Medicamento> getPresentacionesFromCombinacionPAsLatam(int idCombinacion) {
        String id = String.valueOf(idCombinacion);
        // The nested combination subquery needs the id twice, once for its join and once for its
        // count.
        return getMedicamentos("SELECT " + COLUMNAS + ", m.financiado" + FROM_MEDICAMENTO + " WHERE m.id IN (" + IDS_BY_COMBINACION + ")" + ORDEN,
                new String[]{id, id}, false);
    }

    public ArrayList<Medicamento> getPresentacionesFromCombinacionPAsMX(int idCombinacion) {
        String id = String.valueOf(idCombinacion);
        // Same two arguments as the general variant, but with the Mx column set and mapper.
        return getMedicamentos("SELECT " + COLUMNAS_MX + " FROM medicamento as m WHERE m.id IN (" + IDS_BY_COMBINACION + ")" + ORDEN,
                new String[]{id, id}, true);
    }

    /**
     * @return los principios activos de la presentación con su cantidad y unidad
     */
    public ArrayList<MedicamentPA> getMedicamentConcentraciones(int idMedicamento) {
        // Rows come ordered by ingredient name. Columns are read by name, so the SELECT names id,
        // nombre, cantidad and unidad must stay as they are; cantidad and unidad are kept as
        // strings.
        ArrayList<MedicamentPA> lista = new ArrayList<MedicamentPA>();
        try {
            Cursor cursor = database.rawQuery("SELECT p.id, p.nombre, mp.cantidad, mp.unidad" +
                    " FROM medicamento_has_principioactivo as mp" +
                    " INNER JOIN pa as p ON p.id = mp.principioactivo_id" +
                    " WHERE mp.medicamento_id = ? ORDER BY p.nombre", new String[]{String.valueOf(idMedicamento)});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MedicamentPA mpa = new MedicamentPA();
                mpa.setIdPrincipioActivo(cursor.getInt(cursor.getColumnIndex("id")));
                mpa.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                mpa.setCantidad(cursor.getString(cursor.getColumnIndex("cantidad")));
                mpa.setUnidad(cursor.getString(cursor.getColumnIndex("unidad")));
                lista.add(mpa);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getMedicamentConcentraciones", e);
        }
        return lista;
    }

    public ArrayList<Excipiente> getExcipientesById(int idMedicamento) {
        ArrayList<Excipiente> lista = new ArrayList<Excipiente>();
        try {
            Cursor cursor = database.rawQuery("SELECT e.nombre FROM medicamento_has_excipiente as me" +
                    " INNER JOIN excipiente as e ON e.id = me.excipiente_id" +
                    " WHERE me.medicamento_id = ? ORDER BY e.nombre", new String[]{String.valueOf(idMedicamento)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Excipiente excipiente = new Excipiente();
                // Index 0 is the only selected column, e.nombre.
                excipiente.setNombre(cursor.getString(0));
                lista.add(excipiente);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getExcipientesById", e);
        }
        return lista;
    }

    public List<ComunidadAutonoma> getAllComunidadAutonoma() {
        List<ComunidadAutonoma> lista = new ArrayList<ComunidadAutonoma>();
        try {
            // Reads the whole table without arguments, ordered by name.
            Cursor cursor = database.rawQuery("SELECT id, nombre FROM comunidadautonoma ORDER BY nombre", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ComunidadAutonoma comunidad = new ComunidadAutonoma();
                // Indexes 0 and 1 follow the SELECT order, id then nombre.
                comunidad.setId(cursor.getInt(0));
                comunidad.setNombre(cursor.getString(1));
                lista.add(comunidad);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getAllComunidadAutonoma", e);
        }
        return lista;
    }

    /**
     * @return la URL de la ficha técnica (PDF) de la presentación, o null si no tiene
     */
    public String getUrlFichaTecnicaById(int idMedicamento) {
        // Stays null when there is no row with that id or the query fails; a NULL column value
        // also gives null through getString.
        String url = null;
        try {
            Cursor cursor = database.rawQuery("SELECT url_ficha_tecnica FROM medicamento WHERE id = ?",
                    new String[]{String.valueOf(idMedicamento)});
            // moveToFirst returns false when there is no row, so url keeps its null.
            if (cursor.moveToFirst()) {
                url = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getUrlFichaTecnicaById", e);
        }
        return url;
    }

    /**
     * Reads column 0 of each row as an int, whatever that column is called. It is shared by the id
     * lookups and returns an empty or partial list on failure.
     */
    private ArrayList<Integer> getIds(String sql, String[] args) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        try {
            Cursor cursor = database.rawQuery(sql, args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ids.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getIds", e);
        }
        return ids;
    }

    /**
     * Runs any presentation query and maps each row. mx must match the column set in sql, because
     * each mapper expects its own columns.
     */
    private ArrayList<Medicamento> getMedicamentos(String sql, String[] args, boolean mx) {
        ArrayList<Medicamento> lista = new ArrayList<Medicamento>();
        try {
            Cursor cursor = database.rawQuery(sql, args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Medicamento medicamento = mx ? cursorToMedicamentMx(cursor) : cursorToMedicament(cursor);
                // Only COLUMNAS has precio_menor, so it is read, as an int, only for the general
                // mapper.
                if (!mx) {
                    medicamento.setIsPrecioMenor(cursor.getInt(cursor.getColumnIndex("precio_menor")));
                }
                lista.add(medicamento);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getMedicamentos", e);
        }
        return lista;
    }
}
