/*
 * Applies the confirmed choice. It clears the M value of L2 for button code 8, or of L1 otherwise,
 * sets the toggle flag, switches the button to mode 4 and asks the callback to redraw the key
 * views. Cancel does nothing.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

class ConfirmCallbackImpl implements AlertDialogView.OnDialogResultListener {
   final BtnSettingDialogView owner;

   ConfirmCallbackImpl(BtnSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void cancel() {
   }

   @Override
   public void onConfirm() {
      if(this.owner.btn.getCode() == 8) {
         ButtonConfigManager.setBtnM(ButtonType.BTN_L2, 0);
      } else {
         ButtonConfigManager.setBtnM(ButtonType.BTN_L1, 0);
      }

      BtnSettingDialogView.setToggleFlagOf(this.owner, this.owner.btn, true);
      this.owner.setBtnMode(this.owner.btn, 4);
      this.owner.callback.refreshKeyViews();
   }
}
