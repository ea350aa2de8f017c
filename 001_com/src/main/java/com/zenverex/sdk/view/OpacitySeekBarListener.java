/*
 * Mirrors every progress change of its bar onto the owner's sensitivity bar and stores the same
 * value as the step X of the owner's config, whether the user or code made the change. Start and
 * stop of tracking are ignored.
 */
package com.zenverex.sdk.view;

import android.widget.SeekBar;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.util.ButtonConfigManager;

class OpacitySeekBarListener implements SeekBarRelativeLayout.OnSeekBarChangeListener {
   final WheelSettingDialogView owner;

   OpacitySeekBarListener(WheelSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      this.owner.sensitivitySeekBar.setProgress(progress);
      ButtonConfigManager.setBtnStepX(this.owner.config, progress);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }
}
