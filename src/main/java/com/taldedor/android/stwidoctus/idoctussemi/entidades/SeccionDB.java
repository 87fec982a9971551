/*
 * A row of semi_secciones with every column BDSeccionesAdapter selects, and its direct children
 * when the adapter has loaded them.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import android.database.Cursor;

import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;

import java.util.ArrayList;

public class SeccionDB extends SeccionDBParaTema {

    public SeccionDB(Cursor cursor, ArrayList<SeccionDB> hijos) {
        super(cursor);
        target_blank = cursor.getInt(cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_TARGET_BLANK)) == 1;
        zoomable = cursor.getInt(cursor.getColumnIndexOrThrow(BDSeccionesAdapter.KEY_IS_ZOOMABLE)) == 1;
        subsecciones = hijos;
    }
}
