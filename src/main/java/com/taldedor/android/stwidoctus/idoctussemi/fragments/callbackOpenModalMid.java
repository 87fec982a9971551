/*
 * Callback interface: openModalMiddle hands a TIPO_CONTENIDO value and a content id to its
 * implementer.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

public interface callbackOpenModalMid {
    void openModalMiddle(TIPO_CONTENIDO tipo_contenido, long contenidoId);
}
