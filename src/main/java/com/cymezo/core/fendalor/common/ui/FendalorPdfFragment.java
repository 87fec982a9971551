/*
 * Shows a remote PDF inside a WebView through an online document viewer page that receives the PDF
 * link as a query parameter. onCreateView reads the link and title from the fragment arguments and
 * configures the WebView with a client that closes the progress dialog when a page finishes.
 * onActivityCreated then creates and shows the dialog and starts the load, so the WebView exists
 * before loadUrl is called.
 */
package com.cymezo.core.fendalor.common.ui;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.tools.FendalorFragment;

public class FendalorPdfFragment extends FendalorFragment {
    protected static final String TAG = "FendalorPdfFragment";

    private WebView mWebView;
    private String link;

    private ProgressDialog dialog;


    public FendalorPdfFragment () {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_webview, container, false);

        // getArguments must not be null; a missing link becomes "" and a missing title falls back
        // to the app name.
        Bundle args = getArguments();
        link = args.getString("link","");

        setTitleToolbar(args.getString("title",getResources().getString(R.string.ID_0000_app_name)));

        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The dialog is created in onActivityCreated, which runs before the load
                        // starts, so it exists by the time a page finishes. Any exception from
                        // closing it is ignored.
                        try
                        {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        catch(Exception er)
                        {}
                    }
                }
        );
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.ID_0000_cargando);
        dialog.setMessage(getResources().getString(R.string.ID_0000_aguarde_por_favor));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.onBackPressed();
        dialog.show();

        // The link is URL-encoded and appended after url=, so the viewer page fetches and renders
        // the PDF from that address.
        mWebView.loadUrl("http://docs.google.com/gview?embedded=true&url="+Uri.encode(this.link));
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
