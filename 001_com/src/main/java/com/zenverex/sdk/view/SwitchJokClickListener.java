/*
 * Click listener that dismisses its dialog, whichever view was clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

class SwitchJokClickListener implements android.view.View.OnClickListener {

	final DIalogSwitchJok dialog;

	SwitchJokClickListener(DIalogSwitchJok dialogswitchjok) {
		super();
		dialog = dialogswitchjok;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
