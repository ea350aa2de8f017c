/*
 * Sets the owner dialog's combo state text on the UI thread through View.post. Status 0 shows
 * close, 1 and 2 both show open, and any other value leaves the text unchanged.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.lib.R;

class ModeTextRunnable implements Runnable {
   final ComboStateCallback owner;
   final int mode;

   ModeTextRunnable(ComboStateCallback owner, int mode) {
      this.owner = owner;
      this.mode = mode;
   }

   @Override
   public void run() {
      if(this.mode == 0) {
         this.owner.owner.comboStateText.setText(R.string.close);
      } else if(this.mode == 1) {
         this.owner.owner.comboStateText.setText(R.string.open);
      } else if(this.mode == 2) {
         this.owner.owner.comboStateText.setText(R.string.open);
      }

   }
}
