/*
 * Names the sections a tool page can have, each with the prefix used as the ending of its HTML
 * file name, and maps a file name back to its section.
 */
package com.taldedor.android.stwidoctus.idoctussemi.enumeraciones;

public enum SECCION_HERRAMIENTA {
    CALCULADORA("Index"),
    INFORMACION_COMPLEMENTARIA("InformacionComplementaria"),
    DEFINICION("Definicion"),
    BASES("Bases"),
    USO("Uso"),
    INTERPRETACION("Interpretacion"),
    BIBLIOGRAFIA("Bibliografia"),
    TEP("TEP"),
    TVP("TVP"),
    PAUTAS("Pautas"),
    GUIA("Guia");
    private final String prefijo;

    SECCION_HERRAMIENTA(String prefijo) {
        this.prefijo = prefijo;
    }

    public String getPrefijo() {
        return prefijo;
    }

    /**
     * Strips one trailing ".html" and then compares without regard to case, so "bases.html" gives
     * BASES and "index" gives CALCULADORA; it returns null when nothing matches and throws on a
     * null argument.
     */
    public static SECCION_HERRAMIENTA newInstance(String prefijo) {
        SECCION_HERRAMIENTA resultado = null;
        if(prefijo.endsWith(".html")){
            prefijo = prefijo.substring(0, prefijo.length()-5);
        }
        for (SECCION_HERRAMIENTA seccion : values()) {
            if (seccion.getPrefijo().toLowerCase().equals(prefijo.toLowerCase())) {
                resultado = seccion;
                break;
            }
        }
        return resultado;
    }
}
