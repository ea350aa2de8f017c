/*
 * Timer task that calls show() again on a toast whose window add failed.
 */
package com.zenverex.gwlibrary.utils;

import java.util.TimerTask;

class ToastRetryTask extends TimerTask {

    final CustomToast toast;

    ToastRetryTask(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.show();
        toast.timer.cancel();
    }
}
