/*
 * FIFO of Tasks for TaskManager, locked on its list: offer appends, and poll removes the oldest or
 * returns null when empty.
 */
package com.vivo.iot.sdk.task;

import java.util.ArrayList;
import java.util.List;

class TaskQueue {

    public boolean offer(Task task){
        synchronized (tasks) {
            return tasks.add(task);
        }
    }

    public Task poll(){
        synchronized (tasks) {
            if(tasks.size() == 0)
                return null;
            return tasks.remove(0);
        }
    }

    private List<Task> tasks = new ArrayList<>();

}
