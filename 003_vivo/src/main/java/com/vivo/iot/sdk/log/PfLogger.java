/*
 * Wraps android.util.Log and prefixes every tag with "IOT-PF". The IfEnabled methods first ask
 * FrameworkGate and return silently while it reports false. All other methods always log.
 */
package com.vivo.iot.sdk.log;

import android.content.Context;
import android.util.Log;

public class PfLogger {

    public static void logTagged(Context context, String tag, String msg) {
        Log.d("IOT-PF-" + tag, msg);
    }

    /**
     * The "notify-" and "notifyE-" parts of the tag keep these messages apart from the plain ones
     * in logcat filters.
     */
    public static void notifyDebug(String tag, String msg) {
        Log.d("IOT-PF-notify-" + tag, msg);
    }

    public static void notifyError(String tag, String msg) {
        Log.e("IOT-PF-notifyE-" + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d("IOT-PF-" + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i("IOT-PF-" + tag, msg);
    }

    /**
     * The overloads without a tag log under the bare "IOT-PF" tag.
     */
    public static void info(String msg) {
        Log.i("IOT-PF", msg);
    }

    public static void warn(String msg) {
        Log.w("IOT-PF", msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v("IOT-PF-" + tag, msg);
    }

    /**
     * For example, before FrameworkGate.init, debugIfEnabled("Net", "x") logs nothing. After
     * init(ctx, true), it logs "x" under "IOT-PF-Net".
     */
    public static void debugIfEnabled(String tag, String msg) {
        if (!FrameworkGate.isInitialized()) {
            return;
        }
        Log.d("IOT-PF-" + tag, msg);
    }

    public static void warnIfEnabled(String tag, String msg) {
        if (!FrameworkGate.isInitialized()) {
            return;
        }
        Log.w("IOT-PF-" + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e("IOT-PF-" + tag, msg);
    }

    public static void verboseDefaultIfEnabled(String msg) {
        if (!FrameworkGate.isInitialized()) {
            return;
        }
        Log.v("IOT-PF", msg);
    }

    public static void debugDefaultIfEnabled(String msg) {
        if (!FrameworkGate.isInitialized()) {
            return;
        }
        Log.d("IOT-PF", msg);
    }

    public static void errorDefaultIfEnabled(String msg) {
        if (!FrameworkGate.isInitialized()) {
            return;
        }
        Log.e("IOT-PF", msg);
    }

}
