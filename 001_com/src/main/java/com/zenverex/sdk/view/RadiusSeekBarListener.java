/*
 * Handles the radius bar in the wheel settings dialog. Progress is stored as the config radius
 * only when the bar's tag is the radius bar id; a missing tag throws when unboxed. While the thumb
 * is dragged, the settings panel, its shade and the menu are hidden, and all three come back on
 * release.
 */
package com.zenverex.sdk.view;

import android.widget.SeekBar;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

class RadiusSeekBarListener implements SeekBarRelativeLayout.OnSeekBarChangeListener {
   final WheelSettingDialogView owner;

   RadiusSeekBarListener(WheelSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if(((Integer)seekBar.getTag()).intValue() == R.id.radius_edit_value_seekbar) {
         // The radius never goes below 10
         if(progress <= 10) {
            this.owner.radiusSeekBar.setProgress(10);
            ButtonConfigManager.setBtnR(this.owner.config, 10);
         } else {
            ButtonConfigManager.setBtnR(this.owner.config, progress);
         }
      }

   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      this.owner.findViewById(R.id.config_settings_view).setVisibility(4);
      this.owner.findViewById(R.id.config_settings_out).setBackgroundColor(0);
      this.owner.listener.hideMenuViews();
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      this.owner.findViewById(R.id.config_settings_view).setVisibility(0);
      this.owner.findViewById(R.id.config_settings_out).setBackgroundResource(R.color.shade);
      this.owner.listener.showMenu();
   }
}
