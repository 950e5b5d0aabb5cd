package com.quavovo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page (getPageUrl) in a WebView, titled getPageTitle.
 */
public abstract class WebPageActivity extends BaseActivity {

	protected WebView webView;

	public abstract String getPageUrl();

	public abstract String getPageTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// Links open in this screen, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		setTitle(getPageTitle());
		webView.loadUrl(getPageUrl());
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
