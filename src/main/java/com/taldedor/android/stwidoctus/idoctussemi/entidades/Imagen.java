/*
 * An image of semi_media. The media column holds the picture as base64 text (stored as TEXT, or as
 * a BLOB holding that text); the bitmap is decoded here, off the UI thread of the callers.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDMediaAdapter;

import java.nio.charset.StandardCharsets;

public class Imagen {

    private final long id_media;
    private final Bitmap bitmap;

    public Imagen(Cursor cursor) {
        id_media = cursor.getLong(cursor.getColumnIndexOrThrow(BDMediaAdapter.KEY_ID_MEDIA));
        int iMedia = cursor.getColumnIndexOrThrow(BDMediaAdapter.KEY_MEDIA);
        String base64 = cursor.getType(iMedia) == Cursor.FIELD_TYPE_BLOB
                ? new String(cursor.getBlob(iMedia), StandardCharsets.UTF_8) : cursor.getString(iMedia);
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public long getId_media() {
        return id_media;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
