/*
 * Makes the clicked child the only selected one in the owner's direction layout; clicking a child
 * that is already selected changes nothing.
 */
package com.zenverex.sdk.view;

import android.view.View;

class SelectChildClickListener implements View.OnClickListener {
   final BtnSettingDialogView owner;

   SelectChildClickListener(BtnSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      if(!view.isSelected()) {
         for(int index = 0; index < this.owner.directionLayout.getChildCount(); ++index) {
            this.owner.directionLayout.getChildAt(index).setSelected(false);
         }

         view.setSelected(true);
      }

   }
}
