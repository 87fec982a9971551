/*
 * WebView of a topic section (or of the whole topic); pinch zoom only for sections marked zoomable.
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewSeccion extends WebView {

    public WebViewSeccion(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setZoomable(boolean zoomable) {
        getSettings().setSupportZoom(zoomable);
        getSettings().setBuiltInZoomControls(zoomable);
        getSettings().setDisplayZoomControls(false);
    }
}
