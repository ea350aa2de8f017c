package com.zenverex.sdk.view;

import android.view.View;

/**
 * Closes the test save dialog without saving.
 */
class DismissClickListener2 implements View.OnClickListener {
   final KeyboardView owner;

   DismissClickListener2(KeyboardView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.testSaveDialog.dismiss();
   }
}
