/*
 * Hides the clicked view with GONE, so it no longer takes layout space.
 */
package com.zenverex.sdk.view;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {
   final WheelSettingDialogView owner;

   HideOnClickListener(WheelSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      view.setVisibility(8);
   }
}
