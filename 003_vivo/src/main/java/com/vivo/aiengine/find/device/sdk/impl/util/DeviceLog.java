/*
 * Sends debug and error messages to Android's Log under a "vIoT-" tag prefix, but only while the
 * static enabled flag is set.
 */
package com.vivo.aiengine.find.device.sdk.impl.util;

import android.util.Log;

public class DeviceLog {
    /**
     * Starts false, so every method here does nothing until the flag is changed.
     */
    private static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d("vIoT-" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e("vIoT-" + tag, msg);
        }
    }

    public static void errorWithCause(String tag, String msg, Throwable th) {
        if (enabled) {
            Log.e("vIoT-" + tag, msg, th);
        }
    }
}
