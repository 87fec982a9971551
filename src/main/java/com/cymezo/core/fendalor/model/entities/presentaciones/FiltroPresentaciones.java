package com.cymezo.core.fendalor.model.entities.presentaciones;

/**
 * Opción de un filtro de presentaciones: texto, id (la comunidad autónoma en su filtro) y si
 * está marcada.
 */
public class FiltroPresentaciones {
	private String nombre;
	private int id;
	private boolean selected;

	public FiltroPresentaciones(String nombre, int id, boolean selected) {
		this.nombre = nombre;
		this.id = id;
		this.selected = selected;
	}

	public FiltroPresentaciones(String nombre, boolean selected) {
		this.nombre = nombre;
		this.selected = selected;
	}

	public String getNombre() {
		return nombre;
	}

	public int getId() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
