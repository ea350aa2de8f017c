package com.zenverex.sdk.view;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
	final DialogAdvancedSettings dialog;
	
	CloseClickListener2(DialogAdvancedSettings dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// Closing goes through the dialog's dismiss2, not dismiss.
		dialog.dismiss2();
	}
}
