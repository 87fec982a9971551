/*
 * One bibliography reference of a content (semi_bibliografia): the text shown and the link to the
 * resource.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import android.database.Cursor;

import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDBibliografiaAdapter;

public class ItemBibliografia {

    private final String anchor;
    private final String url;

    public ItemBibliografia(Cursor cursor) {
        anchor = cursor.getString(cursor.getColumnIndexOrThrow(BDBibliografiaAdapter.KEY_ANCHOR));
        url = cursor.getString(cursor.getColumnIndexOrThrow(BDBibliografiaAdapter.KEY_URL));
    }

    public String getAnchor() {
        return anchor;
    }

    public String getUrl() {
        return url;
    }
}
