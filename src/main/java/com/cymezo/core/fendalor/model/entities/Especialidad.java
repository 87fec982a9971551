/*
 * Holds a specialty's id, name and two flags, checked and disabled, and travels between Android
 * components as a Parcelable. The private Parcel constructor reads the fields in the same order
 * writeToParcel writes them (long, string, int, int), so any new field has to be added at the same
 * position in both.
 */
package com.cymezo.core.fendalor.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Especialidad médica (de las docalerts, del perfil y del registro).
 */
public class Especialidad implements Parcelable {
	private long id;
	private String especialidad;
	private boolean checked;
	private boolean disabled;

	public Especialidad() {
	}

	private Especialidad(Parcel in) {
		id = in.readLong();
		especialidad = in.readString();
		// Booleans go into the parcel as 1 or 0, and only a 1 reads back as true.
		checked = in.readInt() == 1;
		disabled = in.readInt() == 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEspecialidad() {
		return especialidad;
	}

	public void setEspecialidad(String especialidad) {
		this.especialidad = especialidad;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(especialidad);
		dest.writeInt(checked ? 1 : 0);
		dest.writeInt(disabled ? 1 : 0);
	}

	/**
	 * Android rebuilds instances and arrays from a parcel through this CREATOR, which delegates to
	 * the private constructor.
	 */
	public static final Creator<Especialidad> CREATOR = new Creator<Especialidad>() {
		@Override
		public Especialidad createFromParcel(Parcel in) {
			return new Especialidad(in);
		}

		@Override
		public Especialidad[] newArray(int size) {
			return new Especialidad[size];
		}
	};
}
