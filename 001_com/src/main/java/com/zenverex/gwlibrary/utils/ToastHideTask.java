/*
 * Timer task that takes the shared toast's view off the screen, marks it hidden and ends its
 * timer.
 */
package com.zenverex.gwlibrary.utils;

import java.util.TimerTask;

class ToastHideTask extends TimerTask {

    final CustomToast toast;

    ToastHideTask(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.windowManager.removeView(toast.view);
        toast.showing = false;
        toast.timer.cancel();
    }
}
