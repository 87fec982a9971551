/*
 * Reads medicament data from the local database through the inherited `database` handle and maps
 * cursor rows onto entity objects. Each public lookup builds SQL by joining integer ids into the
 * query text, walks every row of the cursor, and returns either a list or the value from the last
 * row read. A `null` or a zero/false default is returned when nothing matches. Full medicament
 * rows go through `cursorToMedicament`, whose column checks let narrower queries reuse it. The
 * icon lookup also reads a database version from shared preferences to choose between two table
 * layouts.
 */
package com.cymezo.core.fendalor.model.db.medicamentos;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.IconoFicha;
import com.cymezo.core.fendalor.model.entities.medicamentos.Laboratorio;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data source class for medicamentos table
 *
 */
public class MedicamentDataSource extends FendalorDataSource {

	/**
	 * Tag passed to `LogFendalor` when `isVisado` fails.
	 */
	protected static final String TAG = "MedicamentDataSource";
	/**
	 * Kept so `getBotonesMedicamentos` can read the stored database version from shared
	 * preferences.
	 */
	private Context context;
	
	public MedicamentDataSource(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Return an instance of this source
	 * @param context
	 * @return
	 */
	@Override
	public MedicamentDataSource getInstance(Context context){
		// Builds a new instance on every call instead of returning a shared one.
		return new MedicamentDataSource(context);
	}

	/**
	 * Gets a medicament by ID
	 * @param id
	 * @return
	 */
	public Medicamento getMedicamentById(int id) {
		String query = "SELECT medicamento.id, medicamento.nombre, f.nombre as formacorta, medicamento.codigo_nacional, medicamento.comercial, medicamento.financiado, medicamento.industria, medicamento.laboratorio_id, medicamento.precio_iva_incluido, medicamento.precio_iva_no_incluido, medicamento.precio_laboratorio, medicamento.descripcion, medicamento.tiene_alerta, medicamento.tiene_advertencia, medicamento.pais_origen, medicamento.uso_hospitalario" +
				" FROM medicamento" +
				" LEFT JOIN formafarmaceutica as f ON f.id = medicamento.formafarmaceutica_id" + 
				" WHERE medicamento.id = " + id;
		// If several rows come back, the last one mapped is returned; with no row the loop never
		// runs and `null` is returned.
		Cursor cursor = database.rawQuery(query, null);
		Medicamento medicamento = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			medicamento = cursorToMedicament(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return medicamento;
	}	
	
	/**
	 * Builds the icon buttons of a medicament's detail sheet from `iconos_medicamentos`, choosing
	 * the query by the stored database version.
	 */
	public ArrayList<IconoFicha> getBotonesMedicamentos(int idEspec){
		ArrayList<IconoFicha> resultado = new ArrayList<IconoFicha>();
		int idVersion = 0;
		try {
			// A missing preference yields "0"; a value that fails to parse is swallowed, so
			// `idVersion` stays 0 and the older query below is used.
			idVersion = Integer.parseInt(context.getSharedPreferences("versionPrefs", 0).getString("savedVersionDb", "0"));
		}catch(Exception e){
			
		}
		String query = "SELECT i.tipo, i.url, ico.icono, txtcab.texto_cabecera, txtico.texto, i.orden" +
				" FROM iconos_medicamentos as i" +
				" LEFT JOIN iconos as ico ON ico.id_icono = i.id_icono" +
				" LEFT JOIN textos_iconos_medicamentos as txtico ON txtico.id_texto_icono = i.id_texto_icono" +
				" LEFT JOIN textos_cabecera_iconos_medicamentos as txtcab ON txtcab.id_texto_cabecera = i.id_texto_cabecera" +
				" WHERE i.espeunic = " + idEspec +
				" ORDER BY i.orden";
		// Versions below 212001 use the older layout, where icon, text and header are columns of
		// `iconos_medicamentos` itself and there is no `orden` column; the aliases make both
		// queries expose the same column names.
		if(idVersion < 212001){
			query = "SELECT i.icono as icono, i.tipo as tipo, i.url as url, i.texto_icono as texto, i.texto_cabecera as texto_cabecera" +
					" FROM medicamento" +
					" LEFT JOIN iconos_medicamentos as i ON i.espeunic = medicamento.id" +
					" WHERE medicamento.id = " + idEspec;
		}

		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Rows with no icon are skipped. In the old query the LEFT JOIN from `medicamento`
			// yields one all-null icon row when the medicament has no icons, and this check drops
			// it.
			if(cursor.getString(cursor.getColumnIndex("icono")) != null){
				IconoFicha ficha = new IconoFicha();
				ficha.setContenido(cursor.getString(cursor.getColumnIndex("url")));
				ficha.setIcono(cursor.getString(cursor.getColumnIndex("icono")));
				ficha.setTexto(cursor.getString(cursor.getColumnIndex("texto")));
				ficha.setTextoCabecera(cursor.getString(cursor.getColumnIndex("texto_cabecera")));
				ficha.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
				// Only the newer query selects `orden`; for old-layout rows the order is set to
				// -1, and those rows keep the database's return order.
				if(cursor.getColumnIndex("orden") != -1){
					ficha.setOrden(cursor.getInt(cursor.getColumnIndex("orden")));
				} else {
					ficha.setOrden(-1);
				}
				resultado.add(ficha);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return resultado;
	}
	
	/**
	 * Lists commercial medicaments (`comercial = 1`) containing the given active ingredient, one
	 * entry per distinct name, sorted by name.
	 */
	public List<Medicamento> getCommercialMedicamentsByPaId(int paId) {
		List<Medicamento> lista = new ArrayList<Medicamento>();
		// With GROUP BY name, SQLite takes the bare `medicamento.id` from the row holding
		// `min(id)`. For example, two rows named "X" with ids 5 and 9 give one entry with id 5.
		String sql = "SELECT min(medicamento.id), medicamento.id, medicamento.nombre" +
				" FROM medicamento" +
				" WHERE medicamento.id IN ( " +
				" SELECT medicamento_has_principioactivo.medicamento_id" +
				" FROM medicamento_has_principioactivo" +
				" WHERE medicamento_has_principioactivo.principioactivo_id = " + paId +
				" ) AND medicamento.comercial = 1" +
				" GROUP BY medicamento.nombre" +
				" ORDER BY medicamento.nombre";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Medicamento medicamento = new Medicamento();
			medicamento.setId(cursor.getInt(cursor.getColumnIndex("id")));
			medicamento.setName(cursor.getString(cursor.getColumnIndex("nombre")));
			lista.add(medicamento);
			cursor.moveToNext();
		}
		cursor.close();
		return lista;
	}

	/**
	 * Reads `medicamento_financiado` for a medicament in one autonomous community; nonzero means
	 * true.
	 */
	public boolean isVisado(int idMedic, int idComAut){
		boolean resultado = false;
		try{
			String selection = "medicamento_id="+idMedic+" AND comunidadautonoma_id="+idComAut;
			Cursor cursor = database.query("medicamento_has_agrupacionhomogenea_has_comunidadautonoma", new String[]{"medicamento_financiado"},selection, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Each row overwrites the result, so the last row decides. No rows, or a query
				// error (which is logged), leave the result false.
				if(cursor.getInt(0) == 0){
					resultado = false;
				} else {
					resultado = true;
				}
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e){
			LogFendalor.e(TAG, "Error en isVisado", e);
		}
		return resultado;
	}
	
	/**
	 * Returns the active ingredients linked to a medicament, ordered by name; an empty list when
	 * none are linked.
	 */
	public ArrayList<PrincipioActivo> getPrincipiosActivosMedicamento(int medicamentoID){
		ArrayList<PrincipioActivo> listaPrincipiosActivos = new ArrayList<PrincipioActivo>();
		String query = "SELECT pa.id, pa.nombre, pa.pais_origen"+ 
				" FROM medicamento_has_principioactivo" +
				" INNER JOIN pa ON medicamento_has_principioactivo.principioactivo_id=pa.id" +
				" WHERE medicamento_has_principioactivo.medicamento_id = " +
				medicamentoID +
				" ORDER BY pa.nombre";
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PrincipioActivo principioActivo = new PrincipioActivo();
			principioActivo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			principioActivo.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
			principioActivo.setPaisOrigen(cursor.getString(cursor.getColumnIndex("pais_origen")));
			listaPrincipiosActivos.add(principioActivo);
			cursor.moveToNext();
		}
		cursor.close();
		return listaPrincipiosActivos;
	}
	
	public Laboratorio getLaboratorioById(int laboratoryId) {
		String query = "SELECT id, nombre, url" +
				" FROM laboratorio" +
				" WHERE id = " + laboratoryId;
		// Returns `null` when no laboratory has this id; the last row wins if several match.
		Cursor cursor2 = database.rawQuery(query, null);
		Laboratorio laboratorio = null;
		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			laboratorio = new Laboratorio();
			laboratorio.setId(cursor2.getInt(cursor2.getColumnIndex("id")));
			laboratorio.setNombre(cursor2.getString(cursor2.getColumnIndex("nombre")));
			laboratorio.setUrl(cursor2.getString(cursor2.getColumnIndex("url")));
			cursor2.moveToNext();
		}
		cursor2.close();
		return laboratorio;
	}
	
	/**
	 * Returns the descripcion of a medicament.
	 * 
	 * @param cursor
	 * @return a medicament
	 */
	protected Medicamento cursorToMedicament(Cursor cursor) {
		Medicamento medicamento = new Medicamento();
		medicamento.setId(cursor.getInt(cursor.getColumnIndex("id")));
		medicamento.setName(cursor.getString(cursor.getColumnIndex("nombre")));
		if(cursor.getColumnIndex("formacorta") != -1){
			medicamento.setShortForm(cursor.getString(cursor.getColumnIndex("formacorta")));
		}
		if(cursor.getColumnIndex("comercial") != -1){
			medicamento.setCommercial(cursor.getInt(cursor.getColumnIndex("comercial")));
		}
		if(cursor.getColumnIndex("financiado") != -1){
			medicamento.setFunded(cursor.getInt(cursor.getColumnIndex("financiado")));
		}
		if(cursor.getColumnIndex("industria") != -1){
			medicamento.setIndustry(cursor.getString(cursor.getColumnIndex("industria")));
		}
		if(cursor.getColumnIndex("laboratorio_id") != -1){
			medicamento.setIdLaboratory(cursor.getInt(cursor.getColumnIndex("laboratorio_id")));
		}
		// Prices become text with at least one integer digit and exactly two decimals. For
		// example, 3.5 gives "3.50" and 0.456 gives "0.46". The decimal separator follows the
		// default locale, and a NULL price reads as 0 and gives "0.00".
		DecimalFormat formatter = new DecimalFormat("#0.00");
		if(cursor.getColumnIndex("precio_iva_incluido") != -1){
			medicamento.setPriceWithIva(formatter.format(cursor.getFloat(cursor.getColumnIndex("precio_iva_incluido"))));
		}
		if(cursor.getColumnIndex("descripcion") != -1){
			medicamento.setDescription(cursor.getString(cursor.getColumnIndex("descripcion")));
		}
		if(cursor.getColumnIndex("tiene_advertencia") != -1){
			medicamento.setHasWarning(cursor.getInt(cursor.getColumnIndex("tiene_advertencia")));
		}
		if(cursor.getColumnIndex("tiene_alerta") != -1){
			medicamento.setHasAlert(cursor.getInt(cursor.getColumnIndex("tiene_alerta")));
		}
		if(cursor.getColumnIndex("pais_origen") != -1){
			medicamento.setPaisOrigen(cursor.getString(cursor.getColumnIndex("pais_origen")));
		}
		if(cursor.getColumnIndex("precio_laboratorio") != -1){
			medicamento.setPriceLaboratorio(formatter.format(cursor.getFloat(cursor.getColumnIndex("precio_laboratorio"))));
		}
		if(cursor.getColumnIndex("uso_hospitalario") != -1){
			medicamento.setIsUsoHospitalario(cursor.getInt(cursor.getColumnIndex("uso_hospitalario")));
		}
		if(cursor.getColumnIndex("codigo_nacional") != -1){
			medicamento.setCodeNacional(cursor.getString(cursor.getColumnIndex("codigo_nacional")));
		}

		return medicamento;
	}
	/**
	 * Same mapping as `cursorToMedicament`, but `id` and `nombre` are optional too, and it also
	 * fills `tipo`, `registro`, `ippa`, `causes` and `imss` when present.
	 */
	protected Medicamento cursorToMedicamentMx(Cursor cursor){
		Medicamento medicamento = new Medicamento();
		if(cursor.getColumnIndex("id") != -1){
			medicamento.setId(cursor.getInt(cursor.getColumnIndex("id")));
		}
		if(cursor.getColumnIndex("nombre") != -1){
			medicamento.setName(cursor.getString(cursor.getColumnIndex("nombre")));
		}
		if(cursor.getColumnIndex("comercial") != -1){
			medicamento.setCommercial(cursor.getInt(cursor.getColumnIndex("comercial")));
		}
		if(cursor.getColumnIndex("financiado") != -1){
			medicamento.setFunded(cursor.getInt(cursor.getColumnIndex("financiado")));
		}
		if(cursor.getColumnIndex("industria") != -1){
			medicamento.setIndustry(cursor.getString(cursor.getColumnIndex("industria")));
		}
		if(cursor.getColumnIndex("laboratorio_id") != -1){
			medicamento.setIdLaboratory(cursor.getInt(cursor.getColumnIndex("laboratorio_id")));
		}
		DecimalFormat formatter = new DecimalFormat("#0.00");
		if(cursor.getColumnIndex("precio_iva_incluido") != -1){
			medicamento.setPriceWithIva(formatter.format(cursor.getFloat(cursor.getColumnIndex("precio_iva_incluido"))));
		}
		if(cursor.getColumnIndex("descripcion") != -1){
			medicamento.setDescription(cursor.getString(cursor.getColumnIndex("descripcion")));
		}
		if(cursor.getColumnIndex("tiene_advertencia") != -1){
			medicamento.setHasWarning(cursor.getInt(cursor.getColumnIndex("tiene_advertencia")));
		}
		if(cursor.getColumnIndex("tiene_alerta") != -1){
			medicamento.setHasAlert(cursor.getInt(cursor.getColumnIndex("tiene_alerta")));
		}
		//Datos específicos de MX
		if(cursor.getColumnIndex("tipo") != -1){
			medicamento.setType(cursor.getInt(cursor.getColumnIndex("tipo")));
		}
		if(cursor.getColumnIndex("registro") != -1){
			medicamento.setRegistro(cursor.getString(cursor.getColumnIndex("registro")));
		}
		if(cursor.getColumnIndex("ippa") != -1){
			medicamento.setIppa(cursor.getString(cursor.getColumnIndex("ippa")));
		}
		if(cursor.getColumnIndex("causes") != -1){
			medicamento.setCauses(cursor.getInt(cursor.getColumnIndex("causes")));
		}
		if(cursor.getColumnIndex("imss") != -1){
			medicamento.setImms(cursor.getInt(cursor.getColumnIndex("imss")));
		}
		if(cursor.getColumnIndex("pais_origen") != -1){
			medicamento.setPaisOrigen(cursor.getString(cursor.getColumnIndex("pais_origen")));
		}
		return medicamento;
	}
	
	/**
	 * True only when a matching row has a nonzero `tiene_ficha`. A missing row or any query
	 * exception gives false.
	 */
	public boolean tieneFicha(int idEspeUnic){
		boolean resultado = false;
		String query = "SELECT tiene_ficha FROM medicamento WHERE id = "+idEspeUnic;
		try{
			Cursor cursor = database.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				resultado = cursor.getInt(0) != 0;
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e){
			resultado = false;
		}

		
		return resultado;
	}
	
	public int getIdFisrtPAbyMedId(int medId){
		// The join and `LIMIT 1` pick the alphabetically first active ingredient of the
		// medicament.
		String query = "SELECT pa.id from medicamento_has_principioactivo as m" +
	" INNER JOIN pa on pa.id = m.principioactivo_id"+

	" WHERE medicamento_id = "+
	medId+


	" ORDER BY nombre"+
	" LIMIT 1";
		// Stays 0 when the medicament has no linked ingredient or the query throws.
		int resul = 0;
		try{
			Cursor cursor = database.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				resul = cursor.getInt(0);
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e){
			resul = 0;
		}
		return resul;
	}

}
