/*
 * Kills a process by pid, or the calling process, after logging the pid and the reason at debug
 * level.
 */
package com.vivo.iot.sdk.core;

import android.util.Log;

public class ProcessKiller {
    public static void killProcessWithLog(String tag, int pid, String reason) {
        Log.d(tag, "kill process " + pid + " for : " + reason);
        android.os.Process.killProcess(pid);
    }

    public static void killMyProcess(String tag, String reason) {
        killProcessWithLog(tag, android.os.Process.myPid(), reason);
    }
}
