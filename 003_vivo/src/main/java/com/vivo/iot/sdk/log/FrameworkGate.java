/*
 * Decides once whether gated logging is on and keeps the answer in a static flag. PfLogger's
 * IfEnabled methods read that flag.
 */
package com.vivo.iot.sdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class FrameworkGate {

    /**
     * Defaults to false, so gated log calls are dropped until init sets it.
     */
    private static boolean initialized;

    // Enabled when the frameworks package is a system app sharing our signature, or when debug is set.
    public static void init(Context context, boolean debug) {
        try {
            PackageManager pm = context.getPackageManager();
            // If the package is not installed, getPackageInfo throws. The catch block then leaves
            // the flag false.
            PackageInfo packageInfo = pm.getPackageInfo("com.vivo.iot.iotframeworks", 0);
            if (packageInfo != null) {
                boolean signed = pm.checkSignatures("com.vivo.iot.iotframeworks", context.getPackageName()) == PackageManager.SIGNATURE_MATCH;
                boolean systemData = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (signed && systemData) {
                    initialized = true;
                }
            }
        } catch (Exception e) {
            initialized = false;
        } finally {
            // The finally block runs on both the success and the exception path, so debug=true
            // always enables logging. For example, init(ctx, true) on a device without the package
            // still sets initialized to true.
            initialized = initialized || debug;
            Log.d("DUT", "init " + initialized);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
