/*
 * Click listener that opens a large alert dialog in the advanced settings dialog's context. The
 * dialog shows the enhance_inject2 title and the two enhance_inject_tip strings as subtitle and
 * body.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.lib.R;

class EnhanceTipClickListener implements android.view.View.OnClickListener {

	final DialogAdvancedSettings dialog;

	EnhanceTipClickListener(DialogAdvancedSettings dialogadvancedsettings) {
		super();
		dialog = dialogadvancedsettings;
	}

	public void onClick(View view) {
		AlertDialogBig alertdialogbig = new AlertDialogBig(dialog.getContext());
		alertdialogbig.setTitleRes(R.string.enhance_inject2);
		alertdialogbig.setSubTitleRes(R.string.enhance_inject_tip1);
		alertdialogbig.setContentRes(R.string.enhance_inject_tip2);
		alertdialogbig.show();
	}
}
