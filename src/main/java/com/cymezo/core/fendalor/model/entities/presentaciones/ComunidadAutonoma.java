/*
 * Holds one autonomous community's id and name, both set through setters; the id stays 0 and the
 * name null until then.
 */
package com.cymezo.core.fendalor.model.entities.presentaciones;

/**
 * Comunidad autónoma (tabla comunidadautonoma).
 */
public class ComunidadAutonoma {
	private int id;
	private String nombre;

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
}
