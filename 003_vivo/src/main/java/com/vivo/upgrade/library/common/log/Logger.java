/*
 * Wraps android.util.Log with one fixed tag and varargs parts; info, warn and error always log,
 * while debug is gated by a static flag.
 */
package com.vivo.upgrade.library.common.log;

import android.util.Log;

/**
 * The SDK's log: each call joins its parts into one line under the tag "VivoUpgrade"; a Throwable
 * part adds its stack trace. Debug lines show only after setDebug(true).
 */
public final class Logger {
    private static final String TAG = "VivoUpgrade";
    private static boolean debug = false;

    private Logger() {}

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(Object... msg) {
        if (debug) {
            Log.d(TAG, join(msg));
        }
    }

    public static void info(Object... msg) {
        Log.i(TAG, join(msg));
    }

    public static void warn(Object... msg) {
        Log.w(TAG, join(msg));
    }

    public static void error(Object... msg) {
        Log.e(TAG, join(msg));
    }

    private static String join(Object[] msg) {
        StringBuilder sb = new StringBuilder();
        for (Object part : msg) {
            // A space goes between parts, not before the first: ("a", 1) gives "a 1".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // String.valueOf turns a null part into the text null instead of throwing.
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }
}
