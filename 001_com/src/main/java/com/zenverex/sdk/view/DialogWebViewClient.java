/*
 * Keeps navigation inside the dialog's WebView: a followed link is loaded into the same WebView
 * and reported as handled. After each page finishes, a javascript: URL with no script is loaded.
 * The error callbacks only pass through to the base class, so an SSL error gets the platform's
 * default handling, which cancels the load.
 */
package com.zenverex.sdk.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogWebViewClient extends WebViewClient {

	final DialogWebView webView;

	DialogWebViewClient(DialogWebView webview) {
		super();
		webView = webview;
	}

	/**
	 * Returning true stops the platform's own handling of the URL, so the loadUrl call here is
	 * what navigates.
	 */
	public boolean shouldOverrideUrlLoading(WebView webview, String s) {
		webview.loadUrl(s);
		return true;
	}

	public void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		webview.loadUrl("javascript:");
	}

	public void onReceivedError(WebView webview, WebResourceRequest webresourcerequest,
			WebResourceError webresourceerror) {
		super.onReceivedError(webview, webresourcerequest, webresourceerror);
	}

	public void onReceivedHttpError(WebView webview, WebResourceRequest webresourcerequest,
			WebResourceResponse webresourceresponse) {
		super.onReceivedHttpError(webview, webresourcerequest, webresourceresponse);
	}

	public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
		super.onReceivedSslError(webview, sslerrorhandler, sslerror);
	}
}
