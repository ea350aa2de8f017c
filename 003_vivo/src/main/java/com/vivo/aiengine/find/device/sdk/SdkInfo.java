/*
 * Finds the version code of the first candidate package that both resolves the scan-trigger
 * service intent and still has readable package info.
 */
package com.vivo.aiengine.find.device.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.aiengine.find.device.sdk.impl.FindDeviceConstants;

public class SdkInfo {
    /**
     * Version code of the package serving the scan service (connbase first, then aiengine), or -1
     * when neither serves it.
     */
    public static int getScanServiceVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[]{FindDeviceConstants.CONNBASE_PACKAGE, FindDeviceConstants.AIE_PACKAGE}) {
            // setPackage restricts resolution to this one package, so another app that declares
            // the same action never counts.
            Intent intent = new Intent(FindDeviceConstants.SERVICE_ACTION_TRIGGER_SCAN).setPackage(pkg);
            if (pm.resolveService(intent, 0) != null) {
                try {
                    return pm.getPackageInfo(pkg, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }
}
