/*
 * Base unit of work for TaskManager. Subclasses override execute, TaskExecutor stamps start and
 * end times around it, and TaskManager reads those times to judge elapsed time and completion.
 */
package com.vivo.iot.sdk.task;

public class Task {
    private long taskId;
    private long startTime = 0;
    /**
     * Stays 0 until the task finishes; TaskManager treats a nonzero value as done.
     */
    private long endTime = 0;
    /**
     * Default 30 s limit, applied by TaskManager only when timeoutEnabled is true.
     */
    private long timeoutMs = 30000L;
    private boolean timeoutEnabled = false;
    private boolean debug = false;

    public boolean isTimeoutEnabled() {
        return timeoutEnabled;
    }

    private static long nextId = 0L;

    public final long getTaskId() {
        return taskId;
    }

    public Task() {
        // Ids come from a static counter, so tasks are numbered 0, 1, 2 in construction order.
        taskId = nextId++;
    }

    final void setStartTime() {
        startTime = System.currentTimeMillis();
    }

    final long setEndTime() {
        endTime = System.currentTimeMillis();
        return endTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }


    public final long getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isDebug() {
        return debug;
    }

    public void execute() {
    }

    @Override
    public String toString() {
        return "id=" + taskId + ", class = " + getClass().getSimpleName();
    }
}
