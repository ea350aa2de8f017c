/*
 * Caches the device's real screen size in pixels, read lazily on the first getter call. Width is
 * normalized to the shorter side, so the values do not depend on the current orientation.
 */
package com.vivo.iotserver.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    private static int screenWidth;
    private static int screenHeight;
    private static int densityDpi;
    private static int statusBarHeight;
    private static int navigationBarHeight;
    private static boolean initialized;

    public static int getScreenWidth() {
        // Zero doubles as "not yet read", so a display that reports zero is queried again on every
        // call.
        if (screenWidth == 0) {
            initMetrics();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initMetrics();
        }
        return screenHeight;
    }

    private static void initMetrics() {
        DisplayMetrics dp = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) PluginConfig.application.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes system decorations such as the navigation bar, unlike
        // getMetrics.
        windowManager.getDefaultDisplay().getRealMetrics(dp);
        screenWidth = dp.widthPixels;
        screenHeight = dp.heightPixels;
        // Always store the shorter side as the width
        if (screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        densityDpi = dp.densityDpi;

    }
}
