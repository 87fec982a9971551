/*
 * Reads the navigation-index tables of the app's SQLite database and turns the rows into PaMed,
 * NavigationIndex and NavIndex objects for the browsing screens. Each public method builds an SQL
 * string, runs it through the inherited `database` field and walks the cursor from moveToFirst
 * until isAfterLast. The private helpers cursorToPa, cursorToMed and cursorToNavIndex map a row to
 * an object, so every query feeding them must return the column names they read. Most methods
 * catch any exception, log it through LogFendalor and return what was gathered so far; a few return
 * null or a fallback list instead, and the two laboratory listings let exceptions reach the
 * caller. The only state kept is the Context, which the pathology lookup uses to read a stored
 * database version.
 */
package com.cymezo.core.fendalor.model.db.indice;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavIndex;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.model.entities.indice.PaMed;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;

import java.util.ArrayList;
import java.util.List;

/**
 * Recurso a tabla de indice de navegacion 
 * 
 *
 */
public class IndiceNavegacionDataSource extends FendalorDataSource {
	
	// Etiqueta para debug
	protected static final String TAG = "IndiceNavegacionDataSource";
	/**
	 * Kept only so getMedFromIndexPatoloNivel1 can read SharedPreferences; the queries themselves
	 * go through the `database` field, which is not declared in this class.
	 */
	private Context ctx;
	
	/**
	 * Constructor
	 * @param context
	 */
	public IndiceNavegacionDataSource(Context context) {
		// The context goes to FendalorDataSource first; `database`, used by every query below, is
		// not declared here, so it comes from that superclass.
		super(context);
		this.ctx = context;
	}
	
	/**
	 * seleccionar los PA de una opcion del indice
	 * @param tipo
	 * @param nivel
	 * @param parentId
	 * @param id
	 * @return
	 */
	public ArrayList<PaMed> getPaFromIndex(String tipo, String nivel, String parentId, String id) {
		
		// Stays empty when the query fails, so callers get an empty list rather than null.
		ArrayList<PaMed> pas = new ArrayList<PaMed>();
		// Six values because each half of the UNION ALL has three placeholders, bound in the order
		// tipo_indice, parent_id, id. nivel is concatenated into the text, so it has no entry
		// here.
		String parametros[] = {tipo, parentId, id, tipo, parentId, id};
		
		// llenar del indice las opciones para cada tipo y nivel
		String sql = "select pa_id, pa_nombre, tipo, pa.filtro_embarazo, pa.filtro_lactancia, pa.filtro_insuficienciarenal, pa.filtro_insuficienciahepatica "
				 + "from indice_navegacion_has_pa "
				 + "inner JOIN pa ON pa.id = indice_navegacion_has_pa.pa_id "
				 + "and tipo=0 "
				 + "WHERE indice_navegacion_has_pa.tipo_indice = ? "
				 + "AND indice_navegacion_has_pa.nivel = "+ nivel +" "
				 + "AND indice_navegacion_has_pa.parent_id = ? "
				 + "AND indice_navegacion_has_pa.id = ? "
				 + "UNION ALL "
				 + "select pa_id, pa_nombre, tipo, a.filtro_embarazo, a.filtro_lactancia, a.filtro_insuficienciarenal, a.filtro_insuficienciahepatica "
				 + "from indice_navegacion_has_pa "
				 + "inner JOIN asociaciones as a ON a.id_asociacion = indice_navegacion_has_pa.pa_id "
				 + "and tipo=8 "
				 + "WHERE indice_navegacion_has_pa.tipo_indice = ? "
				 + "AND indice_navegacion_has_pa.nivel = "+ nivel +" "
				 + "AND indice_navegacion_has_pa.parent_id = ? "
				 + "AND indice_navegacion_has_pa.id = ?";
		// Both halves of the union output the same column names, pa_id, pa_nombre, tipo and the
		// four filters, so cursorToPa can read rows from either half. Rows from the first half
		// join pa with tipo=0; rows from the second join asociaciones with tipo=8.
		try {
			// consolidar cursor
			Cursor c = database.rawQuery(sql, parametros);
			// On an empty result moveToFirst returns false and isAfterLast is already true, so the
			// loop never runs and the list stays empty.
			c.moveToFirst();
			
			// procesar cursor 
			while (!c.isAfterLast()) {
				// Rows keep the order SQLite returns; there is no ORDER BY, so pa rows and
				// asociaciones rows are not merged by name.
				PaMed pa = this.cursorToPa(c);
				pas.add(pa);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();

		} catch (Exception e) {
			// A failure part-way through keeps the rows already added, so the returned list may be
			// partial.
			LogFendalor.e(TAG, "error getPaFromIndex", e);
		}
		return pas;
	}
		
	/**
	 * seleccionar y transformar en objeto
	 * @param c
	 * @return
	 */
	private PaMed cursorToPa(Cursor c) {
		// consolidar objeto
		PaMed pa = new PaMed();
		// getColumnIndex returns -1 when the cursor has no tipo column, and the type then defaults
		// to 0. In getPaFromIndex the column is always selected, so the value is the 0 or 8
		// filtered by the query.
		if (c.getColumnIndex("tipo") != -1){
			pa.setTipo(c.getInt(c.getColumnIndex("tipo")));
		}
		else{
			pa.setTipo(0);
		}
		// pa_id and pa_nombre must be in the result; a missing column gives index -1 and the read
		// throws, which the calling method catches and logs.
		pa.setId(c.getInt(c.getColumnIndex("pa_id")));
		pa.setNombre(c.getString(c.getColumnIndex("pa_nombre")));
		
		
		// The SELECT takes these from pa or from asociaciones, but in both cases without a table
		// prefix in the result name, so the same four names work for either kind of row.
		pa.setFiltroEmbarazo(c.getInt(c.getColumnIndex("filtro_embarazo")));
		pa.setFiltroInsuficienciaHepatica(c.getInt(c.getColumnIndex("filtro_insuficienciahepatica")));
		pa.setFiltroInsuficienciaRenal(c.getInt(c.getColumnIndex("filtro_insuficienciarenal")));
		pa.setFiltroLactancia(c.getInt(c.getColumnIndex("filtro_lactancia")));
		return pa;
	}
	
	
	
	//////////////////////// INDICE ESP - AF ////////////////////////
	
	/**
	 * selecciondar los PA para un indice permanente 
	 * @param categoriaId
	 * @return
	 */
	public ArrayList<PaMed> getPafromEspAf(String categoriaId) {
		
		// Every row from this query is an active ingredient, so tipo is fixed at 0 below instead
		// of read from the cursor.
		ArrayList<PaMed> pas = new ArrayList<PaMed>();
		
		// llenar del indice las opciones para cada tipo y nivel
		String sql = "SELECT pa.id, pa.nombre, pa.filtro_embarazo, pa.filtro_lactancia, pa.filtro_insuficienciarenal, filtro_insuficienciahepatica "
				   + "FROM categoria_has_pa "
				   + "JOIN pa as pa "
				   + "ON pa.id = categoria_has_pa.principioactivo_id "
				   + "WHERE categoria_has_pa.categoria_id = "+ categoriaId +" "
				   + "group by pa.id order by pa.nombre";					
		// GROUP BY pa.id collapses a pa linked to the category more than once into a single entry;
		// the result is sorted by pa name.
		try {
			// consolidar cursor
			Cursor c = database.rawQuery(sql, null);
			c.moveToFirst();

			// procesar cursor 
			while(!c.isAfterLast()) {
				PaMed pa = new PaMed();
				pa.setTipo(0);
				// SQLite names the result column of pa.id plain "id" and pa.nombre plain "nombre",
				// which is why these lookups use no table prefix.
				pa.setId(c.getInt(c.getColumnIndex("id")));
				pa.setNombre(c.getString(c.getColumnIndex("nombre")));
				
				pa.setFiltroEmbarazo(c.getInt(c.getColumnIndex("filtro_embarazo")));
				pa.setFiltroInsuficienciaHepatica(c.getInt(c.getColumnIndex("filtro_insuficienciahepatica")));
				pa.setFiltroInsuficienciaRenal(c.getInt(c.getColumnIndex("filtro_insuficienciarenal")));
				pa.setFiltroLactancia(c.getInt(c.getColumnIndex("filtro_lactancia")));
				
				pas.add(pa);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();

		} catch (Exception e) {
			LogFendalor.e(TAG, "error en getPafromEspAf()", e);
		}
		return pas;
	}
	
	/**
	 * seleccionar Meds para una opcion de la navegacion
	 * @param categoriaId
	 * @param laboratorioId
	 * @return
	 */
	public ArrayList<PaMed> getMedFromPaEspAf(String categoriaId, String laboratorioId) {
		
		// Stays empty on failure; each entry is a medicine, marked with tipo 1 below.
		ArrayList<PaMed> meds = new ArrayList<PaMed>();
		
		// llenar del indice las opciones para cada tipo y nivel
		String sqlsinlab = "select min(id) as id, KK.nombre, comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica from"
		+ " (SELECT medicamento.id, medicamento.nombre, medicamento.comercial, medicamento.filtro_embarazo, medicamento.filtro_lactancia, medicamento.filtro_insuficienciarenal, medicamento.filtro_insuficienciahepatica"
		+ " FROM categoria_has_pa"
		+ " JOIN pa as pa"
		+ " ON pa.id = categoria_has_pa.principioactivo_id"
		+ " JOIN medicamento_has_principioactivo as medicamento_has_principioactivo"
		+ " ON medicamento_has_principioactivo.principioactivo_id = pa.id"
		+ " JOIN medicamento as medicamento"
		+ " ON medicamento.id = medicamento_has_principioactivo.medicamento_id"
		+ " WHERE categoria_has_pa.categoria_id = "+ categoriaId +""
		+ " GROUP BY medicamento.id"
		+ " ORDER BY medicamento.nombre) KK group by nombre";
		
		// A non-null laboratorioId adds the medicamento.laboratorio_id condition; null falls back
		// to sqlsinlab, which lists medicines from every laboratory.
		String sql;
		if (laboratorioId != null){sql = "select min(id) as id, KK.nombre, comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica from"
				 + " (SELECT medicamento.id, medicamento.nombre, medicamento.comercial, medicamento.filtro_embarazo, medicamento.filtro_lactancia, medicamento.filtro_insuficienciarenal, medicamento.filtro_insuficienciahepatica"
				 + " FROM categoria_has_pa"
				 + " JOIN pa as pa"
				 + " ON pa.id = categoria_has_pa.principioactivo_id"
				 + " JOIN medicamento_has_principioactivo as medicamento_has_principioactivo"
				 + " ON medicamento_has_principioactivo.principioactivo_id = pa.id"
				 + " JOIN medicamento as medicamento"
				 + " ON medicamento.id = medicamento_has_principioactivo.medicamento_id"
				 + " WHERE categoria_has_pa.categoria_id = "+ categoriaId +""
				 + " AND medicamento.laboratorio_id= "+ laboratorioId +""
				 + " GROUP BY medicamento.id"
				 + " ORDER BY medicamento.nombre) KK group by nombre";}
		else{ sql = sqlsinlab; }
		
		try {
			// consolidar cursor
			Cursor c = database.rawQuery(sql, null);
			c.moveToFirst();

			// procesar cursor 
			while(!c.isAfterLast()) {
				PaMed med = new PaMed();
				// Type 1 marks medicine entries, as opposed to the 0 set for pa entries.
				med.setTipo(1);
				// "id" is the alias given to min(id) in the outer SELECT, so each name resolves to
				// its smallest medicine id.
				med.setId(c.getInt(c.getColumnIndex("id")));
				med.setNombre(c.getString(c.getColumnIndex("nombre")));
				med.setFiltroEmbarazo(c.getInt(c.getColumnIndex("filtro_embarazo")));
				med.setFiltroInsuficienciaHepatica(c.getInt(c.getColumnIndex("filtro_insuficienciahepatica")));
				med.setFiltroInsuficienciaRenal(c.getInt(c.getColumnIndex("filtro_insuficienciarenal")));
				med.setFiltroLactancia(c.getInt(c.getColumnIndex("filtro_lactancia")));

				meds.add(med);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();

		} catch (Exception e) {
			LogFendalor.e(TAG, "error en getMedFromPaEspAf()", e);
		}
		return meds;
	}
	
	//////////////////////// INDICE - PATOLO ////////////////////////
	/**
	 * selecciondar los Meds para un indice basado en patologia - nivel 1
	 * @param enfermedad
	 * @param lab
	 * @return
	 */
	public ArrayList<PaMed> getMedFromIndexPatoloNivel1(String enfermedad, String lab) {
		
		// Only enfermedad is bound; lab is concatenated into the SQL when present.
		ArrayList<PaMed> pas = new ArrayList<PaMed>();
		String parametros[] = {enfermedad};
		// llenar del indice las opciones para cada tipo y nivel
		int versionDbIdoctor = 210001;
		try {
		SharedPreferences lPrefs = ctx.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);       
    	// A missing key yields "0", which parses to 0 and also takes the older path. Example: a
    	// stored "214001" is not below 214001, so the enfermedad query is used.
    	versionDbIdoctor = Integer.parseInt(lPrefs.getString("savedVersionDb", "0"));
		} catch(Exception e){}
		// con versiones de BD anteriores se busca por id_patologia
		if(versionDbIdoctor<214001){
			// Older databases are queried through getMedFromIndexPatolo, which matches the
			// argument against p.id_patologia instead of p.enfermedad.
			pas = getMedFromIndexPatolo(enfermedad, lab);
		}else{	
			String sql;
			// Both branches keep only epigrafe_id = 3 links and group by medicine name; the lab
			// branch adds the laboratory condition.
			if (lab != null){ 
				// cursorToMed reads the column named "id", which here is the bare m.id; since
				// min(m.id) is the only aggregate, SQLite takes m.id from the row holding the
				// minimum, so it equals min(m.id). The first column is named "min(m.id)" and does
				// not clash.
				sql = "SELECT min(m.id), m.id, m.nombre, m.comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica"
						+ " FROM medicamento AS m"
						+ " INNER JOIN patolo_epigrafe_medicamento as p"
						+ " on p.medicamento_id = m.id"
						+ " WHERE p.enfermedad = ?"
						+ " and epigrafe_id = 3"
						+ " and m.laboratorio_id = "+ lab + 
						" GROUP BY m.nombre ORDER BY m.nombre";
			}
			else{
				sql = "SELECT min(m.id), m.id, m.nombre, m.comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica"
						+ " FROM medicamento AS m"
						+ " INNER JOIN patolo_epigrafe_medicamento as p"
						+ " on p.medicamento_id = m.id"
						+ " WHERE p.enfermedad = ?"
						+ " and epigrafe_id = 3"
						+ " GROUP BY m.nombre ORDER BY m.nombre";
			}
			try {
				// consolidar cursor
				Cursor c = database.rawQuery(sql, parametros);
				c.moveToFirst();

				// procesar cursor 
				while(!c.isAfterLast()) {
					// cursorToMed sets tipo 1 and reads id, nombre and the four filter columns.
					PaMed pa = this.cursorToMed(c);
					pas.add(pa);
					c.moveToNext();
				}

				// cerrar cursor
				c.close();

			} catch (Exception e) {
				// If the enfermedad query fails, the same arguments are retried through the older
				// id_patologia query, so the enfermedad value is then compared with id_patologia.
				LogFendalor.e(TAG, "error en getMedFromIndexPatoloNivel1()", e);
				pas = getMedFromIndexPatolo(enfermedad, lab);
			}
		}
		
		return pas;
	}
	
	/**
	 *  selecciondar los Meds para un indice basado en patologia
	 * @param enfermedad
	 * @param lab
	 * @return
	 */
	public ArrayList<PaMed> getMedFromIndexPatolo(String enfermedad, String lab) {
		
		// Same result shape as the newer query in getMedFromIndexPatoloNivel1, but it filters on
		// p.id_patologia.
		ArrayList<PaMed> pas = new ArrayList<PaMed>();
		String parametros[] = {enfermedad};
		// llenar del indice las opciones para cada tipo y nivel
		String sql;
		// A null lab leaves out the laboratory condition; otherwise its text is placed directly in
		// the SQL.
		if (lab != null){ 
			sql = "SELECT min(m.id), m.id, m.nombre, m.comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica"
					+ " FROM medicamento AS m"
					+ " INNER JOIN patolo_epigrafe_medicamento as p"
					+ " on p.medicamento_id = m.id"
					+ " WHERE p.id_patologia = ?"
					+ " and epigrafe_id = 3"
					+ " and m.laboratorio_id = "+ lab + 
					" GROUP BY m.nombre ORDER BY m.nombre";
		}
		else{
			sql = "SELECT min(m.id), m.id, m.nombre, m.comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica"
					+ " FROM medicamento AS m"
					+ " INNER JOIN patolo_epigrafe_medicamento as p"
					+ " on p.medicamento_id = m.id"
					+ " WHERE p.id_patologia = ?"
					+ " and epigrafe_id = 3"
					+ " GROUP BY m.nombre ORDER BY m.nombre";
		}
		try {
			// consolidar cursor
			Cursor c = database.rawQuery(sql, parametros);
			// An empty match leaves the loop unrun and returns an empty list.
			c.moveToFirst();

			// procesar cursor 
			while(!c.isAfterLast()) {
				PaMed pa = this.cursorToMed(c);
				pas.add(pa);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();

		} catch (Exception e) {
			// Errors are logged and the list gathered so far is returned; there is no further
			// fallback here.
			LogFendalor.e(TAG, "error en getMedFromIndexPatolo()", e);
		}
		return pas;
	}
	
	//////////////////////// INDICE - ATC ////////////////////////
	
	
	/**
	 * selecciondar los Meds para un indice basado en ATC
	 * @param atc
	 * @param lab
	 * @return
	 */
	public ArrayList<PaMed> getMedFromIndexATC(String atc, String lab) {
		
		// Stays empty on failure or when no medicine matches the prefix.
		ArrayList<PaMed> pas = new ArrayList<PaMed>();
		// Both placeholders take the same code: substr(atc,1,length(?)) = ? is a prefix match.
		// Example: "A02" has length 3, so a medicine with atc "A02BC01" matches because its first
		// three characters are "A02".
		String parametros[] = {atc, atc};
		
		// llenar del indice las opciones para cada tipo y nivel
		String sqlsinlab = "SELECT min(id) as id, nombre, atc, comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica"
		+ " FROM medicamento WHERE substr(atc,1,length(?)) = ? GROUP BY nombre ORDER BY nombre";
		String sql;
		// With lab present the laboratory condition is added; otherwise the unfiltered query is
		// used.
		if (lab != null){ sql = "SELECT min(id) as id, nombre, atc, comercial, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica"
				   + " FROM medicamento WHERE substr(atc,1,length(?)) = ? and laboratorio_id = "+ lab + " GROUP BY nombre ORDER BY nombre"; }
		else{ sql = sqlsinlab; }
		
		try {
			// consolidar cursor
			Cursor c = database.rawQuery(sql, parametros);
			c.moveToFirst();

			// procesar cursor 
			while(!c.isAfterLast()) {
				// The alias "id" and the nombre and filter columns are what cursorToMed needs; atc
				// and comercial are selected but not read.
				PaMed pa = this.cursorToMed(c);
				pas.add(pa);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();

		} catch (Exception e) {
			LogFendalor.e(TAG, "error en getMedFromIndexATC()", e);
		}
		return pas;
	}
	
	//////////////////////// INDICE - BUIDER EN COMUN ////////////////////////
	
	/**
	 * seleccionar los med asociados a una opcion del indice
	 * @param tipo
	 * @param nivel
	 * @param parentId
	 * @param id
	 * @param lab
	 * @return
	 */
	public ArrayList<PaMed> getMedFromPaIndex(String tipo, String nivel, String parentId, String id, String lab) {
		
		// Each half of the union below fills the list with medicines of tipo 1 through
		// cursorToMed.
		ArrayList<PaMed> pas = new ArrayList<PaMed>();
		// Bound in the order tipo_indice, parent_id, id, twice, once for each half of the UNION
		// ALL; nivel is concatenated.
		String parametros[] = {tipo, parentId, id, tipo, parentId, id};
		
		// llenar del indice las opciones para cada tipo y nivel
		String sqlsinlab = "select * from ( select min(m.id), m.id, m.nombre, m.comercial, m.filtro_embarazo, m.filtro_lactancia, m.filtro_insuficienciarenal, m.filtro_insuficienciahepatica "
				+ "from medicamento as m "
				+ "inner join medicamento_has_principioactivo as mp "
				+ "on mp.medicamento_id = m.id "
				+ "inner join indice_navegacion_has_pa as p "
				+ "on p.pa_id = mp.principioactivo_id "
				+ "where tipo_indice = ? "
				+ "AND nivel = "+nivel+" "
				+ "AND parent_id = ? "
				+ "AND p.id = ? "
				+ "and tipo = 0 "
				+ "GROUP BY m.nombre ORDER BY m.nombre "
				+ ") PAS UNION ALL "
				+ "select * from "
				+ "( select min(m.id), m.id, m.nombre, m.comercial, m.filtro_embarazo, m.filtro_lactancia, m.filtro_insuficienciarenal, m.filtro_insuficienciahepatica "
				+ "from indice_navegacion_has_pa as i "
				+ "inner join asociaciones_pas as ap "
				+ "on ap.id_asociacion = i.pa_id "
				+ "inner join pa as p "
				+ "on p.id = ap.id_pa "
				+ "inner join medicamento_has_principioactivo as mp "
				+ "on mp.principioactivo_id = p.id "
				+ "inner join medicamento as m "
				+ "on m.id = mp.medicamento_id "
				+ "where i.tipo_indice = ? "
				+ "AND i.nivel = "+nivel+" "
				+ "AND i.parent_id = ? "
				+ "AND i.id = ? "
				+ "and i.tipo <> 0 "
				+ "and ( (select count(*) from asociaciones_pas where id_asociacion = i.pa_id) <= (select count(*) from medicamento as mm inner join medicamento_has_principioactivo as mmp on mmp.medicamento_id = mm.id where "
				+ "mmp.principioactivo_id in (select id_pa from asociaciones_pas where id_asociacion = ap.id_asociacion) and  mm.id = m.id) )"
				+ "GROUP BY m.nombre ORDER BY m.nombre "
				+ ") COMBINACIONES";
		// Each half groups by name on its own and the union does not merge them, so one name can
		// appear twice, once per half; there is no ORDER BY over the whole union.
		String sql;
		// Same query with m.laboratorio_id added to both halves, so the laboratory condition
		// applies to single pas and associations alike.
		if (lab != null){sql =  "select * from ( select min(m.id), m.id, m.nombre, m.comercial, m.filtro_embarazo, m.filtro_lactancia, m.filtro_insuficienciarenal, m.filtro_insuficienciahepatica "
				+ "from medicamento as m "
				+ "inner join medicamento_has_principioactivo as mp "
				+ "on mp.medicamento_id = m.id "
				+ "inner join indice_navegacion_has_pa as p "
				+ "on p.pa_id = mp.principioactivo_id "
				+ "where tipo_indice = ? "
				+ "AND nivel = "+nivel+" "
				+ "AND parent_id = ? "
				+ "AND p.id = ? "
				+ "and tipo = 0 "
				+ "and m.laboratorio_id = "+lab+" "
				+ "GROUP BY m.nombre ORDER BY m.nombre "
				+ ") PAS UNION ALL "
				+ "select * from "
				+ "( select min(m.id), m.id, m.nombre, m.comercial, m.filtro_embarazo, m.filtro_lactancia, m.filtro_insuficienciarenal, m.filtro_insuficienciahepatica "
				+ "from indice_navegacion_has_pa as i "
				+ "inner join asociaciones_pas as ap "
				+ "on ap.id_asociacion = i.pa_id "
				+ "inner join pa as p "
				+ "on p.id = ap.id_pa "
				+ "inner join medicamento_has_principioactivo as mp "
				+ "on mp.principioactivo_id = p.id "
				+ "inner join medicamento as m "
				+ "on m.id = mp.medicamento_id "
				+ "where i.tipo_indice = ? "
				+ "AND i.nivel = "+nivel+" "
				+ "AND i.parent_id = ? "
				+ "AND i.id = ? "
				+ "and i.tipo <> 0  "
				+ "and m.laboratorio_id = "+lab+" "
				+ "and ( (select count(*) from asociaciones_pas where id_asociacion = i.pa_id) <= (select count(*) from medicamento as mm inner join medicamento_has_principioactivo as mmp on mmp.medicamento_id = mm.id where "
				+ "mmp.principioactivo_id in (select id_pa from asociaciones_pas where id_asociacion = ap.id_asociacion) and  mm.id = m.id) )"
				+ "GROUP BY m.nombre ORDER BY m.nombre "
				+ ") COMBINACIONES";}
		else{ sql = sqlsinlab; }
		
		try {
			// consolidar cursor
			Cursor c = database.rawQuery(sql, parametros);
			c.moveToFirst();

			// procesar cursor 
			while(!c.isAfterLast()) {
				// The outer select * exposes the inner column names, including the bare "id", so
				// cursorToMed reads them unchanged.
				PaMed med = this.cursorToMed(c);
				pas.add(med);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();

		} catch (Exception e) {
			LogFendalor.e(TAG, "error en getMedFromPaIndex()", e);
		}
		return pas;
	}
	
	/**
	 * selecciondar y transformar en objeto
	 * @param c
	 * @return
	 */
	private PaMed cursorToMed(Cursor c) {
		// Shared by every medicine query: the result must have columns named id, nombre and the
		// four filter columns, or the read throws inside the caller's try.
		PaMed med = new PaMed();
		// Always 1, whatever the query returned; comercial is selected by several queries but not
		// read here.
		med.setTipo(1);
		med.setId(c.getInt(c.getColumnIndex("id")));
		med.setNombre(c.getString(c.getColumnIndex("nombre")));
		
		med.setFiltroEmbarazo(c.getInt(c.getColumnIndex("filtro_embarazo")));
		med.setFiltroInsuficienciaHepatica(c.getInt(c.getColumnIndex("filtro_insuficienciahepatica")));
		med.setFiltroInsuficienciaRenal(c.getInt(c.getColumnIndex("filtro_insuficienciarenal")));
		med.setFiltroLactancia(c.getInt(c.getColumnIndex("filtro_lactancia")));
		return med;
	}
	
	/**
	 * Seleccionar todos las opciones del indice navegacion con el tipo "atc" y nivel "1"
	 * @return Lista con todas las opciones del nivel 1 de indice para ATC
	 */
	public List<NavigationIndex> getATCIndex () {
		
		// inicializar lista
		List<NavigationIndex> valores = new ArrayList<NavigationIndex>();
		// Only the literal "atc" is bound; the level is fixed at 1 in the SQL text.
		String parametros[] = new String[1];
		parametros[0] = "atc";
		try {	

			// armar y ejecutar sentencia SQL
			Cursor c = database.rawQuery("SELECT tipo, nivel, parent_id, " +
												"id, nombre, lbl_id, is_final " +
										 "FROM indice_navegacion " +
										 "WHERE tipo = ? AND nivel = 1 " +
										 "ORDER BY id",
							 			 parametros);

			// procesar cursor 
			c.moveToFirst();
			// Each row goes through cursorToNavIndex, which needs all seven selected columns;
			// results are sorted by id.
			while(!c.isAfterLast()) {
				NavigationIndex navIndex = cursorToNavIndex(c);
				valores.add(navIndex);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error en getATCIndex", e);
		}

		// retornar lista
		return valores;		
	}

	/**
	 * Seleccionar todos las opciones del indice navegacion con el tipo "atc" 
	 * y el nivel y elparent_id indicados
	 * @param nivel, parentId
	 * @return Lista con todos las opciones del nivel y padre indicado en el indice para ATC
	 */
	public List<NavigationIndex> getATCIndexbyLevelId (String nivel, String parentId) {

		// inicializar lista
		List<NavigationIndex> valores = new ArrayList<NavigationIndex>();
		// The tipo is fixed to "atc" and parentId is bound, while nivel is concatenated into the
		// text.
		String parametros[] = {"atc", parentId};
		try {
			// armar y ejecutar sentencia SQL
			String sql = "SELECT tipo, nivel, parent_id, " +
									"id, nombre, lbl_id, is_final " +
					 	 "FROM indice_navegacion " +
					 	 "WHERE tipo = ? AND nivel = " + nivel + " AND parent_id = ? " +
					 	 "ORDER BY id";
			// An empty result returns an empty list, which is how a level with no children shows
			// up.
			Cursor c = database.rawQuery(sql, parametros);

			// procesar cursor 
			c.moveToFirst();
			while(!c.isAfterLast()) {
				NavigationIndex navIndex = cursorToNavIndex(c);
				valores.add(navIndex);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error en getATCIndexbyLevelId", e);
		}

		// retornar lista
		return valores;
	}

	/**
	 * Seleccionar la opcion del indice que contiene el PA id y del tipo indicado.
	 * @param paId
	 * @param tipo
	 * @return Opcion del indice, o null si hay error
	 */
	public NavigationIndex getATCIndexbyPaId(int paId, int tipo) {
		
		// Returned as is on success; set to null below when the query throws.
		NavigationIndex index = new NavigationIndex();
		String parametros[] = new String[1];
		parametros[0] = "atc";
		// Level 4 is fixed and only the first matching row is read; pa_id and tipo are
		// concatenated, and tipo_indice is bound to "atc".
		String sql = "SELECT indice.tipo, indice.nivel, indice.parent_id, " +
										"indice.id, indice.nombre, indice.lbl_id, indice.is_final " +
						 			 "FROM indice_navegacion_has_pa inner join indice_navegacion as indice " +
						 			 "on indice.id = indice_navegacion_has_pa.id " +
						 			 "WHERE pa_id = " + paId +
						 				" and tipo_indice = ?" +
						 				" and indice_navegacion_has_pa.nivel = 4" +
						 				" and indice_navegacion_has_pa.tipo = " + tipo;
		Cursor c = null;
		try {

			// Only id, name and parent_id are filled; tipo, nivel and the other fields stay at
			// NavigationIndex defaults.
			c = database.rawQuery(sql, parametros);

			// procesar cursor 
			c.moveToFirst();
			// With no matching row the cursor has no valid position and getString throws, so the
			// catch below turns "not found" into a null return.
			index.setId(c.getString(c.getColumnIndex("id")));
			index.setName(c.getString(c.getColumnIndex("nombre")));
			index.setParent_id(c.getString(c.getColumnIndex("parent_id")));
			c.moveToNext();
			

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "getATCIndexbyPaId", e);
			if (c != null) c.close();
			index = null;
		}
		
		return index;
	}
	
	/**
	 * Seleccionar la opcion del indice que contiene al menos uno de los PAs del array y del tipo indicado.
	 * @param pas
	 * @param tipo
	 * @return
	 */
	public List<NavigationIndex> getATCIndexbyPas(ArrayList<PrincipioActivo> pas, int tipo) {
		
		// Stays empty when nothing matches or the query fails.
		List<NavigationIndex> navArray = new ArrayList<NavigationIndex>();
		
		// construir argumentos para el select
		String parametros[] = new String[1];
		parametros[0] = "atc";
		// Builds a comma list of ids for the IN clause. Example: ids 5 and 9 give "(5, 9)". An
		// empty pas list gives "()", which SQLite accepts and which matches nothing.
		String sqlWhere = "(";
		for (int i=0; i<pas.size(); i++){
			if(i==0){ 
					sqlWhere = sqlWhere + pas.get(i).getId();
				}else{
					sqlWhere = sqlWhere + ", " + pas.get(i).getId();
				}
		}
		sqlWhere = sqlWhere + ")";
		
		// GROUP BY indice.id returns each level-4 option once even when several of the given pas
		// point to it.
		String sql = "SELECT indice.tipo, indice.nivel, indice.parent_id, " +
					"indice.id, indice.nombre, indice.lbl_id, indice.is_final " +
		 			 "FROM indice_navegacion_has_pa inner join indice_navegacion as indice " +
		 			 "on indice.id = indice_navegacion_has_pa.id " +
		 			 "WHERE pa_id IN " + sqlWhere +
		 				" and tipo_indice = ?" +
		 				" and indice_navegacion_has_pa.nivel = 4" +
		 				" and indice_navegacion_has_pa.tipo = " + tipo +
		 				" GROUP BY indice.id";
		try {
			// ejecutar select
			Cursor c = database.rawQuery(sql, parametros);

			// procesar cursor 
			c.moveToFirst();
			// Unlike getATCIndexbyPaId, this also sets nivel on each entry.
			while(!c.isAfterLast()) {
				NavigationIndex index = new NavigationIndex();
				index.setId(c.getString(c.getColumnIndex("id")));
				index.setName(c.getString(c.getColumnIndex("nombre")));
				index.setParent_id(c.getString(c.getColumnIndex("parent_id")));
				index.setNivel(c.getString(c.getColumnIndex("nivel")));
				navArray.add(index);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			// Errors leave the list as filled so far, possibly empty.
			LogFendalor.e(TAG, "getATCIndexbyPaId", e);
		}
		
		return navArray;
	}

	/**
	 * Seleccionar la opcion del indice navegacion con el grupo_terapeutico_id
	 * coincidente con el medicamento_id indicado
	 * @param medicamento_id
	 * @return Opcion del indice navegacion relacionada con el id del grupo terapeutico del medicamento
	 */
	public NavigationIndex getATCIndexbyMedId (int medicamento_id) {

		// Returned on success; set to null when no row exists or the query fails.
		NavigationIndex index = new NavigationIndex();
		String parametros[] = {String.valueOf(medicamento_id)};
		Cursor c = null;
		try {
			// armar y ejecutar sentencia SQL
			String sql = "SELECT indice.parent_id, indice.id, indice.nombre, indice.nivel " +
					 	 "FROM medicamento inner join indice_navegacion as indice " +
					 	 "on indice.id = medicamento.grupo_terapeutico " +
					 	 "WHERE medicamento.id = ?";
			c = database.rawQuery(sql, parametros);

			// procesar cursor 
			c.moveToFirst();
			// With no match the read at an invalid position throws, which makes the method return
			// null.
			index.setId(c.getString(c.getColumnIndex("id")));
			index.setName(c.getString(c.getColumnIndex("nombre")));
			index.setParent_id(c.getString(c.getColumnIndex("parent_id")));
			index.setNivel(c.getString(c.getColumnIndex("nivel")));

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "getATCIndexbyMedId", e);
			if (c != null) c.close();
			index = null;
		}

		return index;
	}
	
	/**
	 * seleccionar Meds de un laboratorio para una opcion de la navegacion
	 * @param labId
	 * @return
	 */
	public ArrayList<NavIndex> getMedicamentbyLab(int labId) {
		
		// No try/catch here, so a database error reaches the caller instead of yielding an empty
		// list.
		ArrayList<NavIndex> navArray = new ArrayList<NavIndex>();
		
		// llenar del indice las opciones para cada tipo y nivel
		String sql = "SELECT min(id) as id, nombre, comercial "
		+ "FROM medicamento WHERE laboratorio_id = "+ labId + 
		" GROUP BY nombre ORDER BY nombre ASC";
		
		// consolidar cursor
		Cursor c = database.rawQuery(sql, null);
		c.moveToFirst();

		// procesar cursor 
		while(!c.isAfterLast()) {
			NavIndex nIndex = new NavIndex();
			// The integer id is turned into a String because NavIndex takes its id as text.
			nIndex.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
			nIndex.setName(c.getString(c.getColumnIndex("nombre")));	
			// Every entry here is a plain item; headers are only added by
			// getMedicamentbyLabWihHeaders.
			nIndex.setHeader(false);
			navArray.add(nIndex);
			c.moveToNext();
		}

		// cerrar cursor
		c.close();

		return navArray;
	}
	
	/**
	 * seleccionar Meds para una opcion de la navegacion con headers para medicamentos comerciales o genericos
	 * @param labId
	 * @return
	 */
	public ArrayList<NavIndex> getMedicamentbyLabWihHeaders(int labId) {
		
		// Final list; filled from the two lists below, commercial medicines first, each group
		// preceded by its header.
		ArrayList<NavIndex> navArray = new ArrayList<NavIndex>();
		ArrayList<NavIndex> navArrayComercial = new ArrayList<NavIndex>();
		ArrayList<NavIndex> navArrayGenericos = new ArrayList<NavIndex>();
		
		
		// llenar del indice las opciones para cada tipo y nivel
		String sql = "SELECT min(id) as id, nombre, comercial "
				+ "FROM medicamento WHERE laboratorio_id = "+ labId + 
				" GROUP BY nombre ORDER BY nombre ASC";
		
		// consolidar cursor
		Cursor c = database.rawQuery(sql, null);
		c.moveToFirst();

		// procesar cursor 
		while(!c.isAfterLast()) {
			NavIndex nIndex = new NavIndex();
			nIndex.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
			nIndex.setName(c.getString(c.getColumnIndex("nombre")));	
			nIndex.setHeader(false);
			// Only a value of exactly 1 counts as commercial; any other value, including 0, puts
			// the item in the generic group.
			int comercial = c.getInt(c.getColumnIndex("comercial"));
		
			if (comercial == 1){
				navArrayComercial.add(nIndex);
			}
			else{
				navArrayGenericos.add(nIndex);
			}
			
			c.moveToNext();
		}
		
		
		// A header is added only when its group has items. Example: rows A (1), B (0), C (1) give
		// [Comerciales, A, C, Genéricos, B]; each group stays sorted by name because the query
		// was.
		if (navArrayComercial.size() > 0){
			NavIndex nIndexComer = new NavIndex();
			// Headers get id "0" and setHeader(true), so callers must check the header flag rather
			// than rely on the id.
			nIndexComer.setId("0");
			nIndexComer.setName("Comerciales");	
			nIndexComer.setHeader(true);
			navArray.add(nIndexComer);
			navArray.addAll(navArrayComercial);
		}
		
		if (navArrayGenericos.size() > 0){
			NavIndex nIndexGen = new NavIndex();
			nIndexGen.setId("0");
			nIndexGen.setName("Genéricos");	
			nIndexGen.setHeader(true);
			navArray.add(nIndexGen);
			navArray.addAll(navArrayGenericos);
		}

		// cerrar cursor
		c.close();

		return navArray;
	}
	
	/**
	 * Seleccionar todos las opciones del indice de navegacion con el tipo indicado y nivel 1
	 * @return Lista con todas las opciones del nivel 1 del indice del tipo indicado
	 */
	public List<NavigationIndex> getEspecialidadesIndex (String tipo) {
		
		// inicializar lista
		List<NavigationIndex> valores = new ArrayList<NavigationIndex>();
		// The tipo is bound and the level is fixed at 1; unlike getATCIndex there is no ORDER BY,
		// so the order is whatever SQLite returns.
		String parametros[] = {tipo};
		try {	

			// armar y ejecutar sentencia SQL
			Cursor c = database.rawQuery("SELECT tipo, nivel, parent_id, " +
					"id, nombre, lbl_id, is_final " +
					"FROM indice_navegacion " +
					"WHERE tipo = ? AND nivel = 1",
					parametros);


			// procesar cursor 
			c.moveToFirst();
			// cursorToNavIndex needs all seven selected columns.
			while(!c.isAfterLast()) {
				NavigationIndex navIndex = cursorToNavIndex(c);
				valores.add(navIndex);				
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error getEspecialidadesIndex", e);
		}

		// retornar lista
		return valores;		
	}
	
	/**
	 * Seleccionar todos las opciones del indice navegacion con el tipo indicado 
	 * y el nivel y el parent_id indicados
	 * @param tipo, nivel, parentId
	 * @return Lista con todos las opciones del nivel y padre indicado en el indice del tipo indicado
	 */
	public List<NavigationIndex> getEspecialidadesIndexbyLevelId (String tipo, String nivel, String parentId) {
		
		// inicializar lista
		List<NavigationIndex> valores = new ArrayList<NavigationIndex>();
		// tipo and parentId are bound; nivel is concatenated into the SQL text.
		String parametros[] = {tipo, parentId};
		try {
			// armar y ejecutar sentencia SQL
			String sql = "SELECT tipo, nivel, parent_id, " +
					"id, nombre, lbl_id, is_final " +
					"FROM indice_navegacion " +
					"WHERE tipo = ? AND nivel = " + nivel + " AND parent_id = ?";
			// Again no ORDER BY, so children come back in SQLite's own order.
			Cursor c = database.rawQuery(sql, parametros);

			// procesar cursor 
			c.moveToFirst();
			while(!c.isAfterLast()) {
				NavigationIndex navIndex = cursorToNavIndex(c);
				valores.add(navIndex);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error en getEspecialidadesIndexbyLevelId", e);
		}

		// retornar lista
		return valores;
	}	
	
	/**
	 * seleccionar y transformar en objeto
	 * @param c
	 * @return
	 */
	private NavigationIndex cursorToNavIndex(Cursor c) {
		// consolidar objeto
		NavigationIndex navIndex = new NavigationIndex();

		// Reads seven columns by name; every query passed here selects exactly these, and a
		// missing one gives index -1 and a throw.
		navIndex.setId(c.getString(c.getColumnIndex("id")));
		navIndex.setName(c.getString(c.getColumnIndex("nombre")));
		navIndex.setTipo(c.getString(c.getColumnIndex("tipo")));
		navIndex.setNivel(c.getString(c.getColumnIndex("nivel")));
		// is_final is read as an int, while the other fields are kept as strings.
		navIndex.setFinal(c.getInt(c.getColumnIndex("is_final")));
		navIndex.setParent_id(c.getString((c.getColumnIndex("parent_id"))));
		navIndex.setLbl_id(c.getString((c.getColumnIndex("lbl_id"))));

		return navIndex;
	}

	/**
	 * Seleccionar una opcion del indice de navegacion a partir de un id
	 * @param indiceId el id de indice_navegacion_id
	 * @return Opcion de indice de navegacion para el id indicado
	 */
	public NavigationIndex getNavigationIndexById (String indiceId){

		// inicializar elemento
		NavigationIndex navIndex = new NavigationIndex();
		try {
			// Filters on the indice_navegacion_id column, not on id.
			String sql = "SELECT tipo, nivel, parent_id, " +
					"id, nombre, lbl_id, is_final " +
					"FROM indice_navegacion " +
					"WHERE indice_navegacion_id = " + indiceId;
			Cursor c = database.rawQuery(sql, null);

			// procesar cursor 
			c.moveToFirst();
			// Each row overwrites navIndex, so when several rows match the last one wins.
			while(!c.isAfterLast()) {
				navIndex = cursorToNavIndex(c);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error en getNavigationIndexById", e);
		}
		return navIndex;
	}	

	/**
	 * Seleccionar una opcion del indice de navegacion a partir de un ATC
	 * @param atc el atc correspondiente a esa opcion indice de navegacion
	 * @return Opcion de indice de navegacion para el ATC indicado
	 */
	public NavigationIndex getNavigationIndexByATC (String atc){

		// inicializar elemento
		NavigationIndex navIndex = new NavigationIndex();
		String parametros[] = {atc};
		try {
			// The ATC code is matched against lbl_id; the value is bound, not concatenated.
			String sql = "SELECT tipo, nivel, parent_id, " +
					"id, nombre, lbl_id, is_final " +
					"FROM indice_navegacion " +
					"WHERE lbl_id = ?";
			Cursor c = database.rawQuery(sql, parametros);

			// procesar cursor 
			c.moveToFirst();
			// With several matching rows the last one is kept.
			while(!c.isAfterLast()) {
				navIndex = cursorToNavIndex(c);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error en getNavigationIndexByATC", e);
		}
		return navIndex;
	}

	/**
	 * Seleccionar las actividades farmacologicas de los PAs indicados
	 * @param pas
	 * @return Lista con las actividades farmacologicas, o null si hay error
	 */
	public List<NavigationIndex> getActividadFarmabyPas (List<PrincipioActivo> pas) {
		// Returned on success; the catch below returns null instead, so callers must handle both
		// an empty list and null.
		List<NavigationIndex> valores = new ArrayList<NavigationIndex>();

		// Crear la lista para la SQL
		String inSQL = "(";
		boolean primero = true;
		for(PrincipioActivo item : pas){
			if(primero){
				inSQL = inSQL + item.getId();
				primero = false;
			}else{
				inSQL = inSQL + ", " + item.getId();
			}
		}
		inSQL = inSQL + ") ";
		// The LEFT JOIN keeps links whose actividad row is missing, with a null nombre; GROUP BY
		// nombre then gives one row per activity name, sorted by name.
		String sql = "SELECT f.id_actividad_farmacologica, af.nombre " +
				"FROM pa_has_actividad_farmacologica AS f " +
				"LEFT JOIN actividad_farmacologica AS af " +
				"ON f.id_actividad_farmacologica = af.id " +
				"WHERE f.id_pa IN "+ inSQL +
				"GROUP BY nombre ORDER BY nombre";
		try {
			Cursor c = database.rawQuery(sql, null);

			// procesar cursor
			c.moveToFirst();
			while(!c.isAfterLast()) {
				NavigationIndex navIndex = new NavigationIndex();
				// Only id and name are set; the other NavigationIndex fields stay at their
				// defaults.
				navIndex.setId(c.getString(c.getColumnIndex("id_actividad_farmacologica")));
				navIndex.setName(c.getString(c.getColumnIndex("nombre")));
				valores.add(navIndex);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error getActividadFarmabyPas", e);
			return null;
		}

		// retornar el valor encontrado
		return valores;
	}

	/**
	 * Seleccionar las actividades farmacologicas de los PAs de una combinacion
	 * @param pas
	 * @return Lista con las actividades farmacologicas, o null si hay error
	 */
	public List<NavigationIndex> getActividadFarmabyCombiPasId (List<PrincipioActivo> pas) {
		// Same construction and SQL as getActividadFarmabyPas; only the log message differs.
		List<NavigationIndex> valores = new ArrayList<NavigationIndex>();

		// Crear la lista para la SQL
		String inSQL = "(";
		boolean primero = true;
		for(PrincipioActivo item : pas){
			if(primero){
				inSQL = inSQL + item.getId();
				primero = false;
			}else{
				inSQL = inSQL + ", " + item.getId();
			}
		}
		inSQL = inSQL + ") ";
		String sql = "SELECT f.id_actividad_farmacologica, af.nombre " +
				"FROM pa_has_actividad_farmacologica AS f " +
				"LEFT JOIN actividad_farmacologica AS af " +
				"ON f.id_actividad_farmacologica = af.id " +
				"WHERE f.id_pa IN "+ inSQL +
				"GROUP BY nombre ORDER BY nombre";
		try {
			Cursor c = database.rawQuery(sql, null);

			// procesar cursor
			c.moveToFirst();
			while(!c.isAfterLast()) {
				NavigationIndex navIndex = new NavigationIndex();
				navIndex.setId(c.getString(c.getColumnIndex("id_actividad_farmacologica")));
				navIndex.setName(c.getString(c.getColumnIndex("nombre")));
				valores.add(navIndex);				
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error en getActividadFarmabyCombiPasId", e);
			// Null signals failure, while an empty list means the query ran and found no activity.
			return null;
		}

		// retornar el valor encontrado
		return valores;
	}
	
	/**
	 * Returns the main menu entries in the order given by the orden column; if the query fails,
	 * for example because indice_navegacion_orden is missing, the four built-in entries are
	 * returned instead. An existing but empty table gives an empty list, not the defaults.
	 */
	public ArrayList<NavIndex> getIndexPrincipal(){
		
		ArrayList<NavIndex> lstElementosMenu = new ArrayList<NavIndex>();

		try {
			
			// armar y ejecutar sentencia SQL
			Cursor c = database.rawQuery("SELECT * FROM indice_navegacion_orden ORDER BY orden",
										 null);

			// procesar cursor 
			c.moveToFirst();
			while (!c.isAfterLast()) {

				NavIndex item = new NavIndex();
				
				// Needs columns id and descripcion; select * returns all columns but only these
				// two are read.
				item.setId(c.getString(c.getColumnIndex("id")));
				item.setName(c.getString(c.getColumnIndex("descripcion")));
				lstElementosMenu.add(item);
				c.moveToNext();
			}

			// cerrar cursor
			c.close();
		}catch (Exception e) {
			LogFendalor.e(TAG, "error en getIndexPrincipal()", e);
			// The fallback is used only on an exception, never for a successful empty result.
			return setNavigationIndexLevel0();
		}
		return lstElementosMenu;
	}
	
	/**
	 * Instanciar los menu para mostrar por defecto, si no se encuentra orden en DB
	 * */
	private ArrayList<NavIndex> setNavigationIndexLevel0(){
		// Always the same four entries, in this order, with ids "atc", "esp-af", "esp-pat" and
		// "lab"; a new list is built on each call.
		ArrayList<NavIndex> lstElemen = new ArrayList<NavIndex>();
		
		NavIndex i_atc = new NavIndex("atc", "Clasificación ATC");
		NavIndex i_esp_af = new NavIndex("esp-af", "Especialidad - Actividad farmacológica");
		NavIndex i_esp_pat = new NavIndex("esp-pat", "Especialidad - Patologías");
		NavIndex i_lab =  new NavIndex("lab", "Laboratorios");
		
		
		lstElemen.add(i_atc);
		lstElemen.add(i_esp_af);
		lstElemen.add(i_esp_pat);
		lstElemen.add(i_lab);

		return lstElemen;
		
	}
	
	/**
	 * Returns the four level ids id_n1 to id_n4 of the index rows matching tipo, id and parent_id,
	 * all three bound. Example: one matching row gives a list of four strings in level order; two
	 * rows give eight, four per row. No match or an error gives an empty list.
	 */
	public ArrayList<String> getIdsNivelesById(String tipo, String indice_id, String idParent){
		ArrayList<String> lstElemen = new ArrayList<String>();
		String parametros[] = {tipo, indice_id, idParent};
		try {
			// armar y ejecutar sentencia SQL
			Cursor c = database.rawQuery("SELECT id_n1, id_n2, id_n3, id_n4 " +
										"FROM indice_navegacion " +
										"WHERE tipo = ? AND id = ? AND parent_id = ? " +
										"ORDER BY id",
										 parametros);

			// procesar cursor 
			c.moveToFirst();
			while (!c.isAfterLast()) {

                // Null columns are added as null entries, so the list length is always four times
                // the number of rows.
                lstElemen.add(c.getString(c.getColumnIndex("id_n1")));
                lstElemen.add(c.getString(c.getColumnIndex("id_n2")));
                lstElemen.add(c.getString(c.getColumnIndex("id_n3")));
                lstElemen.add(c.getString(c.getColumnIndex("id_n4")));

				c.moveToNext();
			}
			
			
			// cerrar cursor
			c.close();
			
		}catch (Exception e) {
			LogFendalor.e(TAG, "Error en getIdsNivelesById", e);
		}
		
		return lstElemen;
		
	}

	
}
