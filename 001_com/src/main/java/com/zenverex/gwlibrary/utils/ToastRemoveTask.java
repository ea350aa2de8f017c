/*
 * Timer task that removes one view shown through CustomToast.showCustomView and cancels the timer
 * created just for that view.
 */
package com.zenverex.gwlibrary.utils;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class ToastRemoveTask extends TimerTask {

    final CustomToast toast;
    final View view;
    final Timer timer;

    ToastRemoveTask(CustomToast toast, View view, Timer timer) {
        this.toast = toast;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        toast.windowManager.removeView(view);
        timer.cancel();
    }

}
