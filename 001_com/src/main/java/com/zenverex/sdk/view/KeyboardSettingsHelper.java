/*
 * Drives the keyboard settings panel found in a given root view. It binds the tag-opacity bar, the
 * fuzzy-click and show-tips switches and a help icon, loading their state from the JSON screen
 * config, ButtonConfigManager and the "key_tips" preferences. The opacity read at construction is
 * the baseline that saveSettings and isLocked compare against. saveSettings writes back only the
 * values that changed. The fuzzy-click help page opens in a DialogWebView, which
 * dismissFuzzyDialog closes.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.docs.DocUrlBuilder;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

public class KeyboardSettingsHelper {
   private static final String TAG = "hb";
   private SeekBarRelativeLayout alphaSeekBar;
   private Context context;
   private DialogWebView webDialog;
   KeyboardView keyboardView;
   View alphaPanel;
   SharedPreferences prefs;
   private TextView descriptionText;
   private TextView tipsText;
   /**
    * Taken from the config at construction and not updated after a save, so later comparisons
    * still use this value.
    */
   private int savedAlpha;
   SwitchCompat fuzzyClickSwitch;
   SwitchCompat showTipsSwitch;
   private ViewGroup root;

   public KeyboardSettingsHelper(Context context, ViewGroup root, KeyboardView keyboardView) {
      this.keyboardView = keyboardView;
      this.root = root;
      this.context = context;
      // initViews sets the bar from the same config value that is read just below, so isLocked
      // starts out false.
      this.initViews();
      this.savedAlpha = JSONConfigUtil.getInstance().getScreen().getTag_alpha();
   }

   /**
    * Searches the root passed to the constructor; the result is cast to whatever T the caller
    * expects.
    */
   public <T extends View> T findView(int id) {
      return this.root.findViewById(id);
   }

   private void initViews() {
      this.alphaSeekBar = (SeekBarRelativeLayout)this.findView(R.id.seekbar_keyboard_edit_tag_alpha);
      this.alphaSeekBar.setMinMax(0, 100);
      this.prefs = this.context.getSharedPreferences("key_tips", 4);
      this.findView(R.id.iv_fuzzy_click_explain).setOnClickListener(new FuzzyExplainClickListener(this));
      this.descriptionText = (TextView)this.findView(R.id.description_text);
      if(HandleStateInfoUtil.isG6()) {
         String firmware = BTDeviceManager.getFirmware();
         // Firmware versions below 121 get the description shown
         try {
            // Example: "1.2.0" becomes 120, below 121, so the description is shown; "1.2.1" gives
            // 121 and leaves it as laid out. A non-numeric version throws here and is only logged.
            if(!TextUtils.isEmpty(firmware) && Integer.parseInt(stripDots(firmware)) < 121) {
               this.descriptionText.setVisibility(0);
            }
         } catch (NumberFormatException e) {
            Logger.error("dvc", "Ver number format exception" + e.toString());
         }
      }

      this.tipsText = (TextView)this.findView(R.id.tv_adv_showtip);
      this.showTipsSwitch = (SwitchCompat)this.findView(R.id.switch_adv_showitp);
      this.fuzzyClickSwitch = (SwitchCompat)this.findView(R.id.switch_fuzzy_click);
      this.fuzzyClickSwitch.setOnClickListener(new CheckClickListener(this));
      this.alphaPanel = this.findView(R.id.btn_alpha_panel);
      this.fuzzyClickSwitch.setChecked(ButtonConfigManager.isEnableFuzzyClick());
      // Tips default to on, so with no stored value the switch is checked and the opacity panel is
      // visible.
      if(this.prefs.getBoolean("show_key_tips", true)) {
         this.showTipsSwitch.setChecked(true);
         this.alphaPanel.setVisibility(0);
      } else {
         this.showTipsSwitch.setChecked(false);
         this.alphaPanel.setVisibility(8);
      }

      this.showTipsSwitch.setOnClickListener(new ShowTipsClickListener(this));
      this.refreshAlphaProgress();
   }

   public void refreshAlphaProgress() {
      this.alphaSeekBar.setProgress(JSONConfigUtil.getInstance().getScreen().getTag_alpha());
   }

   final void showFuzzyExplain() {
      // A new dialog is created only when none exists or the last one has closed, so repeat taps
      // while it is showing open nothing.
      if(this.webDialog == null || !this.webDialog.isDialogShowing()) {
         this.webDialog = new DialogWebView(this.context);
         String url = DocUrlBuilder.buildDocUrl(this.context.getResources().getConfiguration().locale.getLanguage(), HandleStateInfoUtil.getManagerName(), 8);
         Logger.info(TAG, "Fuzzy click explain page url:" + url);
         this.webDialog.setUrl(url);
         this.webDialog.show();
      }

   }

   /**
    * Returns true only when the opacity differs from the baseline. Fuzzy click is written when it
    * changed but does not affect the result.
    */
   public boolean saveSettings() {
      boolean alphaChanged = false;
      if(this.savedAlpha != this.alphaSeekBar.getProgress()) {
         ButtonConfigManager.setTagAlpha(this.alphaSeekBar.getProgress());
         alphaChanged = true;
      }

      if(ButtonConfigManager.isEnableFuzzyClick() != this.fuzzyClickSwitch.isChecked()) {
         ButtonConfigManager.setFuzzyClick(this.fuzzyClickSwitch.isChecked());
      }

      return alphaChanged;
   }

   /**
    * Locked while the opacity on the page is not the one it opened with: the layout is then kept
    * when the overlay closes.
    */
   public boolean isLocked() {
      return this.savedAlpha != this.alphaSeekBar.getProgress();
   }

   public static String stripDots(String version) {
      String result;
      // String.replace removes every dot in one pass, so the loop body runs at most once: "1.2.1"
      // yields "121". A null version throws on trim.
      for(result = version.trim(); result.contains("."); result = result.replace(".", "")) {
         ;
      }

      return result;
   }

   public void dismissFuzzyDialog() {
      if(this.webDialog != null && this.webDialog.isDialogShowing()) {
         this.webDialog.dismiss();
      }

   }
}
