package com.cymezo.core.fendalor.model.entities.interacciones;

import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;

/**
 * Elemento añadido por el usuario a su lista de interacciones (tabla local_interacciones).
 * tipoVinculante: 0 principio activo, 1 medicamento, 8 combinación de principios activos y -1
 * para las filas de cada principio activo de un medicamento o combinación, que no se listan pero
 * sí entran en el cálculo.
 */
public class LocalInteraccion {
	private int id;
	private int idVinculante;
	private int idPa;
	private int idMedicamento;
	private int idCombiPAs;
	private int tipoVinculante;
	private String texto;
	private String subTexto;
	private int tieneAdvertencia;
	private String advertencia;

	public void setId(int id) {
		this.id = id;
	}

	public int getIdVinculante() {
		return idVinculante;
	}

	public void setIdVinculante(int idVinculante) {
		this.idVinculante = idVinculante;
	}

	public int getIdPa() {
		return idPa;
	}

	public void setIdPa(int idPa) {
		this.idPa = idPa;
	}

	public int getIdMedicamento() {
		return idMedicamento;
	}

	public void setIdMedicamento(int idMedicamento) {
		this.idMedicamento = idMedicamento;
	}

	public int getIdCombiPAs() {
		return idCombiPAs;
	}

	public void setIdCombiPAs(int idCombiPAs) {
		this.idCombiPAs = idCombiPAs;
	}

	public int getTipoVinculante() {
		return tipoVinculante;
	}

	public void setTipoVinculante(int tipoVinculante) {
		this.tipoVinculante = tipoVinculante;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getSubTexto() {
		return subTexto;
	}

	public void setSubTexto(String subTexto) {
		this.subTexto = subTexto;
	}

	public int getTieneAdvertencia() {
		return tieneAdvertencia;
	}

	public void setTieneAdvertencia(int tieneAdvertencia) {
		this.tieneAdvertencia = tieneAdvertencia;
	}

	public String getAdvertencia() {
		return advertencia;
	}

	public void setAdvertencia(String advertencia) {
		this.advertencia = advertencia;
	}

	/**
	 * Fila de uno de los principios activos de un medicamento o combinación ya convertido: lleva
	 * sus mismos ids y texto, el id y el nombre del principio activo, y tipo -1.
	 *
	 * @param base elemento del medicamento o combinación
	 * @param pa principio activo que contiene
	 * @return LocalInteraccion del principio activo
	 */
	public static LocalInteraccion toLocalInteracion(LocalInteraccion base, PrincipioActivo pa) {
		LocalInteraccion li = new LocalInteraccion();
		li.setIdVinculante(base.getIdVinculante());
		li.setIdMedicamento(base.getIdMedicamento());
		li.setIdCombiPAs(base.getIdCombiPAs());
		li.setIdPa(pa.getId());
		li.setTipoVinculante(-1);
		li.setTexto(base.getTexto());
		li.setSubTexto(pa.getNombre());
		li.setTieneAdvertencia(base.getTieneAdvertencia());
		li.setAdvertencia(base.getAdvertencia());
		return li;
	}
}
