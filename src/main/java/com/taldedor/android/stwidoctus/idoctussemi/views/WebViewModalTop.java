/*
 * WebView of the top and middle modal panels (authors, abbreviations, tables, images).
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewModalTop extends WebView {

    public WebViewModalTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
