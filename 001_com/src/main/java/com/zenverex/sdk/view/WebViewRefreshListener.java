package com.zenverex.sdk.view;

import android.view.View;

/**
 * Closes the dialog when its close button is clicked.
 */
class WebViewRefreshListener implements android.view.View.OnClickListener {

	final DialogWebView dialog;

	WebViewRefreshListener(DialogWebView dialogwebview) {
		super();
		dialog = dialogwebview;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
