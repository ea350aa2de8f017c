/*
 * Helpers for a companion home app. They check whether it is installed, decide whether its version
 * is too old for a given gamepad, open its store page, and launch it with a JSON description of
 * the gamepad. Launch failures are logged rather than thrown.
 */
package com.vivo.iotserver.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.iot.iotservice.entity.GamepadInfo;

import org.json.JSONObject;

public class VHomeHelper {

    private static PackageInfo getVhomePackageInfo(Context cxt) {
        try {
            // Flags 0 request only basic package info; a missing package turns into null.
            PackageInfo info = cxt.getPackageManager().getPackageInfo("com.vivo.vhome", 0);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isVhomeInstalled(Context cxt) {
        PackageInfo packageInfo = getVhomePackageInfo(cxt);
        return packageInfo != null;
    }

    public static boolean needVhomeUpgrade(GamepadInfo gamepadInfo, Context cxt) {
        PackageInfo info = getVhomePackageInfo(cxt);
        // Minimum version codes are 26000 by default and 17000 for one vendor name. For example,
        // an installed version 20000 needs an upgrade for other vendors but not for that one.
        int lowVer = 26000;
        if (gamepadInfo != null && TextUtils.equals("gamesir", gamepadInfo.getVendorName())) {
            lowVer = 17000;
        }

        // A missing app counts as needing an upgrade, so callers need not check for installation
        // first.
        return info == null || info.versionCode < lowVer;
    }

    public static void showVhomeStoreDetail(Context cxt) {
        IotLog.info("VHomeHelper", "showVhomeStoreDetail");
        // The th_name query parameter passes this app's package name to the store.
        Uri uri = Uri.parse("market://details?id=com.vivo.vhome&th_name=" + cxt.getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setPackage("com.bbk.appstore");
        // NEW_TASK is required when the Context is not an Activity, and CLEAR_TASK clears any
        // existing task of the target.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            cxt.startActivity(it);
        } catch (Exception e) {
            IotLog.info("VHomeHelper", "[showVhomeStoreDetail], e = " + e);
        }
    }

    public static void jumpToVhome(Context cxt, GamepadInfo info) {
        String action = "vivo.intent.action.VHOME_INNER_JUMP";
        Intent it = new Intent(action);
        it.setPackage("com.vivo.vhome");
        // A JSON failure yields an empty "gamepad" extra rather than stopping the launch.
        it.putExtra("gamepad", buildDeviceJson(info));
        it.putExtra("iot_app_from", "iot_server");
        it.putExtra("callingPkg", cxt.getPackageName());
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            cxt.startActivity(it);
        } catch (Exception e) {
            IotLog.info("VHomeHelper", "[jumpGamePadVHome], e = " + e);
        }
    }


    /**
     * A null info throws inside the try block and so also yields "".
     */
    private static String buildDeviceJson(@NonNull GamepadInfo info) {
        String json = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // One vendor name is rewritten to a different manufacturer ID; every other name passes
            // through unchanged.
            if ("vivo".equals(info.getVendorName())) {
                jsonObject.put("device_manufacturer_id", "vivo_gamepad");
            } else {
                jsonObject.put("device_manufacturer_id", info.getVendorName());
            }

            jsonObject.put("device_category", info.getModel());
            jsonObject.put("device_series", info.getName());
            jsonObject.put("device_mac", info.getMac());
            json = jsonObject.toString();

        } catch (Exception e) {
            IotLog.info("VHomeHelper", "[getDeviceJson], e = " + e);
        }
        return json;
    }
}
