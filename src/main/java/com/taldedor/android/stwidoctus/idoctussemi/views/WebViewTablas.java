/*
 * WebView of the full-screen table: sticky-header script, pinch zoom.
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.content.Context;
import android.util.AttributeSet;

public class WebViewTablas extends WebViewSeccion {

    public WebViewTablas(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZoomable(true);
    }
}
