/*
 * Reads and writes long and boolean values in named private SharedPreferences files, with
 * overloads that default to the file "main". Only the "main" instance is cached; any other name is
 * looked up again on each call.
 */
package com.vivo.iotserver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.iotserver.IotServerApplication;

public class SharedPrefsHelper {

    /**
     * Captured at class load, so IotServerApplication must already have its instance when this
     * class is first used.
     */
    public static final IotServerApplication app = IotServerApplication.getInstance();

    private static SharedPreferences mainPrefs;

    private static SharedPreferences getPrefs(String name) {
        if ("main".equals(name)) {

            // Fetched once, then reused for every later "main" access.
            if (mainPrefs == null) {
                mainPrefs = app.getSharedPreferences("main", Context.MODE_PRIVATE);
            }
            return mainPrefs;
        } else {
            return app.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }


    public static void setLong(String key, long value, String name) {
        SharedPreferences.Editor prefs = getPrefs(name).edit();
        // apply persists to disk asynchronously; reads in this process see the new value at once.
        prefs.putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue, String name) {
        return getPrefs(name).getLong(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        setBoolean(key, value, "main");
    }

    public static void setBoolean(String key, boolean value, String name) {
        SharedPreferences prefs = getPrefs(name);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defVal) {

        return getBoolean(key, defVal, "main");
    }

    public static boolean getBoolean(String key, boolean defVal, String name) {
        SharedPreferences prefs = getPrefs(name);
        // defVal is returned when the key is absent.
        return prefs.getBoolean(key, defVal);
    }

}
