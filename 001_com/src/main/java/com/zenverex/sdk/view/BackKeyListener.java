/*
 * Calls dismissPopup on its DialogSwitchBtn whenever the back key reaches the dialog.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final DialogSwitchBtn dialog;

    BackKeyListener(DialogSwitchBtn dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dismissPopup();
        }
        // Returning false leaves the event unconsumed; with no action check, both the key-down and
        // key-up events call dismissPopup.
        return false;
    }
}
