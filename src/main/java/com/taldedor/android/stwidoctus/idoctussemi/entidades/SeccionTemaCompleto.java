/*
 * Index entry that opens the whole topic on its own screen (section id -99).
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

public class SeccionTemaCompleto extends Seccion {

    public SeccionTemaCompleto(long contenidoId) {
        id_seccion = -99;
        id_contenido = contenidoId;
        target_blank = true;
    }
}
