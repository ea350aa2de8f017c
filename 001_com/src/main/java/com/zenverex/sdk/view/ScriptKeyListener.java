/*
 * A key listener for the DialogBtnScript dialog. It hides the dialog on Back and never consumes a
 * key.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ScriptKeyListener implements DialogInterface.OnKeyListener {
    final DialogBtnScript owner;

    ScriptKeyListener(DialogBtnScript owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Back closes the dialog. Returning false still lets default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onKey receives both the down and the up event of a press, so hide can run twice for
            // one Back press.
            owner.hide();
        }
        return false;
    }
}
