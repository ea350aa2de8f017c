/*
 * Turns system properties into debug switches for the server. Each method reads its property
 * afresh on every call, so a change takes effect at the next check without a restart. Presence
 * tests use TextUtils, so an unset property and an empty one count the same.
 */
package com.vivo.iotserver.debug;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.vivo.iotserver.util.SystemPropertyHelper;

import java.io.File;

/**
 * Debug switches read from system properties; all are off when the properties are unset.
 * persist.iotserver.debug.rule = "local" parses only the local rules file,
 * persist.iotserver.debug.plugin = an apk path loads that plugin instead of downloading one,
 * persist.iotserver.debug.config = a folder with sgame.json and default.json applies those key
 * maps instead of downloaded ones.
 */
public class DebugConfig {

    private static String getProperty(String key) {
        return SystemPropertyHelper.SystemProperties.getProperty(key);
    }

    public static boolean isDebugMode() {
        return TextUtils.equals("debug", getProperty("persist.iotserver.debug"));
    }

    public static boolean isLocalRuleMode() {
        return TextUtils.equals("local", getProperty("persist.iotserver.debug.rule"));
    }

    public static boolean isLocalDebug() {
        // Only checks that a value is set; getLocalDebugPlugin also checks that the file exists,
        // so the two can disagree.
        return !TextUtils.isEmpty(getProperty("persist.iotserver.debug.plugin"));
    }

    /**
     * The local plugin apk, or null when the property names no existing file.
     */
    public static String getLocalDebugPlugin() {
        String path = getProperty("persist.iotserver.debug.plugin");
        // A path naming a directory fails isFile and also gives null.
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? path : null;
    }

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(getProperty("persist.iotserver.debug.config"));
    }

    public static String getSgameConfig() {
        // Joins with a slash, so a value of /sdcard/keys gives /sdcard/keys/sgame.json; a trailing
        // slash in the value is kept.
        return getProperty("persist.iotserver.debug.config") + "/sgame.json";
    }

    public static String getDefaultConfig() {
        return getProperty("persist.iotserver.debug.config") + "/default.json";
    }

    public static String deviceToString(BluetoothDevice device) {
        // A null device prints as null rather than throwing.
        return device == null ? "null" : device.getName() + "(" + device.getAddress() + ")";
    }
}
