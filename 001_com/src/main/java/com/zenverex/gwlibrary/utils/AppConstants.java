/*
 * Opens the file in MODE_MULTI_PROCESS, so each call re-checks it for changes that another process
 * of the app has written.
 */
package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences that hold the saved configs and the one in use ("useing_id", as ConfigListAdapter opens it).
 */
public class AppConstants {

    public static SharedPreferences getUsingIdPreferences(Context context) {
        return context.getSharedPreferences("useing_id", Context.MODE_MULTI_PROCESS);
    }
}
