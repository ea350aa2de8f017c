/*
 * Keeps one process-wide registry of named background HandlerThreads, each paired with a Handler
 * on its looper, plus a lazily created main-thread Handler. getHandler creates and starts a thread
 * the first time a name is used and reuses it afterwards. postToThread posts work through that
 * Handler, and quitThread stops the looper and drops the name. The two maps share keys, so a name
 * is in both or in neither.
 */
package com.zenverex.gwlibrary.threading;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * handler管家
 */
public final class HandlerManager {

    private static HandlerManager instance;

    private Map<String, WeakReference<HandlerThread>> threads;
    private Map<String, Handler> handlers;

    private Handler mainHandler;

    private HandlerManager() {
        threads  = new HashMap<>();
        handlers = new HashMap<>();
    }

    /**
     * 获取实例
     */
    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                instance = new HandlerManager();
            }
        }
        return instance;
    }

    /**
     * 判断是否存在此线程
     */
    public boolean hasThread(String aName) {
        return threads.containsKey(aName);
    }

    /**
     * 删除线程
     */
    public void quitThread(String aName) {
        if (hasThread(aName)) {
            // quitSafely exists from API 18 and lets messages that are already due run before the
            // looper stops. Older levels use quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= 18) {
                threads.get(aName).get().quitSafely();
            } else {
                threads.get(aName).get().quit();
            }
            threads.remove(aName);
            handlers.remove(aName);
        }
    }

    /**
     * 获取主线程Handler
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (HandlerManager.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * 获取指定名称的Handler
     */
    public Handler getHandler(String aName) {
        if (!hasThread(aName)) {
            // The thread must be started before getLooper is called, because getLooper waits for
            // the running thread to prepare its looper.
            HandlerThread thread = new HandlerThread(aName, Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            WeakReference<HandlerThread> weakThread = new WeakReference<>(thread);

            Handler handler = new Handler(thread.getLooper());

            threads.put(aName, weakThread);
            handlers.put(aName, handler);
        }
        return handlers.get(aName);
    }

    /**
     * 将Runnable投递到指定Handler线程
     */
    public static void postToThread(final String aName, Runnable aRunnable) {
        getInstance().getHandler(aName).post(aRunnable);
    }

}
