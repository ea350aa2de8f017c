/*
 * Entry point for starting an upgrade, plus a process-wide flag that callers set and query to mark
 * that an upgrade is running.
 */
package com.zenverex.sdk.ota;

import android.content.Context;

import com.zenverex.gwlibrary.log.Logger;

public class OtaUtil {
    private static final String TAG = "OTAUtil";

    private static boolean upgrading;

    public static void setUpgrading(boolean isUpgrading) {
        Logger.i(TAG, "Set is upgrading:" + isUpgrading);
        upgrading = isUpgrading;
    }

    public static boolean isUpgrading() {
        return upgrading;
    }

    /**
     * 调用此函数发起ota升级，升级结果通过Listener回调
     *
     * @param info     指定下载下来的ota信息
     * @param listener 升级结果回调
     */
    public static void startUpgrade(Context context, OtaInfo info, OtaListener listener) {
        // A null info, a null product or any product other than the two supported names returns
        // without starting anything or calling the listener.
        if (info == null) {
            return;
        }
        String product = info.getProduct();
        if (product != null) {
            if (product.equals("vivo_GP2031") || product.equals("iQOO_iGP2031")) {
                // The upgrade runs on a new thread of its own, so this call returns at once.
                new Thread(new VivoOtaUpgrader(context, info, listener)).start();
            }

        }
    }

}
