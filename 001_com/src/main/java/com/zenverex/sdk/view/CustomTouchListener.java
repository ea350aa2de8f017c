/*
 * Consumes every touch on the pad, returning true, and on each ACTION_DOWN may show a 3-second
 * hint asking for a custom layout.
 */
package com.zenverex.sdk.view;

import android.view.MotionEvent;
import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class CustomTouchListener implements View.OnTouchListener {
   final PadSettingsView owner;

   CustomTouchListener(PadSettingsView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == 0) {
         // Show the hint at most once per second
         if(this.owner.startTime < System.currentTimeMillis() - 1000L) {
            CustomToast.makeTextRes(this.owner.context, R.string.g5_tip_pls_custom, 3000L).show();
         }

         // startTime moves on every down, so taps less than a second apart keep suppressing the
         // toast: downs at 0, 0.6 and 1.2 s show it only at 0.
         this.owner.startTime = System.currentTimeMillis();
      }

      return true;
   }
}
