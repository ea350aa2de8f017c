/*
 * Timer task that, each time the timer fires, posts a DelayedClickRunnable to a Handler. The
 * Handler is bound to the looper of the thread that constructed this task, so the click runs
 * there.
 */
package com.zenverex.sdk.view;

import android.os.Handler;
import android.view.View;

import java.util.TimerTask;

class TouchHoldTask extends TimerTask {
    final BtnSettingDialogView owner;
    final View anchor;
    Handler handler = new Handler();

    TouchHoldTask(BtnSettingDialogView owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        handler.post(new DelayedClickRunnable(this));
    }
}
