/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread that
 * the static initializer starts when the class loads and that nothing here ever quits.
 */
package com.vivo.iotserver.util;

import android.os.Handler;
import android.os.HandlerThread;

/** 耗时操作Handler，运行在独立的HandlerThread上 */
public class HeavyWorker {
    private static HandlerThread thread = new HandlerThread("VHome-HeavyWorkerThread");
    private static Handler handler;

    static {
        thread.start();
        // The Handler is bound to the started thread's looper, which exists only after start, so
        // start must come first.
        handler = new Handler(thread.getLooper());
    }

    private HeavyWorker() {
    }

    public static class Holder {
        private static HeavyWorker instance = new HeavyWorker();
    }

    public static HeavyWorker getInstance() {
        return Holder.instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
