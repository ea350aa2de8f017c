/*
 * Back-key handler for AlertDialogView: it reports cancel to the listener when one is set, then
 * dismisses the dialog.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final AlertDialogView dialog;

    DialogKeyListener(AlertDialogView dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // Back key
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (this.dialog.listener != null)
                this.dialog.listener.cancel();
            this.dialog.dismiss();
        }
        // Returning false leaves the key event unconsumed, so the dialog's own key handling still
        // runs.
        return false;
    }
}
