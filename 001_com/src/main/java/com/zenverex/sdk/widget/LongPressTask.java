/*
 * Runs on the pad's UI thread once the timer fires: long-clicks the active child and clears it so
 * ACTION_UP won't click it.
 */
package com.zenverex.sdk.widget;

class LongPressTask implements Runnable {
    final PressTimerTask owner;

    LongPressTask(PressTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.view.activeView!=null) {
            owner.view.activeView.performLongClick();
            owner.view.activeView = null;
        }
    }
}
