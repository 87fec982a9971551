/*
 * Loads a single medicament using a wider query than the base data source: it adds the
 * `tiene_formafarmaceutica` column and a LEFT JOIN to `iconos_medicamentos`. The rows are still
 * mapped by the inherited `cursorToMedicament`, which reads only medicament columns. Every lookup
 * is logged by id.
 */
package com.cymezo.core.fendalor.model.db.medicamentos;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;

/**
 * Data source class for medicamentos table
 *
 */
public class MedicamentDataSourceVdos extends MedicamentDataSource {

	/**
	 * Hides the parent's `TAG` with the same value, so log lines from both classes share one tag.
	 */
	protected static final String TAG = "MedicamentDataSource";

	public MedicamentDataSourceVdos(Context context) {
		super(context);
	}
	
	@Override
	public Medicamento getMedicamentById(int id) {
		String query = "SELECT medicamento.id, medicamento.nombre, f.nombre as formacorta, medicamento.codigo_nacional, medicamento.comercial, medicamento.financiado, medicamento.industria, medicamento.laboratorio_id, medicamento.precio_iva_incluido, medicamento.precio_iva_no_incluido, medicamento.precio_laboratorio, medicamento.descripcion, medicamento.tiene_alerta, medicamento.tiene_advertencia, medicamento.pais_origen, medicamento.uso_hospitalario, tiene_formafarmaceutica, i.icono as icono, i.tipo as tipo, i.url as url, i.texto_icono as texto_icono, i.texto_cabecera as texto_cabecera" +
				" FROM medicamento" +
				" LEFT JOIN formafarmaceutica as f ON f.id = medicamento.formafarmaceutica_id" +
				" LEFT JOIN iconos_medicamentos as i ON i.espeunic = medicamento.id" +
				" WHERE medicamento.id = " + id;
		// The icon LEFT JOIN gives one row per icon of the medicament, and all of them carry the
		// same medicament columns. The loop keeps the last mapped row and returns `null` when the
		// id is unknown.
		Cursor cursor = database.rawQuery(query, null);
		Medicamento med = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			med = this.cursorToMedicament(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		LogFendalor.i(TAG, "Recuperado de base de datos el medicamento con id: "+id);
		return med;
	}
	
}
