/*
 * Dismisses the owning DialogAssociate on Back. It returns false for every key, so the event is
 * never marked consumed and default handling still runs.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AssociateKeyListener implements DialogInterface.OnKeyListener {

    final DialogAssociate owner;

    AssociateKeyListener(DialogAssociate owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
            owner.dismiss();
        return false;
    }
}
