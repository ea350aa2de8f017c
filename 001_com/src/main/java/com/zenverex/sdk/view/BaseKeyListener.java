package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseKeyListener implements  DialogInterface.OnKeyListener{

    final DialogBaseImp owner;

    BaseKeyListener(DialogBaseImp owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {

        // Back calls dismiss. Returning false still lets default key handling run.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
        }
        return false;
    }
}
