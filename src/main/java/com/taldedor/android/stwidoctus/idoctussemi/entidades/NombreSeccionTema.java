/*
 * Names of a section and of the topic it belongs to, for the traces.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

public class NombreSeccionTema {

    private final String seccion;
    private final String tema;

    public NombreSeccionTema(String seccion, String tema) {
        this.seccion = seccion;
        this.tema = tema;
    }

    public String getSeccion() {
        return seccion;
    }

    public String getTema() {
        return tema;
    }
}
