package com.cymezo.core.fendalor.model.entities.medicamentos;

/**
 * Advertencia o alerta de seguridad de un medicamento: texto, categoría (EMBARAZO, ALERTA...) y
 * la cabecera de lista que la precede.
 */
public class Advertencia {
	private String texto;
	private String categoria;
	private int cabeceraLista;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public int getCabeceraLista() {
		return cabeceraLista;
	}

	public void setCabeceraLista(int cabeceraLista) {
		this.cabeceraLista = cabeceraLista;
	}
}
