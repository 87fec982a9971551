/*
 * Mutable favorite record holding a section, a content id, a content type, a title, an int isOn
 * flag, a long timestamp and an int version, each with a getter and a setter. Nothing is
 * validated, so fields that are never set read as Java's defaults: 0 for the numbers and null for
 * the strings.
 */
package com.cymezo.core.fendalor.model.entities.favoritos;

/**
 * Favorito del usuario (tabla mis_favoritos de local.db).
 */
public class Favorito {
	private String seccion;
	private int id_contenido;
	private String tipoContenido;
	private String titulo;
	/**
	 * Kept as an int rather than a boolean; this class does not limit it to any range.
	 */
	private int isOn;
	private long timestamp;
	private int version;

	public String getSeccion() {
		return seccion;
	}

	public void setSeccion(String seccion) {
		this.seccion = seccion;
	}

	public int getId_contenido() {
		return id_contenido;
	}

	public void setId_contenido(int id_contenido) {
		this.id_contenido = id_contenido;
	}

	public String getTipoContenido() {
		return tipoContenido;
	}

	public void setTipoContenido(String tipoContenido) {
		this.tipoContenido = tipoContenido;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getIsOn() {
		return isOn;
	}

	public void setIsOn(int isOn) {
		this.isOn = isOn;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
