/*
 * Holds one navigation node as strings: id, name, tipo, nivel, parent_id, which refers to another
 * node's id, and lbl_id, which has only a setter. The leaf marker is stored and returned as an int
 * rather than a boolean: setFinal stores it unchanged and isFinal() hands it back as is.
 */
package com.cymezo.core.fendalor.model.entities.indice;

/**
 * Nodo de la tabla indice_navegacion (ATC, especialidades farmacológicas y patologías).
 */
public class NavigationIndex {
	private String id;
	private String name;
	private String tipo;
	private String nivel;
	private String parent_id;
	private String lbl_id;
	private int isFinal;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNivel() {
		return nivel;
	}

	public void setNivel(String nivel) {
		this.nivel = nivel;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setLbl_id(String lbl_id) {
		this.lbl_id = lbl_id;
	}

	/**
	 * @return 1 si el nodo no tiene hijos (is_final)
	 */
	public int isFinal() {
		return isFinal;
	}

	public void setFinal(int isFinal) {
		this.isFinal = isFinal;
	}
}
