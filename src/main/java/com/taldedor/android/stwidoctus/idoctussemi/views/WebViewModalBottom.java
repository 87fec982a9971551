/*
 * WebView of the bottom pop-up that shows the HTML notes of a page.
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewModalBottom extends WebView {

    public WebViewModalBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
