package com.zenverex.sdk.view;

import android.view.View;

/**
 * Starts the upgrade after the permission check.
 */
class ActionClickListener2 implements View.OnClickListener {
   final FirmwareUpgradeView owner;

   ActionClickListener2(FirmwareUpgradeView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.checkPermissionAndUpgrade();
   }
}
