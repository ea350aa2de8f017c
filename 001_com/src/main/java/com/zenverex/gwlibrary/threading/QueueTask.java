/*
 * Runnable base holding a queue and arguments. Because the no-argument constructor is private,
 * subclasses must pass the queue that ThreadManager.startThread registers.
 */
package com.zenverex.gwlibrary.threading;

import java.util.concurrent.BlockingQueue;

/**
 * 队列型任务
 */
public abstract class QueueTask implements Runnable {
    public BlockingQueue<Object> queue;
    public Object[] args;

    private QueueTask() {}

    public QueueTask(BlockingQueue<Object> aQueue, Object... aArgs) {
        queue = aQueue;
        args  = aArgs;
    }
}
