/*
 * WebView of the algorithm screen: interactive pages (jQuery, algoritmos.js), pinch zoom.
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.content.Context;
import android.util.AttributeSet;

public class WebViewAlgoritmos extends WebViewSeccion {

    public WebViewAlgoritmos(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZoomable(true);
    }
}
