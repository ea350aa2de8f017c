/*
 * Runs named worker threads that call one Runnable over and over, and records a BlockingQueue
 * under the same name so other code can look it up or clear it. Starting a name that is already
 * running stops the old loop first and then replaces both map entries. stopThread and clearQueue
 * do nothing for unknown names. The queue is only stored and handed back here, and the task
 * decides whether it reads from it.
 */
package com.zenverex.gwlibrary.threading;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * 线程管家。
 */
public class ThreadManager {

    private static ThreadManager instance;

    private Map<String, LoopThread> threads;
    private Map<String, BlockingQueue<Object>> queues;

    private ThreadManager() {
        threads = new HashMap<>();
        queues  = new HashMap<>();
    }

    /**
     * 获取实例
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                instance = new ThreadManager();
            }
        }
        return instance;
    }

    /**
     * 获取指定TAG的队列(如果存在)。
     */
    public BlockingQueue<Object> getQueue(String aName) {
        if (hasThread(aName)) {
            return queues.get(aName);
        }
        return null;
    }

    /**
     * 判断是否存在此线程
     */
    public boolean hasThread(String aName) {
        return threads.containsKey(aName);
    }

    /**
     * 停止此线程循环(如果存在)。
     */
    public void stopThread(String aName) {
        if (hasThread(aName)) {
            threads.get(aName).stopLoop();
            threads.remove(aName);
            queues.remove(aName);
        }
    }

    /**
     * 开启线程。
     */
    public boolean startThread(String aName, Runnable aTask, BlockingQueue<Object> aQueue) {
        // A null task or queue is rejected with false before any existing thread with this name is
        // touched.
        if (aTask == null || aQueue == null) return false;

        // stopLoop only clears the flag, so the old thread finishes its current task.run call
        // before leaving its loop.
        if (hasThread(aName)) {
            threads.get(aName).stopLoop();
            threads.remove(aName);
            queues.remove(aName);
        }

        LoopThread thread = new LoopThread(aTask);
        thread.start();
        threads.put(aName, thread);
        queues.put(aName, aQueue);

        return true;
    }

    /**
     * 开启线程。
     */
    public boolean startThread(String aName, QueueTask aTask) {
        if (aTask == null) return false;

        if (hasThread(aName)) {
            threads.get(aName).stopLoop();
            threads.remove(aName);
            queues.remove(aName);
        }

        LoopThread thread = new LoopThread(aTask);
        thread.start();
        threads.put(aName, thread);
        // This overload takes the queue from the task's own queue field instead of from a separate
        // argument.
        queues.put(aName, aTask.queue);

        return true;
    }

    /**
     * 清空队列(如果存在)。
     */
    public void clearQueue(String aName) {
        if (hasThread(aName)) {
            queues.get(aName).clear();
        }
    }

    /**
     * 包装循环线程。
     */
    private class LoopThread extends Thread {

        private final Runnable task;
        /**
         * stopLoop clears this flag from another thread, and run checks it before each task.run
         * call.
         */
        private boolean running = true;

        public LoopThread(Runnable aTask) {
            task = aTask;
        }

        public void stopLoop() {
            running = false;
        }

        @Override
        public void run() {
            // The task is run repeatedly until stopped; Looper.loop is entered only afterwards and
            // then returns, so the thread ends.
            Looper.prepare();

            if (task != null) {
                while (running) task.run();
            }

            Looper.myLooper().quit();
            Looper.loop();
        }

    }

}
