/*
 * WebView of the calculator pages of the assets, which keep their state in DOM storage.
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewCalculadoras extends WebView {

    public WebViewCalculadoras(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
