/*
 * Link handling for the whole-topic page: the same routes as the section pages (tables and images
 * in the middle modal, sections through the navigator); in-page #anchors stay with the WebView.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

public class WebViewClientSemiTemaCompleto extends WebViewClientSemiSeccion {
}
