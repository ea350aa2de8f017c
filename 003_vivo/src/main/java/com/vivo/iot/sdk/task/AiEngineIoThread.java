package com.vivo.iot.sdk.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Shared singleton handler thread named "AIEngine.io".
 *
 * <p>The thread is created and started lazily on the first call to {@link #getHandler()}.
 */

public final class AiEngineIoThread extends HandlerThread {


    private static AiEngineIoThread instance;

    private static Handler handler;

    private AiEngineIoThread() {
        super("AIEngine.io", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Creates, starts and builds the handler once under the class lock; start() must come before
     * getLooper(), which blocks until the new thread has prepared its looper.
     */
    private static void ensureStarted() {
        synchronized (AiEngineIoThread.class) {
            if (instance == null) {
                instance = new AiEngineIoThread();
                instance.start();
                handler = new Handler(instance.getLooper());
            }
        }
    }

    /**
     * Get the handler bound to the shared thread, starting the thread if needed.
     *
     * @return A {@link Handler} on the shared thread's looper.
     */
    public static Handler getHandler() {
        // Taking the lock here as well keeps the read of handler from seeing the instance set
        // before the handler is assigned.
        synchronized (AiEngineIoThread.class) {
            ensureStarted();
            return handler;
        }
    }


}
