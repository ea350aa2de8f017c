/*
 * Shows the saveto_md_tips toast for 3 seconds, using the context of the view three owners up the
 * chain.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class SaveTipRunnable implements Runnable {
   final BluetoothResultCallback owner;

   SaveTipRunnable(BluetoothResultCallback owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      CustomToast.makeTextRes(this.owner.owner.owner.getContext(), R.string.saveto_md_tips, 3000L).show();
   }
}
