package com.cymezo.core.fendalor.model.entities.medicamentos;

/**
 * Epígrafe de la ficha de un medicamento o principio activo.
 */
public class Epigrafe {
	private int idEpigrafe;
	private String title;

	public int getIdEpigrafe() {
		return idEpigrafe;
	}

	public void setIdEpigrafe(int idEpigrafe) {
		this.idEpigrafe = idEpigrafe;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
