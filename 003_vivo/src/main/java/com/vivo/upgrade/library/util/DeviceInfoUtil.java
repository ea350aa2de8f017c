/*
 * Reads the device's identity fields straight from android.os.Build and sorts the screen into
 * tablet or phone. Every method is static and keeps no state, and the private constructor means
 * the class is never instantiated.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The device fields sent with requests.
 */
public final class DeviceInfoUtil {
    private DeviceInfoUtil() {}

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    /**
     * "tablet" when the smallest screen width is at least 600 dp, else "phone".
     */
    public static String getDeviceType(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // smallestScreenWidthDp is the narrower side of the screen in dp, so the answer doesn't
        // change when the device rotates. For example, 600 gives tablet and 599 gives phone.
        return config.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }
}
