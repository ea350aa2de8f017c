/*
 * Carries one elapsed value onto the main looper. The owner's listener is read when the runnable
 * runs, not when it was posted.
 */
package com.zenverex.gwlibrary.utils;

class TimeConsumerRunnable implements Runnable {
    final TimeConsumer owner;
    final long elapsed;

    TimeConsumerRunnable(TimeConsumer owner, long elapsed) {
        this.owner = owner;
        this.elapsed = elapsed;
    }

    @Override
    public void run() {
        owner.listener.onElapsed(elapsed);
    }
}
