/*
 * Handles the decline choice of the back save dialog by calling the owner's callback with false
 * and then dismissing the owner's backSaveDialog.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Reports that saving was declined, then closes the back save dialog.
 */
class BackSaveCancelClickListener implements View.OnClickListener {
   final KeyboardView owner;

   BackSaveCancelClickListener(KeyboardView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      // The callback runs before the dialog is dismissed.
      this.owner.callback.onBack(false);
      this.owner.backSaveDialog.dismiss();
   }
}
