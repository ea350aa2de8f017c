/*
 * Broadcast receiver for screen and configuration events. Configuration changes are skipped. A
 * screen-off broadcast writes a fixed two-byte config to the gamepad through GamepadController,
 * and ScreenOffWriteCallback logs the outcome.
 */
package com.vivo.demo.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GamepadController;

class ScreenStateReceiver
        extends BroadcastReceiver {
    final MyDeviceHandler handler;

    ScreenStateReceiver(MyDeviceHandler handler) {
        this.handler = handler;
    }

    public void onReceive(Context context, Intent intent) {
        Logger.debug("MyDeviceHandler", "Receiver broadcast," + "action: " + intent.getAction());
        // Configuration-change broadcasts get nothing but the log line above.
        if (!Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                try {
                    Logger.debug("liuchen", "wrtieConfigData(new byte[]{0x03, 0x06}");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                try {
                    Logger.debug("liuchen", "wrtieConfigData(new byte[]{0x03, 0x05}");
                    // Any exception from the write is printed and swallowed, so it does not escape
                    // onReceive.
                    GamepadController.getInstance(handler.mContext).writeConfig(new byte[]{0x03,
                            0x05}, new ScreenOffWriteCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
