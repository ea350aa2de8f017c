/*
 * Opens the app settings screen through the upgrade view when the dialog is confirmed; cancel does
 * nothing.
 */
package com.zenverex.sdk.view;

class ShowActionCallback implements AlertDialogView.OnDialogResultListener {
   final FirmwareUpgradeView owner;

   ShowActionCallback(FirmwareUpgradeView owner) {
      this.owner = owner;
   }

   @Override
   public void cancel() {
   }

   @Override
   public void onConfirm() {
      this.owner.openAppSettings();
   }
}
