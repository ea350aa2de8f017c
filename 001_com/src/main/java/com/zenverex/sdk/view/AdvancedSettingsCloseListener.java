/*
 * Click handler that closes the DialogAdvancedSettings it was created with by calling that view's
 * dismiss method.
 */
package com.zenverex.sdk.view;

import android.view.View;

class AdvancedSettingsCloseListener implements View.OnClickListener {
	final DialogAdvancedSettings dialog;
	
	AdvancedSettingsCloseListener(DialogAdvancedSettings dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// Closing goes through the view's own dismiss, not its inner Dialog's dismiss.
		dialog.dismiss();
	}
}
