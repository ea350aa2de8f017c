/*
 * Runs report tasks on one background thread in submission order, with a side queue for tasks held
 * back until the next execute call.
 */
package com.vivo.upgrade.library.common;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends reports one at a time. Reports queued while offline go out ahead of the next one sent.
 */
public final class ReportExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Queue<Runnable> PENDING = new ConcurrentLinkedQueue<>();

    private ReportExecutor() {}

    public static void execute(Runnable task) {
        Runnable pending;
        // Draining first puts queued reports ahead of task; with none pending, only task is
        // submitted.
        while ((pending = PENDING.poll()) != null) {
            EXECUTOR.execute(pending);
        }
        EXECUTOR.execute(task);
    }

    public static void enqueue(Runnable task) {
        PENDING.add(task);
    }
}
