/*
 * Holds an image's id, url and formato together with the specialties it belongs to. The class has
 * plain accessors and no logic.
 */
package com.cymezo.core.fendalor.model.entities.imagenes;

import com.cymezo.core.fendalor.model.entities.Especialidad;

import java.util.ArrayList;

/**
 * Imagen asociada a especialidades (tablas imagenes y especialidad_has_imagen de local.db).
 */
public class IDimagen {
	private int id;
	private String url;
	private String formato;
	/**
	 * Starts as an empty list, never null, so it can be iterated before any set. The getter
	 * returns this same list, so changes made through it alter this object, and the setter
	 * replaces the reference.
	 */
	private ArrayList<Especialidad> especialidads = new ArrayList<Especialidad>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public ArrayList<Especialidad> getEspecialidads() {
		return especialidads;
	}

	public void setEspecialidads(ArrayList<Especialidad> especialidads) {
		this.especialidads = especialidads;
	}
}
