/*
 * Holds commands that could not be sent yet and replays them when asked, dropping any that have
 * waited more than 30 seconds. add queues a command, replacing any queued command with the same
 * tag, and posts a 30-second timeout message that carries the new entry. remove drops entries by
 * target. MSG_RETRY_ALL, posted by retryAll, runs each still-fresh command and empties the list,
 * and MSG_TIMEOUT removes an entry whose timeout fired. The list is guarded by its own monitor,
 * and all messages run on the looper passed to the constructor.
 */
package com.vivo.iot.sdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.iot.sdk.log.PfLogger;

import java.util.ArrayList;
import java.util.List;

public class PendingList<T> implements Handler.Callback {

    /** 表示一个被延迟包装的命令 */
    private static class PendingCommand<T> {
        /**
         * Matched with equals by remove(T), but not part of PendingCommand equality.
         */
        private final T target; // target表示命令和命令执行后的回调对象
        private final BaseCommand<T> command; // command表示一个具体的命令请求
        // timeStamp代表命令被加入延迟队列的进入队列的时间用于统计延迟时长是否超时
        long timestamp = System.currentTimeMillis();

        public PendingCommand(T t, BaseCommand<T> command) {
            if (t == null || command == null) {
                throw new NullPointerException("params should not be null!");
            }
            this.target = t;
            this.command = command;
        }

        void execute()
        {
            command.execute();
        }

        @Override
        public String toString() {
            return "class = " + command.getClass().getSimpleName();
        }

        public BaseCommand<T> getCommand() {
            return command;
        }

        /**
         * Two entries are equal when their commands have equal tags, whatever their targets or
         * operations.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof PendingCommand) {
                BaseCommand<T> command = ((PendingCommand)o).getCommand();
                if (this.command.getTag().equals(command.getTag())) {
                    return true;
                }
            }
            return false;
        }
    }

    private final List<PendingCommand> commands = new ArrayList<>();
    private Handler handler;

    public PendingList(Looper looper) {
        handler = new Handler(looper, this);
    }

    public void add(T t, BaseCommand<T> command) {
        PendingCommand pending = new PendingCommand<>(t, command);
        PfLogger.debugIfEnabled("PendingList", "addPending");
        synchronized (commands) {
            // 把重复的命令在延迟队列中去除
            int index = commands.indexOf(pending);
            if (index >= 0) {
                PendingCommand old = commands.remove(index);
                // removeMessages matches the message object by identity, so only the replaced
                // entry's timeout is cancelled.
                handler.removeMessages(MSG_TIMEOUT, old);
            }
            commands.add(pending);
        }
        Message msg = handler.obtainMessage(MSG_TIMEOUT, pending);
        // Each entry gets its own timeout, 30 000 ms after it was added.
        handler.sendMessageDelayed(msg, 30 * 1000);
    }

    /**
     * 当命令通过IPC通知执行结束后，
     * 如果命令是在异步的情况下执行的，则需要在命令结束通知后把命令从延迟队列中移除
     *
     * @param t 这里的T表示的是target中的target在PendingCommand中，是命令所影响的对象
     */
    public void remove(T t) {
        synchronized (commands) {
            // Removal matches on the target of each queued command and cancels its timeout.
            for (int i = commands.size() - 1; i >= 0; i--) {
                PendingCommand pending = commands.get(i);
                if (pending.target.equals(t)) {
                    commands.remove(i);
                    handler.removeMessages(MSG_TIMEOUT, pending);
                }
            }
        }
    }

    void retryAll() {
        handler.sendEmptyMessage(MSG_RETRY_ALL);
    }

    /**
     * This uses PendingCommand.equals, so a plain target is not found.
     */
    public boolean contains(T t) {
        synchronized (commands) {
            return commands.contains(t);
        }
    }

    public int size() {
        synchronized (commands) {
            return commands.size();
        }
    }

    private static final int MSG_RETRY_ALL = 0x1;
    private static final int MSG_TIMEOUT = 0x2;

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case MSG_RETRY_ALL:
                PfLogger.debugIfEnabled("PendingList", "handle pending size " + commands.size());
                synchronized (commands) {
                    for (PendingCommand pending : commands) {
                        // Every timeout is cancelled, because the whole list is cleared below
                        // whether or not a command runs.
                        handler.removeMessages(MSG_TIMEOUT, pending);
                        // Example: an entry queued at 0 ms and replayed at 31 000 ms has waited 31
                        // 000 > 30 000, so it is skipped, while one replayed at exactly 30 000 ms
                        // still runs.
                        if (System.currentTimeMillis() - pending.timestamp > 30 * 1000) {
                            PfLogger.debugIfEnabled("PendingList", "request timeout, ignore");
                            continue;
                        }
                        // The command runs synchronously on the looper thread while the list lock
                        // is held, so a concurrent add waits until the replay ends.
                        pending.execute();
                        PfLogger.debugIfEnabled("PendingList", "retry connect " + pending);
                    }
                    // Skipped entries are cleared too, so each queued command runs at most once.
                    commands.clear();
                }
                PfLogger.debugIfEnabled("PendingList", "handle pending end");
                break;
            case MSG_TIMEOUT:
                if (msg.obj == null) {
                    return true;
                }
                PendingCommand pending = ((PendingCommand) msg.obj);
                // Equality is by tag; the timeout of a replaced command is cancelled when the
                // newer command with the same tag is added.
                if (!commands.contains(pending)) {
                    return true;
                }
                PfLogger.debugIfEnabled("PendingList", "request timeout, remove");
                synchronized (commands) {
                    // remove(Object) also matches by tag and drops the first entry with that tag.
                    commands.remove(pending);
                }
                break;
            default:
                break;
        }
        return true;
    }

    void cancelAll() {
        // Drops only the scheduled retry and timeout messages; queued commands stay in the list.
        handler.removeCallbacksAndMessages(null);
    }
}
