/*
 * Contract for a host that opens the buscador for a content type, by areas of knowledge or all, for
 * one area, with or without the keyboard, or shows one content by id.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

public interface NavegadorContenidos {
    void showBuscador(TIPO_CONTENIDO tipoContenido, boolean buscarPorAreas, Long idAreaConocimiento,boolean showKeyboard);
    void showContenido(TIPO_CONTENIDO tipoContenido, long contenidoId);
}
