/*
 * Task that takes one item from its blocking queue, waiting if it is empty, and runs it as a
 * Runnable once.
 */
package com.zenverex.sdk.bluetooth.ble;

import java.util.concurrent.BlockingQueue;

import com.zenverex.gwlibrary.threading.QueueTask;

class TakeTask extends QueueTask {
    Runnable runnable;

    final GamepadController session;

    TakeTask(GamepadController session,
            BlockingQueue queue,Object... args) {
        super(queue, args);
        this.session = session;
    }

    @Override
    public void run() {
        try {
            // An item that is not a Runnable throws ClassCastException here; a null item is
            // skipped.
            runnable = (Runnable)(queue.take());
            if(runnable!=null) {
                runnable.run();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
