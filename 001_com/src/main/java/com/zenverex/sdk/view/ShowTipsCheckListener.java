/*
 * Stores the inverse of the switch state under "show_tips" in the owner's test tips preferences:
 * checked writes false and unchecked writes true. apply() saves asynchronously.
 */
package com.zenverex.sdk.view;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ShowTipsCheckListener implements CompoundButton.OnCheckedChangeListener {
   final KeyboardView owner;

   ShowTipsCheckListener(KeyboardView owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      SharedPreferences.Editor editor = this.owner.testTipsPrefs.edit();
      boolean showTips;
      if(!isChecked) {
         showTips = true;
      } else {
         showTips = false;
      }

      editor.putBoolean("show_tips", showTips).apply();
   }
}
