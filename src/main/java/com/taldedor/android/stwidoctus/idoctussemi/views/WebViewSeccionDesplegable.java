/*
 * WebView of the body of an expandable section row, as tall as its content (wrap_content in the
 * row layout).
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.content.Context;
import android.util.AttributeSet;

public class WebViewSeccionDesplegable extends WebViewSeccion {

    public WebViewSeccionDesplegable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
