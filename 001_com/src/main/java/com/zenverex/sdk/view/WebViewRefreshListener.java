package com.zenverex.sdk.view;

import android.view.View;

/**
 * Reloads the dialog's web content when clicked.
 */
class WebViewRefreshListener implements android.view.View.OnClickListener {

	final DialogWebView dialog;

	WebViewRefreshListener(DialogWebView dialogwebview) {
		super();
		dialog = dialogwebview;
	}

	public void onClick(View view) {
		dialog.refresh();
	}
}
