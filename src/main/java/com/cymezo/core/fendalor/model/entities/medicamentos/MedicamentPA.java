/*
 * Holds one active ingredient of a presentation, identified by idPrincipioActivo and named by
 * nombre.
 */
package com.cymezo.core.fendalor.model.entities.medicamentos;

/**
 * Principio activo de una presentación con su cantidad y unidad.
 */
public class MedicamentPA {
	private int idPrincipioActivo;
	private String nombre;
	/**
	 * Amount and unit are separate strings, so a value such as 500 with mg is stored as given and
	 * never parsed here.
	 */
	private String cantidad;
	private String unidad;

	public int getIdPrincipioActivo() {
		return idPrincipioActivo;
	}

	public void setIdPrincipioActivo(int idPrincipioActivo) {
		this.idPrincipioActivo = idPrincipioActivo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getCantidad() {
		return cantidad;
	}

	public void setCantidad(String cantidad) {
		this.cantidad = cantidad;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}
}
