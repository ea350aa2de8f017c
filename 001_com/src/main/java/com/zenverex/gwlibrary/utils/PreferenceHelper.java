/*
 * Wraps one SharedPreferences file chosen by usePreferences. preferences starts null, so
 * usePreferences must run before getBoolean or put. It returns this, so it can be chained right
 * after the constructor.
 */
package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes flags in one named preferences file.
 */
public class PreferenceHelper {

    private final Context context;
    private SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    public PreferenceHelper usePreferences(String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return this;
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        // apply makes the value visible to getBoolean at once but writes it to disk
        // asynchronously.
        preferences.edit().putBoolean(key, value).apply();
    }
}
