/*
 * Picasso transformation that crops an image to the circle inscribed in its central square.
 */
package com.cymezo.core.fendalor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap cuadrado = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);

        Bitmap circulo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cuadrado, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radio = size / 2f;
        new Canvas(circulo).drawCircle(radio, radio, radio, paint);

        // Picasso requires the source to be recycled when another bitmap is returned.
        if (cuadrado != source) {
            cuadrado.recycle();
        }
        source.recycle();
        return circulo;
    }

    @Override
    public String key() {
        return "circle";
    }
}
