/*
 * Drives the TimeConsumer loop. Each message reports the time since lastTimestamp and schedules
 * the next one after delay, doing nothing once stopped is set.
 */
package com.zenverex.gwlibrary.utils;

import android.os.Handler;
import android.os.Message;

class TimeConsumerHandler extends Handler {
    final TimeConsumer owner;

    TimeConsumerHandler(TimeConsumer owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.stopped)
            return;
        owner.dispatchElapsed(System.currentTimeMillis() - owner.lastTimestamp);
        owner.timerHandler.sendEmptyMessageDelayed(1, owner.delay);
    }
}
