/*
 * Lists the kinds of content a deep link can point to, each paired with its lowercase string form.
 */
package com.taldedor.android.stwidoctus.idoctussemi.enumeraciones;

public enum DEEP_LINK {
    IMAGEN("imagen"),
    ALGORITMO("algoritmo"),
    HERRAMIENTA("herramienta"),
    TABLA("tabla");


    private final String server;

    DEEP_LINK(String server) {
        this.server = server;
    }
}
