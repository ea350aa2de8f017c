/*
 * Result listener for the config write made when the screen turns off; it only logs whether the
 * gamepad accepted the write.
 */
package com.vivo.demo.device;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GamepadController;

class ScreenOffWriteCallback
        implements GamepadController.ConfigResultListener {
    final ScreenStateReceiver owner;

    ScreenOffWriteCallback(ScreenStateReceiver receiver) {
        owner = receiver;
    }

    public void onResult(boolean result) {
        Logger.debug("MyDeviceHandler", "write data 0x03, 0x05 \t" + result);
    }
}
