/*
 * A key listener that holds a DIalogSwitchJok so the Back key can dismiss it.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the dialog on KEYCODE_BACK (4) and returns false, so the default key handling still runs.
 */
class SwitchJokBackKeyListener implements android.content.DialogInterface.OnKeyListener {

	final DIalogSwitchJok dialog;

	SwitchJokBackKeyListener(DIalogSwitchJok dialogswitchjok) {
		super();
		dialog = dialogswitchjok;
	}

	public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both the down and the up event of one press reach here, so dismiss can be called
			// twice.
			dialog.dismiss();
		}
		return false;
	}
}
