/*
 * Queues Tasks from any thread and runs them on TaskExecutor, with one handler thread doing all
 * dispatch and checking. addTask enqueues a task and posts message 1, which dispatches one task.
 * Each dispatch records the task's Future and starts a 30 s check loop (message 2). The check loop
 * cancels tasks that enabled a timeout and overran it, and it prunes finished tasks.
 */
package com.vivo.iot.sdk.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.iot.sdk.log.PfLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;

public class TaskManager implements Handler.Callback {
    private static volatile TaskManager instance = new TaskManager();
    private TaskQueue queue;
    /**
     * Read and written only from handleMessage paths, so only on the single handler thread.
     */
    private Map<Task, Future<?>> runningTasks;
    private TaskExecutor executor;
    private Handler handler;

    private TaskManager() {
        queue = new TaskQueue();
        runningTasks = new HashMap<>();
        executor = new TaskExecutor();
        HandlerThread handlerThread = new HandlerThread("TaskManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    public static TaskManager getInstance() {
        return instance;
    }

    public  boolean addTask(Task task){
        if(task == null){
            return false;
        }
        boolean suc = queue.offer(task);
        // One message per offered task, so each task gets its own dispatchNext call.
        handler.sendEmptyMessage(1);
        return suc;
    }

    @Override
    public boolean handleMessage(Message message) {
        int msg = message.what;
        switch (msg){
            case 1:{ // dispatch the next queued task
                dispatchNext();
                break;
            }
            case 2:{ // periodic check of running tasks
                checkTimeouts();
                break;
            }
            case 3:{ // add the task carried in obj
                // Lets a task be added by posting message 3 with the task as obj; it is then
                // offered and dispatched like any other.
                if(message.obj != null && message.obj instanceof Task){
                    addTask((Task)message.obj);
                }
                break;
            }
        }
        return false;
    }

    private void checkTimeouts(){
        Iterator iterator = runningTasks.entrySet().iterator();
        int maxLongRunTimeout = 0;
        while (iterator.hasNext()){
            try {
                Map.Entry entry = (Map.Entry) iterator.next();
                Task key = (Task) entry.getKey();
                Future f = (Future) entry.getValue();  
                // Elapsed time uses the end time for finished tasks and the current time for
                // running ones. For example, a task started at 1000 and checked at 41000 gives
                // 40000, past the 30000 default.
                long d = key.getEndTime() > 0 ? key.getEndTime() : System.currentTimeMillis();
                d = d - key.getStartTime();
                final long TIMEOUT = 30000L;  
                if(key.isTimeoutEnabled() && d >= key.getTimeoutMs()){
                    PfLogger.verbose("TaskManager","found a task run more than " + TIMEOUT + " => " + key);
                    if(!f.isCancelled()){
                        // cancel(true) interrupts the thread if the task is still running; the
                        // task's code must respond to the interrupt for it to stop.
                        f.cancel(true);
                    }
                    if(d > 300000L){
                        maxLongRunTimeout ++;
                    }
                }
                // Finished entries are removed here, whether or not they timed out.
                if(key.getEndTime() != 0){
                    iterator.remove();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        PfLogger.verbose("TaskManager","maxLongRunTimeout = " + maxLongRunTimeout);
        if(maxLongRunTimeout >= TaskExecutor.poolSize){
            PfLogger.debugIfEnabled("TaskManager","found max long run timeout thread, reset thread pool");
        }

        // The loop reposts itself only while tasks remain and no check is pending, so it stops
        // once the map is empty.
        if(runningTasks.size() > 0 && !handler.hasMessages(2)){
            handler.sendEmptyMessageDelayed(2,30000L);
            PfLogger.debugIfEnabled("TaskManager","send msg timeout");
        }
    }

    private void dispatchNext(){
        // poll returns null on an empty queue; submit then returns null and nothing is recorded.
        Task task = queue.poll();
        Future<?> future = executor.submit(task);
        if(future != null && task != null){
            runningTasks.put(task,future);
            if(!handler.hasMessages(2)){
                handler.sendEmptyMessageDelayed(2,30000L);
            }
        }
    }

}
