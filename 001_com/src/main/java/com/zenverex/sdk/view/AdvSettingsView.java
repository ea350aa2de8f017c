/*
 * Inflates the advanced settings layout into this view and wires two seek bars, each limited to 10
 * to 100, along with the close and preset buttons. show() builds a FullScreenDialog around the
 * root view only on first use, with a low-profile UI and a Back-key listener. On every show it
 * then loads advJitValue and advNailValue into the bars. dismiss() closes the dialog only when it
 * exists and is showing, so repeated calls do nothing.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.lib.R;

public class AdvSettingsView extends RelativeLayout {
   /**
    * Read into the jit bar on each show(), so it must be set before show() for the bar to reflect
    * it.
    */
   public int advJitValue;
   public int advNailValue;
   private Context context;
   Dialog dialog = null;
   SeekBarRelativeLayout jitSeekBar;
   SeekBarRelativeLayout nailSeekBar;

   public AdvSettingsView(Context context) {
      super(context);
      this.setup(context);
   }

   private void bindViews() {
      this.jitSeekBar = (SeekBarRelativeLayout)this.findViewById(R.id.seek_jit);
      this.nailSeekBar = (SeekBarRelativeLayout)this.findViewById(R.id.seek_nail);
      this.jitSeekBar.setMinMax(10, 100);
      this.nailSeekBar.setMinMax(10, 100);
      this.findViewById(R.id.close).setOnClickListener(new ActionClickListener(this));
      this.findViewById(R.id.btn_g5_adv).setOnClickListener(new PresetProgressClickListener(this));
      this.jitSeekBar.setOnSeekBarChangeListener(new SeekBarValueListener(this));
      this.nailSeekBar.setOnSeekBarChangeListener(new SeekBarSecondListener(this));
   }

   private void setup(Context context) {
      this.context = context;
      // Inflation must come before bindViews, because the findViewById calls there look up the
      // inflated children.
      LayoutInflater.from(context).inflate(R.layout.dialog_g5_adv_settings, this, true);
      this.bindViews();
   }

   public void dismiss() {
      if(this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

   }

   public void show() {
      if(this.dialog == null || !this.dialog.isShowing()) {
         // Wrap-content params centered by gravity 17 (Gravity.CENTER); they are used only when
         // the dialog is first created.
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
         params.gravity = 17;
         if(this.dialog == null) {
            this.dialog = new FullScreenDialog(this.getContext(), this.getRootView(), params);
            AndroidUtils.setLowProfileUi(this.dialog.getWindow().getDecorView());
            this.dialog.setOnKeyListener(new AdvSettingsBackKeyListener(this));
         }

         this.jitSeekBar.setProgress(this.advJitValue);
         this.nailSeekBar.setProgress(this.advNailValue);
         this.dialog.show();
      }

   }
}
