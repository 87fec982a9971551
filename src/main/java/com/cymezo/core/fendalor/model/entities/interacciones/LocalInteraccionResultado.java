/*
 * Holds one interaction result: the interaction id, its severity, a text and subtext pair for each
 * side, id_vinculante and cabeceraLista. It implements Serializable without declaring a
 * serialVersionUID, so Java computes one from the class's shape. Adding, removing or retyping a
 * field therefore changes it, and data serialized with the earlier shape will no longer
 * deserialize.
 */
package com.cymezo.core.fendalor.model.entities.interacciones;

import java.io.Serializable;

/**
 * Fila del resultado de interacciones (tabla local_interacciones_resultado), o cabecera de la
 * lista cuando severidad es -1 y cabeceraLista indica cuál.
 */
public class LocalInteraccionResultado implements Serializable {
	private int interaccion;
	/**
	 * Nothing here ties a severity of -1 to cabeceraLista, so for a header row the caller has to
	 * set both fields.
	 */
	private int severidad;
	private String texto1;
	private String subtexto1;
	/**
	 * The second text and subtext describe the other side of the pair, mirroring texto1 and
	 * subtexto1.
	 */
	private String texto2;
	private String subtexto2;
	private int id_vinculante;
	private int cabeceraLista;

	public int getInteraccion() {
		return interaccion;
	}

	public void setInteraccion(int interaccion) {
		this.interaccion = interaccion;
	}

	public int getSeveridad() {
		return severidad;
	}

	public void setSeveridad(int severidad) {
		this.severidad = severidad;
	}

	public String getTexto1() {
		return texto1;
	}

	public void setTexto1(String texto1) {
		this.texto1 = texto1;
	}

	public String getSubtexto1() {
		return subtexto1;
	}

	public void setSubtexto1(String subtexto1) {
		this.subtexto1 = subtexto1;
	}

	public String getTexto2() {
		return texto2;
	}

	public void setTexto2(String texto2) {
		this.texto2 = texto2;
	}

	public String getSubtexto2() {
		return subtexto2;
	}

	public void setSubtexto2(String subtexto2) {
		this.subtexto2 = subtexto2;
	}

	public int getId_vinculante() {
		return id_vinculante;
	}

	public void setId_vinculante(int id_vinculante) {
		this.id_vinculante = id_vinculante;
	}

	public int getCabeceraLista() {
		return cabeceraLista;
	}

	public void setCabeceraLista(int cabeceraLista) {
		this.cabeceraLista = cabeceraLista;
	}
}
