/*
 * Shows a web page inside a WebView, using the "link" argument as the address and the "title"
 * argument, or the app name, as the toolbar title. The link is read in onCreate and again in
 * onCreateView, and each time it is recorded in the navigation variables through setVariables.
 * Loading starts in onResume, which first shows a progress dialog; the WebViewClient closes that
 * dialog once a page finishes. Links tapped inside the page are routed by prefix: mailto goes to
 * an email app, store links go to an external viewer, and all others stay in this WebView.
 */
package com.cymezo.core.fendalor.common.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.tools.FendalorFragment;

import org.json.JSONException;

/**
 * Fragmento para mostrar una web.
 */
public class FendalorWebviewFragment extends FendalorFragment {

	protected static final String TAG = "FendalorWebviewFragment";

	private String link;
	private String title;
	private ProgressDialog dialog;

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing argument gives an empty link. It is set before super.onCreate, so setVariables
		// records it before the base class runs.
		link = getArguments().getString("link", "");
		setVariables();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		link = getArguments().getString("link", "");

		// Falls back to the app name string when no "title" argument was passed.
		title = getArguments().getString("title", getResources().getString(R.string.ID_0000_app_name));
		setTitleToolbar(title);

		mWebView = (WebView) rootView.findViewById(R.id.webview);
		// Wide viewport with overview mode makes the page start zoomed out to the screen width.
		// JavaScript and DOM storage are turned on for pages that need them.
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Oculta el diálogo de carga
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.cancel();
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				{
					if (url.startsWith("mailto:")) {
						// Everything after the prefix becomes the recipient, so "mailto:a@b" gives
						// "a@b".
						String recipient = url.substring("mailto:".length());
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("message/rfc822");
						sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
						startActivity(sendIntent);
						return true;
					} else if (url.startsWith("market://") || url.startsWith("https://play.google.com/store/")) {
						// Play Store links, in both the market scheme and the web form, are handed
						// to the system so the store app or a browser can open them.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					} else {
						// Any other URL is loaded here and true is returned, so navigation never
						// leaves the fragment.
						mWebView.loadUrl(url);
						return true;
					}
				}
			}
		});


		setVariables();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new dialog is built on every resume; it is cancelable so the user can close it while
		// waiting.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.ID_0000_cargando);
		dialog.setMessage(getResources().getString(R.string.ID_0000_aguarde_por_favor));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.onBackPressed();
		dialog.show();
		// Loading the original link on every resume means returning to the fragment starts again
		// from that link, not from the last page visited.
		mWebView.loadUrl(link);
	}

	//------------------------------------------------------------------------------------
	// Others
	//------------------------------------------------------------------------------------

	/**
	 * Guarda el enlace en las variables de navegación.
	 */
	private void setVariables() {
		// Stores the link under the key "link". A JSONException is logged; any other exception is
		// ignored.
		try {
			getVariables().put("link", link);
		} catch (JSONException e) {
			LogFendalor.e(TAG, "JSONException", e);
		} catch (Exception e) {
		}
	}

}
