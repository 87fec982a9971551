/*
 * Reads active ingredients (PAs), PA combinations (asociaciones) and the medicines linked to them
 * from the local SQLite database held in the inherited database field. Every method builds a
 * SELECT, walks the returned Cursor with moveToFirst/isAfterLast/moveToNext, copies the columns it
 * needs into new entity objects and closes the cursor before returning. Integer ids are
 * concatenated into the SQL text, while tieneDosisPediatricas binds its id as a query
 * argument instead. Lookups by id return null when nothing matches and list queries return an
 * empty list. Some methods catch and log errors, and others let them reach the caller.
 */
package com.cymezo.core.fendalor.model.db.medicamentos;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.CombinacionPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fachada de la base de datos local para los Principios Activos
 *
 */

public class PrincipioActivoDataSource extends FendalorDataSource {

    /**
     * Tag passed to LogFendalor by the methods that log their own errors.
     */
    protected static final String TAG = "PrincipioActivoDataSource";

    /**
     * Constructor
     *
     * @param context El contexto con el que se trabajará
     */
    public PrincipioActivoDataSource(Context context) {
        super(context);
    }

    /**
     * Obtiene el PA con el id pasado
     *
     * @param pId El id del PA que estamos buscando
     * @return La entidad PrincipioActivo con el id especificado, si existe
     */
    public PrincipioActivo getPrincipioActivoById(int pId) {
        // The nine selected columns are exactly those cursorToPrincipioActivo reads by name;
        // dropping one makes that read fail, and the catch below turns the failure into null.
        String selectQuery = "SELECT pa.id, pa.nombre, pa.filtro_embarazo, pa.filtro_lactancia, pa.filtro_insuficienciarenal, pa.filtro_insuficienciahepatica, pa.tiene_alerta, pa.tiene_advertencia, pa.pais_origen FROM pa where pa.id = " + pId;
        PrincipioActivo pa = null;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            // Every matching row overwrites pa, so if several rows share the id the last one wins;
            // with no rows, pa stays null.
            while (!cursor.isAfterLast()) {
                pa = cursorToPrincipioActivo(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // Any query or mapping error is logged and returned as null, the same value the caller
            // gets for "not found".
            LogFendalor.e(TAG, "Error getPrincipioActivoById");
            return null;
        }
        return pa;
    }

    /**
     * Indica si, para un PA con el id especificado, existen medicamentos genericos que viene de él
     *
     * @param pId    El id del PA del que se quiere obtener información
     * @return true si existen genericos del PA con id especificado, false en caso contrario
     */

    public boolean paHasGenericos(int pId) {
        // Only medicines with comercial = 0 that are linked to the PA through
        // medicamento_has_principioactivo count; the ids are never read, only the row count.
        String selectQuery = "SELECT m.id FROM medicamento as m INNER JOIN medicamento_has_principioactivo as mhp ON mhp.medicamento_id = m.id WHERE mhp.principioactivo_id = " + pId + " AND m.comercial = 0";
        boolean hasGenericos = false;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            // One matching row is enough for true; an empty cursor leaves the flag false.
            if (cursor.getCount() > 0) {
                hasGenericos = true;
            }
            cursor.close();
        } catch (Exception ignored) {
        }

        // Errors are swallowed above, so a failed query also yields false.
        return hasGenericos;
    }

    /**
     * Obtiene los principios activos que forman parte de una combinación
     *
     * @param cId    el id de la asociacion
     * @return un listado de PAs
     */
    public ArrayList<PrincipioActivo> getPAsFromCombinacionPAs(int cId) {
        // Stays empty when the association has no PAs or does not exist.
        ArrayList<PrincipioActivo> lPas = new ArrayList<PrincipioActivo>();

        //Buscamos los pas que forman la asociacion del cId
        String selectQueryPAs = "SELECT a.id_asociacion, p.id, p.nombre FROM asociaciones AS a "
                + "INNER JOIN asociaciones_pas AS ap ON a.id_asociacion = ap.id_asociacion INNER JOIN "
                + "pa AS p ON p.id = ap.id_pa WHERE a.id_asociacion = " + cId;

        // There is no try/catch here, so a query failure reaches the caller as an exception
        // instead of an empty list.
        Cursor cursorPA = database.rawQuery(selectQueryPAs, null);

        cursorPA.moveToFirst();
        while (!cursorPA.isAfterLast()) {
            // Only id and nombre are filled; the filter and alert fields of each PA keep the
            // defaults of a new PrincipioActivo.
            PrincipioActivo pa = new PrincipioActivo();
            pa.setId(cursorPA.getInt(cursorPA.getColumnIndex("id")));
            pa.setNombre(cursorPA.getString(cursorPA.getColumnIndex("nombre")));
            lPas.add(pa);
            cursorPA.moveToNext();
        }
        cursorPA.close();
        return lPas;
    }

    /**
     * Rellena y retorna el PrincipioActivo correspondiente a partir del cursor
     *
     * @param cursor El cursor de donde se extraerán los datos del PrincipioActivo
     * @return El PA construido con los datos del cursor
     */
    private PrincipioActivo cursorToPrincipioActivo(Cursor cursor) {
        // Expects the cursor to be positioned on a row that holds all nine columns selected in
        // getPrincipioActivoById; it neither moves nor closes the cursor.
        PrincipioActivo pa = new PrincipioActivo();
        pa.setId(cursor.getInt(cursor.getColumnIndex("id")));
        pa.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
        pa.setFiltroEmbarazo(cursor.getInt(cursor.getColumnIndex("filtro_embarazo")));
        pa.setFiltroLactancia(cursor.getInt(cursor.getColumnIndex("filtro_lactancia")));
        pa.setFiltroInsuficienciaRenal(cursor.getInt(cursor.getColumnIndex("filtro_insuficienciarenal")));
        pa.setFiltroInsuficienciaHepatica(cursor.getInt(cursor.getColumnIndex("filtro_insuficienciahepatica")));
        pa.setTieneAlerta(cursor.getInt(cursor.getColumnIndex("tiene_alerta")));
        pa.setTieneAdvertencia(cursor.getInt(cursor.getColumnIndex("tiene_advertencia")));
        pa.setPaisOrigen(cursor.getString(cursor.getColumnIndex("pais_origen")));
        return pa;
    }


    /**
     * Obtiene la CombinacionPA con el id pasado
     *
     * @param cId El id de la asociacion que estamos buscando
     * @return La entidad CombinacionPA con el id especificado, si existe
     */
    public CombinacionPA getCombinacionPAsById(int cId) {
        String selectQuery = "SELECT id_asociacion, nombre FROM asociaciones WHERE id_asociacion = " + cId;
        CombinacionPA cpa = null;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            // As in the PA lookup, the last matching row wins, and no row leaves cpa null.
            while (!cursor.isAfterLast()) {
                cpa = new CombinacionPA();
                cpa.setId(cursor.getInt(cursor.getColumnIndex("id_asociacion")));
                cpa.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error getCombinacionPAsById");
            return null;
        }
        return cpa;
    }

    /**
     * Metodo que recoge todos los medicamentos que tienen la asociacion cId
     *
     * @param cId El id al que estamos buscando
     * @return lista de los medicamentos que tienen la asociacion, vacia si no hay ninguno
     */
    public List<Medicamento> getAllMedfromAsociacion(int cId) {

        // Medicines are grouped by medicamento_id and kept only when their count of PA links
        // inside the subquery equals the number of PAs the association has in asociaciones_pas,
        // meaning they carry every PA of the association. Example: an association of 2 PAs keeps a
        // medicine linked to both (count 2) and drops one linked to only one of them (count 1).
        // Results are ordered by nombre.
        String selectQuery = "select m.id, m.nombre, m.comercial from medicamento_has_principioactivo as mp" +
                " inner join medicamento as m on m.id = mp.medicamento_id where" +
                " principioactivo_id in (select codact from asociaciones_pas as ap inner join" +
                " pa as p on p.id_pa = ap.id_pa where ap.id_asociacion = "+cId+")" +
                " group by medicamento_id having count() = (select count()" +
                " from asociaciones_pas where id_asociacion="+cId+") order by nombre";

        List<Medicamento> lMedicamentos = new ArrayList<>();
        Medicamento medicamento;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                medicamento = new Medicamento();
                medicamento.setId(cursor.getInt(cursor.getColumnIndex("id")));
                medicamento.setName(cursor.getString(cursor.getColumnIndex("nombre")));
                medicamento.setCommercial(cursor.getInt(cursor.getColumnIndex("comercial")));
                lMedicamentos.add(medicamento);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            // Errors are logged with an empty tag, and the list built so far is returned; it is
            // empty when the query itself fails.
            LogFendalor.e("","error en getAllMedfromAsociacion()",ex);

        }

        return lMedicamentos;
    }

    /**
     * Método que recoge los medicamentos comerciales que coincidan con el cId
     *
     * @param cId de la asociacion
     * @return lista de los medicamentos que coinciden, si no existen devolvera un vector vacio
     */
    public List<Medicamento> getMedicamentsComercialesFromCombinacionID(int cId) {
        // The innermost query yields one row per medicine name, association and PA, using the
        // lowest medicamento id with that name so that same-named entries collapse into one. The
        // middle level counts those PAs per name and association and keeps groups with at least as
        // many PAs as the association lists. The outer level then keeps only association cId.
        // Example: for an association of PAs 3 and 7, a name linked to both gets Pas = 2 and is
        // kept.
        String selectQuery = "select id, nombre, comercial from ( " +
                "select *, count(*) as Pas from ( select (select min(id) from medicamento where " +
                "nombre = m.nombre) as id, nombre, id_asociacion, comercial " +
                "from medicamento_has_principioactivo as ma " +
                "INNER JOIN medicamento AS m ON m.id = ma.medicamento_id " +
                "inner join asociaciones_pas as ap on ap.id_pa = ma.principioactivo_id " +
                "where ma.principioactivo_id IN  (select id_pa from asociaciones_pas where " +
                "id_asociacion = ap.id_asociacion) group by m.nombre, ap.id_asociacion, ap.id_pa )as Combinaciones " +
                "group by nombre, id_asociacion having Pas >= (select count(*) from asociaciones_pas" +
                " where id_asociacion = Combinaciones.id_asociacion) ) as asociaciones " +
                "where id_asociacion = "+cId;

        List<Medicamento> lMedicamentos = new ArrayList<>();
        Medicamento medicamento;

        // Runs outside any try/catch, so database errors propagate to the caller.
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            medicamento = new Medicamento();
            medicamento.setId(cursor.getInt(cursor.getColumnIndex("id")));
            medicamento.setName(cursor.getString(cursor.getColumnIndex("nombre")));
            medicamento.setCommercial(cursor.getInt(cursor.getColumnIndex("comercial")));
            lMedicamentos.add(medicamento);
            cursor.moveToNext();
        }
        cursor.close();

        return lMedicamentos;

    }

    /**
     * Método que nos recoge los medicamentos que contienen una combinación dada de PAs, comerciales
     *
     * @param lPA es la lista de pas que compone la combinación
     * @return lista de medicamentos que contienen la combinación dada
     */
    public List<Medicamento> getMedicamentsComercialesFromCombinacionPAs(List<PrincipioActivo> lPA) {

        // Turns the PA ids into an SQL list such as "(5, 9)"; isFirst keeps the comma off the
        // first id.
        String idpas = "(";
        boolean isFirst = true;
        for (PrincipioActivo pa : lPA) {
            if (isFirst) {
                idpas += pa.getId();
            } else {
                idpas += ", " + pa.getId();
            }
            isFirst = false;
        }

        idpas += ")";

        // The inner query keeps commercial medicines (comercial = 1) and yields one row per name
        // and PA, with the lowest id for that name. The outer GROUP BY nombre HAVING count(*) > 1
        // keeps names linked to at least two of the given PAs, not necessarily all of them.
        // Example: with PAs {5, 9, 12}, a brand linked to 5 and 9 counts 2 and is kept, while one
        // linked only to 5 is dropped. A one-PA list can never produce a result.
        String selectQuery = "SELECT id, nombre, comercial FROM (SELECT min(m.id) as id, " +
        "m.nombre, m.comercial, ma.principioactivo_id FROM medicamento_has_principioactivo " +
        "AS ma INNER JOIN medicamento AS m ON m.id = ma.medicamento_id WHERE ma.principioactivo_id IN " +
                        idpas+" AND m.comercial = 1 GROUP BY m.nombre, ma.principioactivo_id) Med " +
                        "GROUP BY nombre HAVING count(*) >1";

        List<Medicamento> lMedicamentos = new ArrayList<>();
        Medicamento medicamento;

        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            medicamento = new Medicamento();
            medicamento.setId(cursor.getInt(cursor.getColumnIndex("id")));
            medicamento.setName(cursor.getString(cursor.getColumnIndex("nombre")));
            medicamento.setCommercial(cursor.getInt(cursor.getColumnIndex("comercial")));
            lMedicamentos.add(medicamento);
            cursor.moveToNext();
        }
        cursor.close();

        return lMedicamentos;
    }

    /**
     * Método que nos recoge los medicamentos genéricos que contienen una combinación dada de PAs
     *
     * @param lPA es la lista de pas que compone la combinación
     * @return medicamentos genéricos que contienen la combinación dada
     */
    public List<Medicamento> getMedicamentsGenericosFromCombinacionPAs(List<PrincipioActivo> lPA) {

        // Builds the id list the same way as the commercial variant, so ids 4 and 11 give "(4,
        // 11)".
        String idpas = "(";
        boolean isFirst = true;
        for (PrincipioActivo pa : lPA) {
            if (isFirst) {
                idpas += pa.getId();
            } else {
                idpas += ", " + pa.getId();
            }
            isFirst = false;
        }

        idpas += ")";

        // Mirrors the commercial query with comercial = 0, except that m.id is not aggregated, so
        // SQLite takes it from one of the grouped rows rather than the lowest id for the name. The
        // same rule applies: a name needs links to at least two of the given PAs to appear.
        String selectQuery = "SELECT id, nombre, comercial FROM (SELECT m.id, m.nombre, m.comercial, ma.principioactivo_id FROM medicamento_has_principioactivo " +
                "AS ma INNER JOIN medicamento AS m ON m.id = ma.medicamento_id WHERE " +
                "ma.principioactivo_id IN " + idpas + " AND m.comercial = 0 " +
                "GROUP BY m.nombre, ma.principioactivo_id) Med GROUP BY nombre HAVING count(*) >1";

        List<Medicamento> lMedicamentos = new ArrayList<>();
        Medicamento medicamento;

        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            medicamento = new Medicamento();
            medicamento.setId(cursor.getInt(cursor.getColumnIndex("id")));
            medicamento.setName(cursor.getString(cursor.getColumnIndex("nombre")));
            medicamento.setCommercial(cursor.getInt(cursor.getColumnIndex("comercial")));
            lMedicamentos.add(medicamento);
            cursor.moveToNext();
        }
        cursor.close();

        return lMedicamentos;
    }

    /**
     * indica si existen datos en dosisped_pa para ese cod_act
     * @param cod_act codigo del principio activo
     * @return true si existe alguna fila
     */
    public boolean tieneDosisPediatricas(int cod_act) {
        // The code is bound as a selection argument instead of being concatenated. All columns of
        // dosisped_pa are fetched, although only the presence of a row is used.
        Cursor cursor = database.query("dosisped_pa", null, "cod_act =? ",new String[]{Integer.toString(cod_act)} , null, null, null);
        cursor.moveToFirst();
        boolean exists = false;
        // Any row sets exists to true; an empty cursor skips the loop and the method returns
        // false.
        while (!cursor.isAfterLast()) {
            exists = true;
            cursor.moveToNext();
        }
        cursor.close();
        return exists;
    }
}
