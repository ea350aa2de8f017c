/*
 * Key listener for the combination key dialog that cancels it through the owner's dismissMixDialog
 * when back is reported.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back cancels the combination key. Returning false still lets default key handling run.
 */
class MixDialogKeyListener implements DialogInterface.OnKeyListener {
    final KeyboardView owner;

    MixDialogKeyListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // The key action is not checked, so this runs for both the press and the release of back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismissMixDialog();
        }
        return false;
    }
}
