/*
 * Wraps Settings.System. Reads return the stored value or the default. Integer and long writes are
 * stored as decimal strings through putString, so every write shares its error handling.
 */
package com.vivo.upgrade.library.util;

import android.content.ContentResolver;
import android.provider.Settings;

import com.vivo.upgrade.library.common.log.Logger;

/**
 * Values kept in the system settings; a missing value reads as null or 0. A write that the system
 * refuses is only logged.
 */
public final class SettingsUtil {
    private SettingsUtil() {}

    public static String getString(ContentResolver resolver, String key) {
        return Settings.System.getString(resolver, key);
    }

    public static int getInt(ContentResolver resolver, String key) {
        // Settings.System.getInt with a default also returns 0 when the stored text isn't a
        // number, not only when the key is absent; getLong behaves the same way.
        return Settings.System.getInt(resolver, key, 0);
    }

    public static long getLong(ContentResolver resolver, String key) {
        return Settings.System.getLong(resolver, key, 0L);
    }

    public static void putString(ContentResolver resolver, String key, String value) {
        try {
            // Writing Settings.System needs the WRITE_SETTINGS permission. A SecurityException or
            // any other failure is logged with the key, and the caller is not told.
            Settings.System.putString(resolver, key, value);
        } catch (Exception e) {
            Logger.error("SettingsUtil", "put", key, "failed:", e.getMessage());
        }
    }

    public static void putInt(ContentResolver resolver, String key, int value) {
        putString(resolver, key, Integer.toString(value));
    }

    public static void putLong(ContentResolver resolver, String key, long value) {
        putString(resolver, key, Long.toString(value));
    }
}
