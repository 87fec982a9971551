/*
 * Mutable active-ingredient record that Android can pass between components as a Parcelable.
 * writeToParcel flattens the fields in a fixed sequence, and CREATOR rebuilds an instance through
 * the private Parcel constructor, which reads them back in that same sequence. A static helper
 * converts an instance into a LocalInteraccion, copying only its id and name.
 */
package com.cymezo.core.fendalor.model.entities.medicamentos;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccion;

public class PrincipioActivo implements Parcelable {
	private int id;
	private String nombre;
	private int filtroEmbarazo;
	private int filtroInsuficienciaHepatica;
	private int filtroInsuficienciaRenal;
	private int filtroLactancia;
	private String nombreUnaLetra;
	private String nombreDosLetras;
	private String nombreTresLetras;
	private int tieneAdvertencia;
	private int tieneAlerta;
	/**
	 * Set to 0 for objects made with the public constructor, and the Parcel constructor overwrites
	 * it with whatever was written.
	 */
	private int idCabeceraFiltro = 0;
	private String paisOrigen;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param nombre
	 *            the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the filtroEmbarazo
	 */
	public int getFiltroEmbarazo() {
		return filtroEmbarazo;
	}

	/**
	 * @param filtroEmbarazo
	 *            the filtroEmbarazo to set
	 */
	public void setFiltroEmbarazo(int filtroEmbarazo) {
		this.filtroEmbarazo = filtroEmbarazo;
	}

	/**
	 * @return the filtroInsuficienciaHepatica
	 */
	public int getFiltroInsuficienciaHepatica() {
		return filtroInsuficienciaHepatica;
	}

	/**
	 * @param filtroInsuficienciaHepatica
	 *            the filtroInsuficienciaHepatica to set
	 */
	public void setFiltroInsuficienciaHepatica(int filtroInsuficienciaHepatica) {
		this.filtroInsuficienciaHepatica = filtroInsuficienciaHepatica;
	}

	/**
	 * @return the filtroInsuficienciaRenal
	 */
	public int getFiltroInsuficienciaRenal() {
		return filtroInsuficienciaRenal;
	}

	/**
	 * @param filtroInsuficienciaRenal
	 *            the filtroInsuficienciaRenal to set
	 */
	public void setFiltroInsuficienciaRenal(int filtroInsuficienciaRenal) {
		this.filtroInsuficienciaRenal = filtroInsuficienciaRenal;
	}

	/**
	 * @return the filtroLactancia
	 */
	public int getFiltroLactancia() {
		return filtroLactancia;
	}

	/**
	 * @param filtroLactancia
	 *            the filtroLactancia to set
	 */
	public void setFiltroLactancia(int filtroLactancia) {
		this.filtroLactancia = filtroLactancia;
	}

	/**
	 * @return the nombreUnaLetra
	 */
	public String getNombreUnaLetra() {
		return nombreUnaLetra;
	}

	/**
	 * @param nombreUnaLetra
	 *            the nombreUnaLetra to set
	 */
	public void setNombreUnaLetra(String nombreUnaLetra) {
		this.nombreUnaLetra = nombreUnaLetra;
	}

	/**
	 * @return the nombreDosLetras
	 */
	public String getNombreDosLetras() {
		return nombreDosLetras;
	}

	/**
	 * @param nombreDosLetras
	 *            the nombreDosLetras to set
	 */
	public void setNombreDosLetras(String nombreDosLetras) {
		this.nombreDosLetras = nombreDosLetras;
	}

	/**
	 * @return the nombreTresLetras
	 */
	public String getNombreTresLetras() {
		return nombreTresLetras;
	}

	/**
	 * @param nombreTresLetras
	 *            the nombreTresLetras to set
	 */
	public void setNombreTresLetras(String nombreTresLetras) {
		this.nombreTresLetras = nombreTresLetras;
	}

	/**
	 * @return the tieneAdvertencia
	 */
	public int getTieneAdvertencia() {
		return tieneAdvertencia;
	}

	/**
	 * @param tieneAdvertencia
	 *            the tieneAdvertencia to set
	 */
	public void setTieneAdvertencia(int tieneAdvertencia) {
		this.tieneAdvertencia = tieneAdvertencia;
	}

	/**
	 * @return the tieneAlerta
	 */
	public int getTieneAlerta() {
		return tieneAlerta;
	}

	/**
	 * @param tieneAlerta
	 *            the tieneAlerta to set
	 */
	public void setTieneAlerta(int tieneAlerta) {
		this.tieneAlerta = tieneAlerta;
	}

	/**
	 * @return the idCabeceraFiltro
	 */
	public int getIdCabeceraFiltro() {
		return idCabeceraFiltro;
	}

	/**
	 * @param idCabeceraFiltro
	 *            the idCabeceraFiltro to set
	 */
	public void setIdCabeceraFiltro(int idCabeceraFiltro) {
		this.idCabeceraFiltro = idCabeceraFiltro;
	}

	/**
	 * @return the paisOrigen
	 */
	public String getPaisOrigen() {
		return paisOrigen;
	}

	/**
	 * @param paisOrigen
	 *            the paisOrigen to set
	 */
	public void setPaisOrigen(String paisOrigen) {
		this.paisOrigen = paisOrigen;
	}

	/**
	 * Leaves every int at 0 and every String at null, and callers fill the fields through setters.
	 */
	public PrincipioActivo() {
	}

	/**
	 * Reads must match writeToParcel one for one in type and order: 13 values, with ints and
	 * Strings interleaved. Adding a field in one method but not at the same position in the other
	 * shifts every later read and silently corrupts the object.
	 */
	private PrincipioActivo(Parcel parcel) {
		id = parcel.readInt();
		nombre = parcel.readString();
		filtroEmbarazo = parcel.readInt();
		filtroInsuficienciaHepatica = parcel.readInt();
		filtroInsuficienciaRenal = parcel.readInt();
		filtroLactancia = parcel.readInt();
		// The three name variants are Strings, and readString restores null for any that were null
		// when written.
		nombreUnaLetra = parcel.readString();
		nombreDosLetras = parcel.readString();
		nombreTresLetras = parcel.readString();
		tieneAdvertencia = parcel.readInt();
		tieneAlerta = parcel.readInt();
		idCabeceraFiltro = parcel.readInt();
		paisOrigen = parcel.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the contract with the Parcel constructor. flags is not used, so the
		// output is the same for every flag value.
		dest.writeInt(id);
		dest.writeString(nombre);
		dest.writeInt(filtroEmbarazo);
		dest.writeInt(filtroInsuficienciaHepatica);
		dest.writeInt(filtroInsuficienciaRenal);
		dest.writeInt(filtroLactancia);
		dest.writeString(nombreUnaLetra);
		dest.writeString(nombreDosLetras);
		dest.writeString(nombreTresLetras);
		dest.writeInt(tieneAdvertencia);
		dest.writeInt(tieneAlerta);
		dest.writeInt(idCabeceraFiltro);
		dest.writeString(paisOrigen);
	}

	/**
	 * Android looks up this public static CREATOR field by name to unmarshal the class, so reading
	 * a PrincipioActivo from a Parcel fails without it.
	 */
	public static final Parcelable.Creator<PrincipioActivo> CREATOR = new Parcelable.Creator<PrincipioActivo>() {
		@Override
		public PrincipioActivo createFromParcel(Parcel source) {
			return new PrincipioActivo(source);
		}

		@Override
		public PrincipioActivo[] newArray(int size) {
			// Returns an array of the requested size in which every slot starts as null.
			return new PrincipioActivo[size];
		}
	};

	/**
	 * Pasa el objeto PrincipioActivo a LocalInteraccion
	 * 
	 * @param PA
	 * @return LocalInteracion
	 */
	public static LocalInteraccion toLocalInteracion(PrincipioActivo PA) {
		LocalInteraccion li = new LocalInteraccion();
		// A null PA throws NullPointerException here. Only id and nombre come from PA, and idPa
		// and idVinculante both receive the same id.
		li.setIdPa(PA.getId());
		// The type code is fixed at 0, the same number LocalContenido uses for PRINCIPIO_ACTIVO.
		li.setTipoVinculante(0);
		li.setSubTexto("");
		li.setIdVinculante(PA.getId());
		li.setTexto(PA.getNombre());
		// The warning flag and text are fixed at 0 and empty, whatever PA's own tieneAdvertencia
		// and tieneAlerta hold.
		li.setTieneAdvertencia(0);
		li.setAdvertencia("");
		return li;
	}
}
