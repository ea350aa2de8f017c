/*
 * Resets the owner's title list and pager to the first entry when item 0 is clicked; clicks on any
 * other position do nothing here.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.AdapterView;

class ItemClickPageResetListener implements AdapterView.OnItemClickListener {
   final WheelSettingDialogView owner;

   ItemClickPageResetListener(WheelSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if(position == 0) {
         this.owner.titleAdapter.setSelectedPosition(0);
         this.owner.pager.setCurrentItem(0);
      }

   }
}
