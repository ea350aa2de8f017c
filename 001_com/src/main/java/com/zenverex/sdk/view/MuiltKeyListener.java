/*
 * Key listener for DialogBtnMuilt that closes it through the dialog's own dismiss.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MuiltKeyListener implements DialogInterface.OnKeyListener {
    final DialogBtnMuilt owner;

    MuiltKeyListener(DialogBtnMuilt owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Back closes and saves. Returning false still lets default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
        }
        return false;
    }
}
