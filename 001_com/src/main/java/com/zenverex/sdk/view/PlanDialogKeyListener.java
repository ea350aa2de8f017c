/*
 * Key listener for the shooting plan dialog that closes the dialog when the back key is pressed.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PlanDialogKeyListener implements android.content.DialogInterface.OnKeyListener {
    final ShootPlanDialogView owner;

    PlanDialogKeyListener(ShootPlanDialogView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键时关闭对话框
            owner.dismiss();
        }
        // Returning false leaves every key unconsumed, the back key included, so the dialog's own
        // key handling still runs.
        return false;
    }
}
