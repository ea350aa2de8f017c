/*
 * Closes the advanced settings dialog when Back is pressed. It returns false for every key, Back
 * included, so the dialog's own key handling still runs.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AdvSettingsBackKeyListener implements DialogInterface.OnKeyListener {
   final AdvSettingsView owner;

   AdvSettingsBackKeyListener(AdvSettingsView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.owner.dismiss();
         return false;
      } else {
         return false;
      }
   }
}
