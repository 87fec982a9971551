/*
 * Holds one selectable drawer option, with an id, label, icon resource and two flags fixed at
 * construction, and reports them through NavDrawerItem.
 */
package com.cymezo.core.fendalor.views.menu;

/**
 * Opción del menu hamburguesa con icono; las destacadas usan la fila navdrawer_item_destacado.
 */
public class NavMenuItem implements NavDrawerItem {
    /**
     * Returned by getType(); must stay 1, the option view type listed in NavDrawerItem.
     */
    public static final int ITEM_TYPE = 1;

    private int id;
    private String label;
    private int icon;
    private boolean updateActionBarTitle;
    private boolean destacado;

    public NavMenuItem(int id, String label, int icon, boolean updateActionBarTitle, boolean destacado) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.updateActionBarTitle = updateActionBarTitle;
        this.destacado = destacado;
    }

    public int getId() { return id; }
    public String getLabel() { return label; }
    public int getIcon() { return icon; }
    public boolean isDestacado() { return destacado; }
    public int getType() { return ITEM_TYPE; }
    /**
     * Always true, unlike sections and the header, so every option row can be tapped.
     */
    public boolean isEnabled() { return true; }
    public boolean updateActionBarTitle() { return updateActionBarTitle; }
}
