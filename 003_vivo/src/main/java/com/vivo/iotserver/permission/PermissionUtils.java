/*
 * Static helpers that check and request runtime permissions, mainly fine location, and read the
 * system location-mode switch. Checks go through ContextCompat and return false for a null
 * context. Requests are sent from an Activity or a Fragment with request code 1, and the result
 * comes back to that caller's own permission callback.
 */
package com.vivo.iotserver.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.PluginConfig;

public class PermissionUtils {

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    //请求权限
    private static void requestPermission(Object obj, String permission) {
        // Any other object type makes this a silent no-op. Each call requests exactly one
        // permission, and both branches use request code 1.
        if (obj instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) obj, new String[]{permission}, 1);
        } else if (obj instanceof Fragment) {
            ((Fragment)obj).requestPermissions(new String[]{permission}, 1);
        }

    }

    //系统窗口权限
    public static boolean isSystemWindowGranted(Context context) {
        boolean granted = isGranted(context, "android.permission.INTERNAL_SYSTEM_WINDOW");
        IotLog.info("PermissionManager", "[systemWindowGranted], granted = " + granted);
        return granted;
    }

    //判断权限是否已授予
    private static boolean isGranted(Context context, String permission) {
        // A null context counts as not granted instead of throwing.
        if (context == null) {
            return false;
        } else {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isFineLocation(String permission) {
        return TextUtils.equals(permission, "android.permission.ACCESS_FINE_LOCATION");
    }
    //请求定位权限
    public static void requestLocationPermission(Object tip) {
        requestPermission(tip, "android.permission.ACCESS_FINE_LOCATION");
    }
    //判断定位权限
    public static boolean isLocationGranted(Context context) {
        return isGranted(context, "android.permission.ACCESS_FINE_LOCATION");
    }
    //判断当前定位服务开关情况
    public static boolean isLocationServiceEnabled() {
        try {
            // Reads the secure location_mode setting through the content resolver of
            // PluginConfig.application, so that application reference has to be available here.
            // Any mode other than off counts as enabled.
            int gpsStatus = Settings.Secure.getInt(PluginConfig.application.getContentResolver(), "location_mode");
            return gpsStatus != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            IotLog.logException("PermissionManager", "[isLocServiceEnable] e: ", e);
        }
        // A missing setting is logged and reported as disabled.
        return false;
    }
}
