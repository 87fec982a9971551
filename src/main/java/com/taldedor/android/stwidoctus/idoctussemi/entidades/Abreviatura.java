/*
 * An abbreviation and its expansion (semi_abreviaturas).
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

/**
 * Immutable pair: both fields are final and are set only by the constructor.
 */
public class Abreviatura {

    private final String abreviatura;
    private final String desarrollo;

    /**
     * Stores both strings as given, with no null check; the getters return them unchanged.
     */
    public Abreviatura(String abreviatura, String desarrollo) {
        this.abreviatura = abreviatura;
        this.desarrollo = desarrollo;
    }

    public String getAbreviatura() {
        return abreviatura;
    }

    public String getDesarrollo() {
        return desarrollo;
    }
}
