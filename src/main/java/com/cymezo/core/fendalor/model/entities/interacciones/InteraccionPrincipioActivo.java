package com.cymezo.core.fendalor.model.entities.interacciones;

/**
 * Interacción entre dos principios activos: paNombre es el principio activo consultado y
 * paNombre1 el principio activo con el que interacciona.
 */
public class InteraccionPrincipioActivo {
	private int id;
	private int severidad;
	private String paNombre;
	private String paNombre1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSeveridad() {
		return severidad;
	}

	public void setSeveridad(int severidad) {
		this.severidad = severidad;
	}

	public String getPaNombre() {
		return paNombre;
	}

	public void setPaNombre(String paNombre) {
		this.paNombre = paNombre;
	}

	public String getPaNombre1() {
		return paNombre1;
	}

	public void setPaNombre1(String paNombre1) {
		this.paNombre1 = paNombre1;
	}
}
