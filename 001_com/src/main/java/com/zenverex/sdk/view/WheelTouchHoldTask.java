/*
 * Timer task that, each time the timer fires, posts a ClickRunnable referring to this task. The
 * Handler is bound to the looper of the thread that constructed the task, so the post runs there.
 */
package com.zenverex.sdk.view;

import android.os.Handler;
import android.view.View;

import java.util.TimerTask;

class WheelTouchHoldTask extends TimerTask {
    final WheelSettingDialogView owner;
    final View anchor;
    Handler handler = new Handler();

    WheelTouchHoldTask(WheelSettingDialogView owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        handler.post(new ClickRunnable(this));
    }
}
