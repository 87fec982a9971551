/*
 * Contract for a host that shows sections by id, handles back for an id, fills a given TextView
 * for an id and reports what is showing.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.widget.TextView;

public interface NavegadorArbolSecciones {

    void ponerNombreTemaActionBar(Long id, TextView campo);

    int getResIdTituloActionBar();

    long getContenidoIdShowing();

    int getTipoContenidoShowing();

    long getSeccionIdShowing();

    void showSeccion(long id);

    void executeBack(Long id);
}
