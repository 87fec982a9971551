/*
 * Mutable menu-entry bean whose id, label, icon, action, parent and identifier fields are set and
 * read without validation. It also holds string and int constants for menu groups, entry
 * identifiers, device types and menu sizes.
 */
package com.cymezo.core.fendalor.model.entities.home;

public class IDmenu {
	
	public static final String MENU_HOME ="HOME";
	public static final String MENU_LATERAL ="MENULATERAL";
	public static final String MENU_KC ="LISTADO_KC";
	/**
	 * Unlike the other menu group constants, this one is a single asterisk rather than a name.
	 */
	public static final String MENU_VARIABLES = "*";
	public static final String MENU_OTROS = "OTROS_ACCESOS";

	/**
	 * 6 for smartphones and 8 for tablets. These are only constants here, and no code in this
	 * class limits the number of entries.
	 */
	public static final int SIZE_MENU_SMARTPHONE = 6;
	public static final int SIZE_MENU_TABLET = 8;
	
	public static final String MENU_ID_PATOLOGIA_VIH = "manejo_vih";
	public static final String MENU_ID_KCS = "knowledge_centers";
	public static final String MENU_ID_SLOT_KC = "slot_kc";
	public static final String MENU_ID_AAOS = "best_of_aaos";
	public static final String MENU_ID_OTROS_ACCESOS = "otros_accesos";
	public static final String MENU_ID_IDP = "fendalor_ped";
	public static final String MENU_ID_VACUNAS = "modulo_vacunas";
	public static final String MENU_ID_SEMI = "semi";
	public static final String MENU_ID_KCVIH = "kcvih";
	public static final String MENU_ID_SLOT_LIBRE = "slot_resignado";
	
	public static final String MENU_ID_ACNE = "acne";

	/**
	 * The device labels are upper-case strings, so any equals comparison against them is
	 * case-sensitive.
	 */
	public static final String DEVICE_SMARTPHONE = "SMARTPHONE";
	public static final String DEVICE_TABLET = "TABLETA";

	private int id;
	private String label;
	private String nameIcon;
	/**
	 * icon is an int while nameIcon is a String. The class keeps both and never converts one into
	 * the other.
	 */
	private int icon;
	private String accion;
	/**
	 * parent_id defaults to 0 when unset, and nothing here checks that it names an existing menu
	 * id.
	 */
	private int parent_id;
	/**
	 * resignable is an int with no range check.
	 */
	private int resignable;
	/**
	 * identifier is a free String, and the class does not limit it to the MENU_ID constants above.
	 */
	private String identifier;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the nameIcon
	 */
	public String getNameIcon() {
		return nameIcon;
	}
	/**
	 * @param nameIcon the nameIcon to set
	 */
	public void setNameIcon(String nameIcon) {
		this.nameIcon = nameIcon;
	}
	/**
	 * @return the icon
	 */
	public int getIcon() {
		return icon;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}
	/**
	 * @return the accion
	 */
	public String getAccion() {
		return accion;
	}
	/**
	 * @param accion the accion to set
	 */
	public void setAccion(String accion) {
		this.accion = accion;
	}
	/**
	 * @return the parent_id
	 */
	public int getParent_id() {
		return parent_id;
	}
	/**
	 * @param parent_id the parent_id to set
	 */
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	
	/**
	 * @return the resignable
	 */
	public int getResignable() {
		return resignable;
	}
	
	/**
	 * @param resignable the resignable to set
	 */
	public void setResignable(int resignable) {
		this.resignable = resignable;
	}
	
	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
