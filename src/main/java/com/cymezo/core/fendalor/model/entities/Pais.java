/*
 * Holds a country code and name as a Parcelable. The private constructor reads the two strings in
 * the same order writeToParcel writes them. The class has only setters, so its values leave an
 * instance only through the parcel.
 */
package com.cymezo.core.fendalor.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * País del registro: código y nombre.
 */
public class Pais implements Parcelable {
	private String code;
	private String nombre;

	public Pais() {
	}

	private Pais(Parcel in) {
		code = in.readString();
		nombre = in.readString();
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(nombre);
	}

	public static final Creator<Pais> CREATOR = new Creator<Pais>() {
		@Override
		public Pais createFromParcel(Parcel in) {
			return new Pais(in);
		}

		@Override
		public Pais[] newArray(int size) {
			return new Pais[size];
		}
	};
}
