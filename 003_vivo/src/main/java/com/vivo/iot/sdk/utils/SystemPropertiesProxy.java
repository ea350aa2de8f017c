/*
 * Reads Android system properties by reflection on a hidden class, so callers get a string without
 * compile-time access and fall back to the given default on any failure.
 */
package com.vivo.iot.sdk.utils;

import android.content.Context;

public class SystemPropertiesProxy {
    /**
     * Reads a system property through the hidden android.os.SystemProperties; def when it is unset
     * or can't be read.
     */
    public static String get(Context context, String key, String def) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }
}
