/*
 * A click handler that dismisses whatever dialog owner.testSaveDialog holds at the moment of the
 * click.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Closes the test save dialog without saving.
 */
class TestSaveCancelClickListener implements View.OnClickListener {
   final KeyboardView owner;

   TestSaveCancelClickListener(KeyboardView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.testSaveDialog.dismiss();
   }
}
