/*
 * Runs on the Timer's own thread, so it only posts LongPressTask to the pad's UI thread.
 */
package com.zenverex.sdk.widget;

import java.util.TimerTask;

class PressTimerTask extends TimerTask {
    final G5PadView view;

    PressTimerTask(G5PadView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.post(new LongPressTask(this));
    }
}
