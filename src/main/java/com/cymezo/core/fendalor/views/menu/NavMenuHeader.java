package com.cymezo.core.fendalor.views.menu;

/**
 * Cabecera del menu hamburguesa con el nombre del usuario; sus botones (foto, editar perfil,
 * invitar) tienen sus propios listeners, así que la fila no se selecciona.
 */
public class NavMenuHeader implements NavDrawerItem {
    public static final int HEADER_TYPE = 2;

    private int id;
    private String name;

    public NavMenuHeader(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getLabel() { return name; }
    public int getType() { return HEADER_TYPE; }
    public boolean isEnabled() { return false; }
    public boolean updateActionBarTitle() { return false; }
}
