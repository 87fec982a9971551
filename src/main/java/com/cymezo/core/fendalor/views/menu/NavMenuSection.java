/*
 * Holds a drawer section title with its id; getType() reports view type 0 and both flags are
 * always false.
 */
package com.cymezo.core.fendalor.views.menu;

/**
 * Título de sección del menu hamburguesa; no se puede seleccionar.
 */
public class NavMenuSection implements NavDrawerItem {
    /**
     * Must stay 0, the section view type listed in NavDrawerItem.
     */
    public static final int SECTION_TYPE = 0;

    private int id;
    private String label;

    public NavMenuSection(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() { return id; }
    public String getLabel() { return label; }
    public int getType() { return SECTION_TYPE; }
    public boolean isEnabled() { return false; }
    public boolean updateActionBarTitle() { return false; }
}
