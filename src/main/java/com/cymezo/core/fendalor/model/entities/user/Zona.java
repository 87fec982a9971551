/*
 * An access zone of the user's codes: its name and access level (1 = enabled).
 */
package com.cymezo.core.fendalor.model.entities.user;

public class Zona {
    private String name;
    private int acceso;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAcceso() {
        return acceso;
    }

    public void setAcceso(int acceso) {
        this.acceso = acceso;
    }
}
