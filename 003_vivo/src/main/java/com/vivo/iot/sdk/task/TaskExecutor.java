/*
 * Runs Tasks on a fixed thread pool, wrapping each one so that a thrown Exception is logged and
 * its end time is recorded.
 */
package com.vivo.iot.sdk.task;

import com.vivo.iot.sdk.log.PfLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class TaskExecutor {
    /**
     * One thread per available processor, e.g. 8 on an eight-core device; TaskManager compares its
     * long-running count against this value.
     */
    public static final int poolSize = Runtime.getRuntime().availableProcessors();

    private ExecutorService executor = Executors.newFixedThreadPool(poolSize);

    public TaskExecutor() {
    }

    public Future<?> submit(final Task task) {

        if (task == null) {
            return null;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    task.setStartTime();
                    task.execute();
                } catch (Exception e) {
                    PfLogger.debugIfEnabled("Task", "error " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Set in finally so a failed task still gets an end time, which TaskManager
                    // uses to drop it from its running map.
                    task.setEndTime();
                    if (task.isDebug())
                        PfLogger.debugIfEnabled("TASK", task.getTaskId() + " spent " + (task.getEndTime() - task.getStartTime()));
                }

            }
        };

        return executor.submit(r);
    }

}
