/*
 * Hosts a web page from the "link" extra in a WebView with a toolbar progress bar. onCreate stores
 * the link into the inherited variables before calling super.onCreate, then applies the module
 * style and title and configures the WebView. The WebViewClient hides the progress bar when a page
 * finishes, sends mailto links to a mail app and loads every other link in the same WebView. Back
 * steps through the WebView history before leaving the activity.
 */
package com.cymezo.core.fendalor.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.tools.FendalorActivity;

import org.json.JSONException;

public class FendalorWebviewActivity extends FendalorActivity {

    private String link;
    private WebView mWebView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The link is read from the intent before super.onCreate so setVariables can put it into
        // the inherited variables first.
        link = getIntent().getStringExtra("link");
        setVariables();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        initializeToolbar();

        link = getIntent().getStringExtra("link");
        // URL_DISPATCHER carries the address as the intent data instead of the link extra.
        if (getIntent().getData() != null) link = getIntent().getDataString();

        String title = getIntent().getStringExtra("title");
        // modulo is an inherited field; the module style is applied only when the extra is
        // present.
        modulo = getIntent().getStringExtra("modulo");

        if(modulo != null) {
            setModuleStyle(modulo, true);
        }

        setTitleToolbar(title);
        progressBar = (ProgressBar)findViewById(R.id.toolbar_progress_bar);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true); //Inicializa el uso del Web Storage

        // The load starts before the WebViewClient is attached below, while the progress bar shows
        // until onPageFinished hides it.
        mWebView.loadUrl(link);
        progressBar.setVisibility(View.VISIBLE);

        mWebView.setWebViewClient(
                new WebViewClient() {
                    /*
                    ** La pagina se terminó de cargar
                    ** */
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        progressBar.setVisibility(View.GONE);
                    }

                    /*
                    ** Los enlaces mailto abren el cliente de correo;
                    ** el resto se carga en el mismo WebView
                    * */
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // "mailto:" is 7 characters, so substring(7) leaves only the address part,
                        // which is passed as the single recipient of an ACTION_SEND intent.
                        if (url.startsWith("mailto:")){
                            String[] mailto = { url.substring(7) };
                            final Intent email = new Intent(android.content.Intent.ACTION_SEND);
                            email.setType("message/rfc822");
                            email.putExtra(android.content.Intent.EXTRA_EMAIL, mailto);
                            startActivity(email);
                            return true;
                        }

                        // Returning true after loading the URL manually keeps navigation inside
                        // this WebView and shows the progress bar again for each new page.
                        progressBar.setVisibility(View.VISIBLE);
                        mWebView.loadUrl(url);

                        return true;
                    }
                }
        );
    }

    private void setVariables() {
        try {
            variables.put("link",link);
        } catch (JSONException json) {
            LogFendalor.e("WebViewActivity","JSONException", json);
        } catch (Exception e) {}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        else if (id == R.id.menu_home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Index 0 means the WebView is on its first history entry and -1 that it has none yet, so
        // Back closes the activity; otherwise it goes back one page and shows the progress bar
        // until that page finishes.
        if(mWebView.copyBackForwardList().getCurrentIndex() <= 0) {
            super.onBackPressed();
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
            mWebView.goBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // Removes every view from the window's decor view after the activity is destroyed, and
            // ignores any exception this throws.
            ViewGroup vg = (ViewGroup)(this.getWindow().getDecorView());
            vg.removeAllViews();
        }
        catch(Exception e) {}
    }
}
