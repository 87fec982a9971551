/*
 * Contract for a host that opens the buscador for a content type, optionally clearing stored data,
 * or shows one content by id.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

public interface NavegadorContenidos {
    void showBuscador(TIPO_CONTENIDO tipoContenido, boolean clearBD, Long lastIdOpenedSeccion,boolean isArbol);
    void showContenido(TIPO_CONTENIDO tipoContenido, long contenidoId);
}
