/*
 * Reads and writes long values in SharedPreferences, using the "funtouch_sdk" file by default.
 * That file's instance is cached statically after first use, while any other file name is looked
 * up on every call.
 */
package com.vivo.funtouch.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private static SharedPreferences sPrefs;

    /**
     * Mode 0 keeps the file private to the app. The cached instance comes from whichever Context
     * was passed first.
     */
    private static SharedPreferences getPrefs(Context context, String str) {
        if (!"funtouch_sdk".equals(str)) {
            return context.getSharedPreferences(str, 0);
        }
        if (sPrefs == null) {
            sPrefs = context.getSharedPreferences("funtouch_sdk", 0);
        }
        return sPrefs;
    }

    public static void putLong(Context context, String str, long j) {
        putLongIn(context, str, j, "funtouch_sdk");
    }

    public static void putLongIn(Context context, String str, long j, String str2) {
        // apply updates the in-memory values at once and writes them to disk asynchronously.
        getPrefs(context, str2).edit().putLong(str, j).apply();
    }

    public static long getLong(Context context, String str, long j) {
        return getLongIn(context, str, j, "funtouch_sdk");
    }

    public static long getLongIn(Context context, String str, long j, String str2) {
        // Returns the given default when the key is absent.
        return getPrefs(context, str2).getLong(str, j);
    }
}
