/*
 * Receives the result of a gamepad config write and, when showToast is set, shows a saved or
 * failed toast.
 */
package com.zenverex.sdk.util;

import android.content.Context;
import android.util.Log;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.lib.R;

final class ConfigWriteCallback implements GamepadController.ConfigResultListener {
    final boolean showToast;
    final Context context;

    ConfigWriteCallback(boolean showToast, Context context) {
        this.showToast = showToast;
        this.context = context;
    }

    @Override
    public void onResult(boolean success) {
        Log.d("jdoe", "write data writeConfig \t" + success);
        if (showToast) {
            if (success) {
                CustomToast.makeTextRes(context, R.string.saveto_md_tips, 0L).show();
            } else {
                // A failed write marks the config dirty only when showToast is true; with
                // showToast false the result is just logged.
                ButtonConfigManager.setDirty(true);
                CustomToast.makeTextRes(context, R.string.saveto_md_tips_error, 0L).show();
            }
        }
    }
}
