package com.cymezo.core.fendalor.views.menu;

/**
 * Una fila del menu hamburguesa. getType() es también el tipo de vista de NavDrawerAdapter:
 * 0 sección, 1 opción, 2 cabecera del usuario.
 */
public interface NavDrawerItem {
    int getId();
    String getLabel();
    int getType();
    boolean isEnabled();
    boolean updateActionBarTitle();
}
