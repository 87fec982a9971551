/*
 * Holds just an excipient's name, which stays null until setNombre is called.
 */
package com.cymezo.core.fendalor.model.entities.medicamentos;

/**
 * Excipiente de una presentación.
 */
public class Excipiente {
	private String nombre;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
