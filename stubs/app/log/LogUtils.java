package app.log;

import android.util.Log;

/**
 * Stand-in for the outside logging library (package app.log) that the host's upgrade screens
 * (com.vivo.upgrade.iot) log through: each level goes to android.util.Log under the given tag.
 */
public final class LogUtils {
    private LogUtils() {}

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
