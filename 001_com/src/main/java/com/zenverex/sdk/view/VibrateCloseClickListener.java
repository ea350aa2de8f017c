/*
 * Dismisses the DialogVibrateSetting it was built with when the attached view is clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

class VibrateCloseClickListener implements View.OnClickListener {
    final DialogVibrateSetting dialog;

    VibrateCloseClickListener(DialogVibrateSetting dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
