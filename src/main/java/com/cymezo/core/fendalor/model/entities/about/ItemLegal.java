/*
 * Holds a legal text's id, title and content. The content has only a setter, so it cannot be read
 * back through this class.
 */
package com.cymezo.core.fendalor.model.entities.about;

/**
 * Texto legal de la tabla configuracion.
 */
public class ItemLegal {
	private String id;
	private String titulo;
	private String contenido;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}
}
