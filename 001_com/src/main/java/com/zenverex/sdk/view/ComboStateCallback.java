/*
 * Logs each combo result. When status is 0 and the owner's button pairs with the reported code
 * (button 8 with 1, or button 12 with 0), it posts the combo status to the owner view so the label
 * is updated on the UI thread.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GamepadController;

class ComboStateCallback implements GamepadController.ComboStateListener {
   final BtnSettingDialogView owner;

   ComboStateCallback(BtnSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onComboResult(int btnCode, int status, int comboStatus) {
      Logger.info("BtnSettingDialogView", "onComboStateCallback btnCode:" + btnCode + " status:" + status + " comboStatus:" + comboStatus);
      if(status == 0 && this.owner.btn != null && (this.owner.btn.getCode() == 8 && btnCode == 1 || this.owner.btn.getCode() == 12 && btnCode == 0)) {
         this.owner.post(new ModeTextRunnable(this, comboStatus));
      }

   }
}
