/*
 * Calls dismissPopup on its DialogSwitchBtn when the attached view is clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

class DialogSwitchCloseListener implements View.OnClickListener {
    final DialogSwitchBtn dialog;

    DialogSwitchCloseListener(DialogSwitchBtn dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismissPopup();
    }
}
