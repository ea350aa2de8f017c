package com.vivo.aiengine.find.device.sdk.impl.util;

import android.util.Log;

public class DeviceLog {
    private static boolean enabled = false;

    public static void debug(String str, String str2) {
        if (enabled) {
            Log.d("vIoT-" + str, str2);
        }
    }

    public static void error(String str, String str2) {
        if (enabled) {
            Log.e("vIoT-" + str, str2);
        }
    }

    public static void errorWithCause(String str, String str2, Throwable th) {
        if (enabled) {
            Log.e("vIoT-" + str, str2, th);
        }
    }
}
