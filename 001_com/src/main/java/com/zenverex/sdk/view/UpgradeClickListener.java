/*
 * A click handler that passes the tap to the owning FirmwareUpgradeView's
 * checkPermissionAndUpgrade.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Starts the upgrade after the permission check.
 */
class UpgradeClickListener implements View.OnClickListener {
   final FirmwareUpgradeView owner;

   UpgradeClickListener(FirmwareUpgradeView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.checkPermissionAndUpgrade();
   }
}
