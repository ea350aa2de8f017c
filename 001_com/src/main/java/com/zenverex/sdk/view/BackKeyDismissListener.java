/*
 * Tells PadSettingsView to dismiss its dialog on Back. It returns false for every key, so the
 * event is never consumed here.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
   final PadSettingsView owner;

   BackKeyDismissListener(PadSettingsView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.owner.dismissDialog();
      }

      return false;
   }
}
