/*
 * Runs after the click has toggled the switch, so it reads the new state: checked shows the
 * opacity panel and unchecked hides it with GONE. The same state is saved as show_key_tips, which
 * initViews reads the next time a helper is built.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ShowTipsClickListener implements View.OnClickListener {
   final KeyboardSettingsHelper owner;

   ShowTipsClickListener(KeyboardSettingsHelper owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      if(this.owner.showTipsSwitch.isChecked()) {
         this.owner.alphaPanel.setVisibility(0);
      } else {
         this.owner.alphaPanel.setVisibility(8);
      }

      android.content.SharedPreferences.Editor editor = this.owner.prefs.edit();
      boolean checked;
      if(this.owner.showTipsSwitch.isChecked()) {
         checked = true;
      } else {
         checked = false;
      }

      editor.putBoolean("show_key_tips", checked).apply();
   }
}
