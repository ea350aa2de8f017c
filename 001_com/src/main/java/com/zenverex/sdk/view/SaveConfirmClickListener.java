/*
 * Saves the edited layout when the test-save dialog is confirmed. It enables touch events, waits
 * 100 ms on the click thread and shows a progress toast. It copies the buttons into the config
 * before saving and sending it, then closes the dialog and shows the pointer location.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.EventInjectUtil;

class SaveConfirmClickListener implements View.OnClickListener {
   final KeyboardView owner;

   SaveConfirmClickListener(KeyboardView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      GamepadController.getInstance(this.owner.context).enableTouchEvent();

      try {
         Thread.sleep(100L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      CustomToast.makeTextRes(this.owner.getContext(), R.string.saveto_md_tips_process, 3000L).show();
      ButtonConfigManager.saveButtonsToConfig(this.owner.getContext());
      ButtonConfigManager.saveConfig(this.owner.getContext());
      EventInjectUtil.sendConfig(this.owner.getContext(), true, null);
      this.owner.testSaveDialog.dismiss();
      this.owner.showPointerLocation();
   }
}
