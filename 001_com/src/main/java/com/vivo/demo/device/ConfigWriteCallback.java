/*
 * Receives the outcome of a gamepad config write and only logs whether it succeeded; nothing else
 * here reacts to it.
 */
package com.vivo.demo.device;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GamepadController;

class ConfigWriteCallback
		implements GamepadController.ConfigResultListener {
	final MyDeviceHandler handler;

	ConfigWriteCallback(MyDeviceHandler handler) {
		this.handler = handler;
	}

	public void onResult(boolean result) {
		Logger.debug("liuchen", "write data writeConfig \t" + result);
	}
}
