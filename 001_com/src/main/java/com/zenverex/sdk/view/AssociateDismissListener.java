/*
 * Refreshes the associate button after the associate dialog closes. The button stays visible
 * either way and its label is the associate string. The mouse group shows only when
 * ButtonConfigManager holds no associations for the owner's button.
 */
package com.zenverex.sdk.view;

import android.content.DialogInterface;

import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

class AssociateDismissListener implements DialogInterface.OnDismissListener {
   final BtnSettingDialogView owner;

   AssociateDismissListener(BtnSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      String baseLabel = this.owner.getContext().getString(R.string.associate);
      String label = baseLabel;
      // Once associations exist, the label gets a check mark, the button stays visible and the
      // mouse group is hidden.
      if(!ButtonConfigManager.getAssociateFor(this.owner.btn).isEmpty()) {
         label = baseLabel + " √";
         this.owner.associateBtn.setVisibility(0);
         this.owner.mouseAssociateGroup.setVisibility(8);
      } else {
         this.owner.associateBtn.setVisibility(0);
         this.owner.mouseAssociateGroup.setVisibility(0);
      }

      this.owner.associateBtn.setText(label);
   }
}
