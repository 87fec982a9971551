package com.cymezo.core.fendalor.model.entities.medicamentos;

import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccion;

import java.util.ArrayList;

/**
 * Combinación de principios activos (tabla asociaciones).
 */
public class CombinacionPA {
	private int id;
	private String nombre;
	private ArrayList<Integer> idsPas = new ArrayList<Integer>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setIdsPas(ArrayList<Integer> idsPas) {
		this.idsPas = idsPas;
	}

	/**
	 * Pasa la combinación a LocalInteraccion de tipo 8. El id va también en idMedicamento para que
	 * getLocalInteraccionesExcludeIdMed deje fuera las filas de la propia combinación.
	 *
	 * @param combi combinación
	 * @param tieneAdvertencia 1 si tiene advertencia
	 * @param advertencia texto de la advertencia
	 * @return LocalInteraccion
	 */
	public static LocalInteraccion toLocalInteracion(CombinacionPA combi, int tieneAdvertencia, String advertencia) {
		LocalInteraccion li = new LocalInteraccion();
		li.setIdCombiPAs(combi.getId());
		li.setIdMedicamento(combi.getId());
		li.setIdVinculante(combi.getId());
		li.setTipoVinculante(8);
		li.setTexto(combi.getNombre());
		li.setSubTexto("");
		li.setTieneAdvertencia(tieneAdvertencia);
		li.setAdvertencia(advertencia);
		return li;
	}
}
