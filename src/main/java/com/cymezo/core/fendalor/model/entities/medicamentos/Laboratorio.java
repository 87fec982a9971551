/*
 * Holds a laboratory's id, name and web address, filled through setters; until then id is 0 and
 * the strings are null.
 */
package com.cymezo.core.fendalor.model.entities.medicamentos;

/**
 * Laboratorio de un medicamento.
 */
public class Laboratorio {
	private int id;
	private String nombre;
	private String url;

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

	public void setUrl(String url) {
		this.url = url;
	}
}
