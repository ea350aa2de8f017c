package app.log;

import android.util.Log;

/**
 * The host app's log for its upgrade screens.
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
