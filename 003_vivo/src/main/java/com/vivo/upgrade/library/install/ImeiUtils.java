/*
 * Reads the device IMEI through TelephonyManager and screens it before use, treating a missing
 * permission or an absent phone service as no IMEI.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.log.Logger;

public final class ImeiUtils {
    private ImeiUtils() {}

    /**
     * Null when the phone has none or the app may not read it.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getImei();
        } catch (Exception e) {
            Logger.info("ImeiUtils", "no imei:", e.getMessage());
            return null;
        }
    }

    /**
     * Any value but an empty or all-zero one.
     */
    public static boolean isValidImei(String imei) {
        // matches needs the whole string to be zeros: 000 is rejected, 0100 is kept.
        return !TextUtils.isEmpty(imei) && !imei.matches("0+");
    }
}
