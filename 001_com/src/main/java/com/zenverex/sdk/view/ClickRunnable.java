/*
 * Simulates a click on the hold task's anchor view, which fires its click listener.
 */
package com.zenverex.sdk.view;

class ClickRunnable implements Runnable {
   final WheelTouchHoldTask owner;

   ClickRunnable(WheelTouchHoldTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.anchor.callOnClick();
   }
}
