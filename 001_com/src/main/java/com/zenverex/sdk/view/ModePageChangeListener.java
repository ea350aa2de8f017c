/*
 * Reacts when a mode page is chosen in the button settings pager. The associate button wrapper
 * shows only on page 0, when the sepSep radio is unchecked and the current plan index is above 0.
 * The page's label is then matched against the mode strings to set the button's mode. After that,
 * any recording stops and the dialog is redrawn for the button.
 */
package com.zenverex.sdk.view;

import androidx.viewpager.widget.ViewPager;

import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.lib.R;

class ModePageChangeListener implements ViewPager.OnPageChangeListener {
   final BtnSettingDialogView owner;

   ModePageChangeListener(BtnSettingDialogView owner) {
      this.owner = owner;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      byte visibility;
      if(position != 0 || this.owner.sepSepRadio.isChecked() || JSONConfigUtil.getInstance().getCurrentPlanIndex() <= 0) {
         visibility = 8;
      } else {
         visibility = 0;
      }

      this.owner.associateBtnWrap.setVisibility(visibility);
      String label;
      // A missing label becomes "", which matches no mode, so the mode stays as it was while
      // recording still stops and the view is redrawn.
      if(this.owner.modeLabels != null && this.owner.modeLabels.size() > position) {
         label = (String)this.owner.modeLabels.get(position);
      } else {
         label = "";
      }

      // Labels are compared with localized resource strings, so modeLabels must be built from the
      // same resources for any mode to match.
      if(this.owner.context.getString(R.string.dialog_item_click_mode_txt).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 0);
      } else if(this.owner.context.getString(R.string.dialog_item_script_mode_txt).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 10);
      } else if(this.owner.context.getString(R.string.dialog_item_roulette_mode_txt).equals(label)) {
         // Roulette goes by the radios' selected state: left rock gives mode 1, left-right rock
         // gives 5, and neither gives 2.
         if(this.owner.leftRockRadio.isSelected()) {
            this.owner.setBtnMode(this.owner.btn, 1);
         } else if(this.owner.leftRightRockRadio.isSelected()) {
            this.owner.setBtnMode(this.owner.btn, 5);
         } else {
            this.owner.setBtnMode(this.owner.btn, 2);
         }
      } else if(this.owner.context.getString(R.string.dialog_item_gesture_mode_txt).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 3);
      } else if(this.owner.context.getString(R.string.dialog_item_cancle_mode_txt).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 6);
      } else if(this.owner.context.getString(R.string.dialog_item_hitclick_mode_txt).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 4);
      } else if(this.owner.context.getString(R.string.dialog_item_muti_mode_txt).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 11);
      } else if(this.owner.context.getString(R.string.disctete_mode).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 12);
      } else if(this.owner.context.getString(R.string.btnslide_mode).equals(label)) {
         this.owner.setBtnMode(this.owner.btn, 13);
      }

      this.owner.stopRecording();
      BtnSettingDialogView view = this.owner;
      view.updateView(view.btn);
   }
}
