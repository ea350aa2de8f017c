/*
 * Applies the selected plan only while the owner's first tab is selected. Selections made on other
 * tabs, and an empty selection, do nothing.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final PadSettingsView owner;

   SpinnerItemSelectedListener(PadSettingsView owner) {
      this.owner = owner;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if(this.owner.firstTab.isSelected()) {
         this.owner.applyPlan(position);
      }

   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
