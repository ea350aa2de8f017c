/*
 * Calls the upgrade view's refreshBattery on whatever thread runs this.
 */
package com.zenverex.sdk.view;

class ReloadRunnable implements Runnable {
   final FirmwareUpgradeView owner;

   ReloadRunnable(FirmwareUpgradeView owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.refreshBattery();
   }
}
