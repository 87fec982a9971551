package com.cymezo.core.fendalor.model.entities.medicamentos;

/**
 * Botón de la ficha: iconos en base64 (normal y activo), texto, cabecera, tipo de enlace
 * (0 y 2 web, 1 PDF, 3 URL interna), contenido del enlace y orden.
 */
public class IconoFicha {
	private String contenido;
	private String icono;
	private String iconoActivo;
	private String texto;
	private String textoCabecera;
	private int tipo;
	private int orden;

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public String getIcono() {
		return icono;
	}

	public void setIcono(String icono) {
		this.icono = icono;
	}

	public String getIconoActivo() {
		return iconoActivo;
	}

	public void setIconoActivo(String iconoActivo) {
		this.iconoActivo = iconoActivo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getTextoCabecera() {
		return textoCabecera;
	}

	public void setTextoCabecera(String textoCabecera) {
		this.textoCabecera = textoCabecera;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}
}
