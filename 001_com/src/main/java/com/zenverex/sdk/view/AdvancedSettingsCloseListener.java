package com.zenverex.sdk.view;

import android.view.View;

class AdvancedSettingsCloseListener implements View.OnClickListener {
	final DialogAdvancedSettings dialog;
	
	AdvancedSettingsCloseListener(DialogAdvancedSettings dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// Closing goes through the dialog's dismiss2, not dismiss.
		dialog.dismiss2();
	}
}
