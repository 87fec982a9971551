/*
 * Holds one listing row with an int tipo, an int id, a name, four int filter values for pregnancy,
 * breastfeeding, renal impairment and hepatic impairment, and idCabeceraFiltro. The class has only
 * plain getters and setters. Nothing ties tipo to the meaning of id or limits the filter values,
 * so any field left unset reads as 0.
 */
package com.cymezo.core.fendalor.model.entities.indice;

/**
 * Principio activo o medicamento de un listado del índice, con sus filtros de embarazo,
 * lactancia e insuficiencia renal y hepática.
 */
public class PaMed {
	private int tipo;
	private int id;
	private String nombre;
	/**
	 * The four filter fields take whatever int the caller stores; the class gives those values no
	 * fixed meaning.
	 */
	private int filtroEmbarazo;
	private int filtroLactancia;
	private int filtroInsuficienciaRenal;
	private int filtroInsuficienciaHepatica;
	/**
	 * Stored separately from the filters; nothing here derives it from them.
	 */
	private int idCabeceraFiltro;

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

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

	public int getFiltroEmbarazo() {
		return filtroEmbarazo;
	}

	public void setFiltroEmbarazo(int filtroEmbarazo) {
		this.filtroEmbarazo = filtroEmbarazo;
	}

	public int getFiltroLactancia() {
		return filtroLactancia;
	}

	public void setFiltroLactancia(int filtroLactancia) {
		this.filtroLactancia = filtroLactancia;
	}

	public int getFiltroInsuficienciaRenal() {
		return filtroInsuficienciaRenal;
	}

	public void setFiltroInsuficienciaRenal(int filtroInsuficienciaRenal) {
		this.filtroInsuficienciaRenal = filtroInsuficienciaRenal;
	}

	public int getFiltroInsuficienciaHepatica() {
		return filtroInsuficienciaHepatica;
	}

	public void setFiltroInsuficienciaHepatica(int filtroInsuficienciaHepatica) {
		this.filtroInsuficienciaHepatica = filtroInsuficienciaHepatica;
	}

	public int getIdCabeceraFiltro() {
		return idCabeceraFiltro;
	}

	public void setIdCabeceraFiltro(int idCabeceraFiltro) {
		this.idCabeceraFiltro = idCabeceraFiltro;
	}
}
