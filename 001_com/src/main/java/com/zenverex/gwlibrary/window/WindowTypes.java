/*
 * Picks TYPE_APPLICATION_OVERLAY on API 26 and above, where apps can no longer use
 * TYPE_SYSTEM_ALERT, and TYPE_SYSTEM_ALERT below that.
 */
package com.zenverex.gwlibrary.window;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window type for the plug-in's overlays and dialogs: they show above other apps.
 */
public class WindowTypes {

    public static int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
}
