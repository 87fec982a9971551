/*
 * Every field is independent and unchecked, with no logic of its own, so nothing here keeps header
 * fields and entry fields apart and callers decide which ones a row fills.
 */
package com.cymezo.core.fendalor.model.entities.medicamentos;

/**
 * Fila del dorso de una ficha: una cabecera o una entrada (genérico, categoría, ATC...).
 */
public class MedicamentDetail {
	private boolean isCabecera;
	private String cabecera;
	private String tipo;
	private int id;
	private String texto;
	/**
	 * The ATC id, parent id and level are strings, unlike the int id, so they are stored and
	 * compared as text.
	 */
	private String idATC;
	private String idParent;
	private String nivel;

	public boolean isCabecera() {
		return isCabecera;
	}

	public void setIsCabecera(boolean isCabecera) {
		this.isCabecera = isCabecera;
	}

	public String getCabecera() {
		return cabecera;
	}

	public void setCabecera(String cabecera) {
		this.cabecera = cabecera;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getIdATC() {
		return idATC;
	}

	public void setIdATC(String idATC) {
		this.idATC = idATC;
	}

	public String getIdParent() {
		return idParent;
	}

	public void setIdParent(String idParent) {
		this.idParent = idParent;
	}

	public String getNivel() {
		return nivel;
	}

	public void setNivel(String nivel) {
		this.nivel = nivel;
	}
}
