/*
 * Shares one cached thread pool, which grows on demand and reuses idle threads, so checks,
 * downloads and installs run in parallel off the caller's thread.
 */
package com.vivo.upgrade.library.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Worker threads for checks, downloads and installs.
 */
public final class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPool() {}

    public static Future submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
