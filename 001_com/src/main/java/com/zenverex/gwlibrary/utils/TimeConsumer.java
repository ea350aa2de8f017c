/*
 * Provides two timers. The static pair markStart/logElapsed shares one process-wide start point.
 * An instance acts as a repeating timer: start records lastTimestamp and schedules message 1 on
 * timerHandler, and TimeConsumerHandler reports the time since lastTimestamp through
 * dispatchElapsed on every message, then reschedules after delay until stop. updateTimestamp moves
 * the reference point. The timer handler binds to the creating thread's looper, so instances need
 * a thread with a Looper.
 */
package com.zenverex.gwlibrary.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TimeConsumer {
    private static final String TAG = "TimeConsumer";

    private static long startNanos = 0;

    /*
     * record the start point used by logElapsed.
     */
    public static void markStart() {
        startNanos = System.nanoTime();
    }

    /*
     * report cost since markStart.
     */
    public static void logElapsed(String message) {
        // Zero means never marked, so nothing is logged before markStart. The milliseconds are
        // appended directly after the message with no separator.
        if (startNanos != 0) {
            Log.i(TAG, message + ((float) (System.nanoTime() - startNanos)) / 1000000);
        }
    }

    public interface TimeListener {
        void onElapsed(long timespan);
    }

    // time of the last start or updateTimestamp call
    long lastTimestamp = 0;
    boolean stopped = false;
    int delay = 0;
    TimeListener listener = null;
    // flag is set to true if you want to run listener (consume) in main thread.
    private boolean postToMainThread = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // loop timer
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new TimeConsumerHandler(this);

    public void stop() {
        // Pending messages are not removed. The next one sees the flag and skips rescheduling,
        // which ends the loop.
        this.stopped = true;
    }

    public void startOnMainThread(int delay, TimeListener listener) {
        // start never clears this flag, so once it is set, later plain start calls also deliver on
        // the main thread.
        this.postToMainThread = true;
        this.start(delay, listener);
    }

    public void start(int delay, TimeListener listener) {
        this.lastTimestamp = System.currentTimeMillis();
        this.stopped = false;
        this.delay = delay;
        this.listener = listener;
        // Clearing any pending message first keeps a repeated start from running two callback
        // chains.
        this.timerHandler.removeMessages(1);
        this.timerHandler.sendEmptyMessageDelayed(1, delay);
    }

    public void updateTimestamp() {
        this.lastTimestamp = System.currentTimeMillis();
    }

    /*
     * fire listener.onElapsed with given timespan since the last recorded timestamp
     */
    void dispatchElapsed(long timespan) {
        if (this.listener == null)
            return;

        if (this.postToMainThread) {
            this.mainHandler.post(new TimeConsumerRunnable(this, timespan));
        } else {
            this.listener.onElapsed(timespan);
        }
    }
}
