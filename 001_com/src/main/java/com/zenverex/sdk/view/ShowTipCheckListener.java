/*
 * Mirrors the check state onto the dialog's showTipSwitch and shows the alpha panel, or hides it
 * while keeping its space. It then saves the state under show_key_tips with apply, which writes
 * asynchronously.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.CompoundButton;

class ShowTipCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DialogAdvancedSettings dialog;
	
	ShowTipCheckListener(DialogAdvancedSettings dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	dialog.showTipSwitch.setChecked(true);
            dialog.alphaPanel.setVisibility(View.VISIBLE);
        } else {
        	dialog.showTipSwitch.setChecked(false);
            dialog.alphaPanel.setVisibility(View.INVISIBLE);
        }
        
        dialog.prefs
				.edit()
				.putBoolean("show_key_tips",
						isChecked).apply();
	}
}
