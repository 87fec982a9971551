/*
 * A row of semi_secciones as BDSeccionesAdapter.retrieveSeccionesDelTema returns it for the whole
 * topic: that query has no target_blank or is_zoomable columns, so both stay false.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import android.database.Cursor;

import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;

public class SeccionDBParaTema extends Seccion {

    public SeccionDBParaTema(Cursor cursor) {
        id_seccion = cursor.getLong(cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_ID));
        int iParent = cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_PARENT);
        parent = cursor.isNull(iParent) ? null : cursor.getLong(iParent);
        seccion = cursor.getString(cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_SECCION));
        contenido_html = cursor.getString(cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_CONTENIDO_HTML));
        id_contenido = cursor.getLong(cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_ID_CONTENIDO));
        orden = cursor.getInt(cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_ORDEN));
    }
}
