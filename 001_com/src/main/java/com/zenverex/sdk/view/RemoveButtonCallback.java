/*
 * On confirm, removes the button's view from the pad and its id from the touch button manager so
 * the two stay in step; cancel leaves both untouched.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;

class RemoveButtonCallback implements AlertDialogView.OnDialogResultListener {
   final G5TouchBtnsManager.G5BtnID buttonId;
   final PadSettingsView owner;
   final View view;

   RemoveButtonCallback(PadSettingsView owner, View view, G5TouchBtnsManager.G5BtnID buttonId) {
      this.owner = owner;
      this.view = view;
      this.buttonId = buttonId;
   }

   @Override
   public void cancel() {
   }

   @Override
   public void onConfirm() {
      this.owner.padView.removeView(this.view);
      this.owner.btnsManager.remove(this.buttonId);
   }
}
