/*
 * Holds one note: its own id, the id and type of the content it refers to, a title, the text and a
 * timestamp. All of these are set and read through plain accessors.
 */
package com.cymezo.core.fendalor.model.entities.notas;

/**
 * Nota del usuario sobre un contenido (tabla mis_notas de local.db).
 */
public class Nota {
	private int id;
	private int id_contenido;
	/**
	 * The content type is free text, so values are compared as strings and no fixed set of types
	 * is enforced here.
	 */
	private String tipoContenido;
	private String titulo;
	private String contenido;
	private long timestamp;

	public void setId(int id) {
		this.id = id;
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

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
