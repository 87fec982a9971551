/*
 * Carries one medicine's scalar data (ids, names, prices as text, int flags and the MX registry
 * fields) plus lists of MedicamentPA and Excipiente. Parceling writes the twenty-one scalar fields
 * in a fixed order, and the private Parcel constructor reads them back in that same order. Because
 * the field initializers also run in that constructor, a received copy gets fresh empty lists
 * rather than null ones. toLocalInteracion turns one medicine into an interaction entry.
 */
package com.cymezo.core.fendalor.model.entities.medicamentos;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccion;

import java.util.ArrayList;

/**
 * Medicamento o presentación (tabla medicamento). Se pasa entre pantallas como Parcelable; las
 * listas de principios activos y excipientes no viajan, la pantalla que lo recibe las carga.
 */
public class Medicamento implements Parcelable {
	/**
	 * toLocalInteracion uses this id as both the medicine id and the binding id.
	 */
	private int id;
	private String name;
	private String shortForm;
	private int commercial;
	private int funded;
	private String industry;
	private int idLaboratory;
	/**
	 * Prices are kept as text, so their formatting and decimal separators stay as received and no
	 * arithmetic happens here.
	 */
	private String priceWithIva;
	private String priceLaboratorio;
	private String description;
	private int hasWarning;
	private int hasAlert;
	private String paisOrigen;
	private int isUsoHospitalario;
	private String codeNacional;
	private int isPrecioMenor;
	// Datos de MX
	private int type;
	private String registro;
	private String ippa;
	private int causes;
	private int imms;
	/**
	 * Starts as an empty list, so a parceled copy, which never receives this list, still has a
	 * non-null one. The getter returns this same object, so changes made through it alter this
	 * medicine.
	 */
	private ArrayList<MedicamentPA> principioActivoList = new ArrayList<MedicamentPA>();
	private ArrayList<Excipiente> excipientesList = new ArrayList<Excipiente>();

	public Medicamento() {
	}

	/**
	 * The read order must match writeToParcel field for field, because a Parcel carries no names.
	 * Swapping two reads of the same kind silently mixes values, and a mismatch of kinds shifts
	 * every later field.
	 */
	private Medicamento(Parcel in) {
		id = in.readInt();
		name = in.readString();
		shortForm = in.readString();
		commercial = in.readInt();
		funded = in.readInt();
		industry = in.readString();
		idLaboratory = in.readInt();
		priceWithIva = in.readString();
		priceLaboratorio = in.readString();
		description = in.readString();
		hasWarning = in.readInt();
		hasAlert = in.readInt();
		paisOrigen = in.readString();
		isUsoHospitalario = in.readInt();
		codeNacional = in.readString();
		isPrecioMenor = in.readInt();
		type = in.readInt();
		registro = in.readString();
		ippa = in.readString();
		causes = in.readInt();
		imms = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: any field that is added must be written here and read in
		// the constructor at the same position.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(shortForm);
		dest.writeInt(commercial);
		dest.writeInt(funded);
		dest.writeString(industry);
		dest.writeInt(idLaboratory);
		dest.writeString(priceWithIva);
		dest.writeString(priceLaboratorio);
		dest.writeString(description);
		dest.writeInt(hasWarning);
		dest.writeInt(hasAlert);
		dest.writeString(paisOrigen);
		dest.writeInt(isUsoHospitalario);
		dest.writeString(codeNacional);
		dest.writeInt(isPrecioMenor);
		dest.writeInt(type);
		dest.writeString(registro);
		dest.writeString(ippa);
		dest.writeInt(causes);
		dest.writeInt(imms);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild Medicamento objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Medicamento> CREATOR = new Creator<Medicamento>() {
		@Override
		public Medicamento createFromParcel(Parcel in) {
			return new Medicamento(in);
		}

		@Override
		public Medicamento[] newArray(int size) {
			return new Medicamento[size];
		}
	};

	/**
	 * Pasa el medicamento a LocalInteraccion de tipo 1.
	 *
	 * @param med medicamento
	 * @param tieneAdvertencia 1 si tiene advertencia
	 * @param advertencia texto de la advertencia
	 * @return LocalInteraccion
	 */
	public static LocalInteraccion toLocalInteracion(Medicamento med, int tieneAdvertencia, String advertencia) {
		LocalInteraccion li = new LocalInteraccion();
		li.setIdMedicamento(med.getId());
		li.setIdVinculante(med.getId());
		// Binding type 1 is paired with the medicine's own id. The subtext is set to an empty
		// string, not null.
		li.setTipoVinculante(1);
		li.setTexto(med.getName());
		li.setSubTexto("");
		li.setTieneAdvertencia(tieneAdvertencia);
		li.setAdvertencia(advertencia);
		return li;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortForm() {
		return shortForm;
	}

	public void setShortForm(String shortForm) {
		this.shortForm = shortForm;
	}

	public int getCommercial() {
		return commercial;
	}

	public void setCommercial(int commercial) {
		this.commercial = commercial;
	}

	public int getFunded() {
		return funded;
	}

	public void setFunded(int funded) {
		this.funded = funded;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public int getIdLaboratory() {
		return idLaboratory;
	}

	public void setIdLaboratory(int idLaboratory) {
		this.idLaboratory = idLaboratory;
	}

	public String getPriceWithIva() {
		return priceWithIva;
	}

	public void setPriceWithIva(String priceWithIva) {
		this.priceWithIva = priceWithIva;
	}

	public String getPriceLaboratorio() {
		return priceLaboratorio;
	}

	public void setPriceLaboratorio(String priceLaboratorio) {
		this.priceLaboratorio = priceLaboratorio;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getHasWarning() {
		return hasWarning;
	}

	public void setHasWarning(int hasWarning) {
		this.hasWarning = hasWarning;
	}

	public int getHasAlert() {
		return hasAlert;
	}

	public void setHasAlert(int hasAlert) {
		this.hasAlert = hasAlert;
	}

	public String getPaisOrigen() {
		return paisOrigen;
	}

	public void setPaisOrigen(String paisOrigen) {
		this.paisOrigen = paisOrigen;
	}

	public int getIsUsoHospitalario() {
		return isUsoHospitalario;
	}

	public void setIsUsoHospitalario(int isUsoHospitalario) {
		this.isUsoHospitalario = isUsoHospitalario;
	}

	public void setCodeNacional(String codeNacional) {
		this.codeNacional = codeNacional;
	}

	public int getIsPrecioMenor() {
		return isPrecioMenor;
	}

	public void setIsPrecioMenor(int isPrecioMenor) {
		this.isPrecioMenor = isPrecioMenor;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

	public String getIppa() {
		return ippa;
	}

	public void setIppa(String ippa) {
		this.ippa = ippa;
	}

	public int getCauses() {
		return causes;
	}

	public void setCauses(int causes) {
		this.causes = causes;
	}

	public int getImms() {
		return imms;
	}

	public void setImms(int imms) {
		this.imms = imms;
	}

	public ArrayList<MedicamentPA> getPrincipioActivoList() {
		return principioActivoList;
	}

	/**
	 * Replaces the list reference. Passing null leaves a null list, unlike the empty one a new
	 * object starts with.
	 */
	public void setPrincipioActivoList(ArrayList<MedicamentPA> principioActivoList) {
		this.principioActivoList = principioActivoList;
	}

	public ArrayList<Excipiente> getExcipientesList() {
		return excipientesList;
	}

	public void setExcipientesList(ArrayList<Excipiente> excipientesList) {
		this.excipientesList = excipientesList;
	}
}
