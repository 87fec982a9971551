/*
 * Search-result row that links a text entry to a target through idVinculante and tipoVinculante,
 * and carries display text, keywords, ordering and int alert and warning flags. The static int
 * codes 0 to 11 name kinds of linked content.
 */
package com.cymezo.core.fendalor.model.entities.buscador;

public class LocalContenido {
	
	/**
	 * The codes run from 0 to 11 with no gaps. tipoVinculante is a plain int, and no check here
	 * ties it to one of them.
	 */
	public static final int PRINCIPIO_ACTIVO = 0;
	public static final int MEDICAMENTO = 1;
	public static final int PATOLOGIA = 2;
	public static final int MULTIMEDIA = 3;
	public static final int HERRAMIENTAS = 4;
	public static final int INDICES_ATC = 5;
	public static final int INDICES_ESPECIALIDAD = 6;
	public static final int OTROS = 7;
	public static final int COMBINACION_PAS = 8;
	public static final int DOCALERTS = 9;
	public static final int AAOS = 10;
	public static final int KCVIH = 11;
	/**
	 * A String constant separate from the int DOCALERTS, and nothing in this class compares it
	 * with nombreTipo or any other field.
	 */
	public static final String TIPO_DOCALERTS = "docalerts";

	private int idVinculante;
	private int tipoVinculante;
	private String texto;
	/**
	 * displayText is kept apart from texto, and neither is derived from the other.
	 */
	private String displayText;
	/**
	 * tieneAlerta, tieneAdvertencia and mostrarKeywords are stored as ints, not booleans, and
	 * accept any value.
	 */
	private int tieneAlerta;
	private int tieneAdvertencia;
	private String keywords;
	/**
	 * orden is only stored, and this class does no sorting by it.
	 */
	private int orden;
	private int mostrarKeywords;
	private String nombreTipo;
	private String urlApp;

	public int getIdVinculante() {
		return idVinculante;
	}

	public void setIdVinculante(int idVinculante) {
		this.idVinculante = idVinculante;
	}

	public int getTipoVinculante() {
		return tipoVinculante;
	}

	public void setTipoVinculante(int tipoVinculante) {
		this.tipoVinculante = tipoVinculante;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getNombreTipo() {
		return nombreTipo;
	}

	public void setNombreTipo(String nombreTipo) {
		this.nombreTipo = nombreTipo;
	}

	public int getTieneAlerta() {
		return tieneAlerta;
	}

	public void setTieneAlerta(int tieneAlerta) {
		this.tieneAlerta = tieneAlerta;
	}

	public int getTieneAdvertencia() {
		return tieneAdvertencia;
	}

	public void setTieneAdvertencia(int tieneAdvertencia) {
		this.tieneAdvertencia = tieneAdvertencia;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public int getMostrarKeywords() {
		return mostrarKeywords;
	}

	public void setMostrarKeywords(int mostrarKeywords) {
		this.mostrarKeywords = mostrarKeywords;
	}

	public String getUrlApp() {
		return urlApp;
	}

	public void setUrlApp(String urlApp) {
		this.urlApp = urlApp;
	}

}
