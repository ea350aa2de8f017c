/*
 * Runs on the Timer thread when the upgrade times out: it clears the upgrading flag, then reports
 * status 2 to the view.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.ota.OtaUtil;

import java.util.TimerTask;

class OtaTimeoutTask extends TimerTask {
   final FirmwareUpgradeView owner;

   OtaTimeoutTask(FirmwareUpgradeView owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      OtaUtil.setUpgrading(false);
      this.owner.notifyUpgradeStatus(2);
   }
}
