/*
 * Keeps a user-instruction consent flag in the "main" preferences and decides from the build
 * whether the device runs Android 11 or later.
 */
package com.vivo.iotserver.util;

import android.os.Build;

public class IotServerUtils {
    public static boolean isUserInstructionAllowed() {
        // The key is used exactly as spelled, since it names the stored value.
        return SharedPrefsHelper.getBoolean("allow_user_intruction", false, "main");
    }

    public static void allowUserInstruction() {
        SharedPrefsHelper.setBoolean("allow_user_intruction", true, "main");
    }

    /**
     * Examples: SDK 27 or below returns false at once; a release starting with "R" returns true;
     * "11" parses to 11 and returns true; "10.0.1" is cut to "10" and returns false; an
     * unparseable release falls to 0 and returns false.
     */
    public static boolean isAndroidR() {
        if (Build.VERSION.SDK_INT <= 27) {
            return false;
        }

        String version = Build.VERSION.RELEASE;
        if (version.startsWith("R")) {
            return true;
        } else {
            if (version.contains(".")) {
                String[] vers = version.split("\\.");
                if (vers != null && vers.length > 0) {
                    version = vers[0];
                }
            }
        }

        int ver = 0;
        try {
            ver = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            ver = 0;
            IotLog.info("IotServerUtils", "[isAndroidR], e = " + e.getMessage());
        }
        return (ver >= 11);
    }
}
