/*
 * Handles the server's reply to a firmware lookup. It compares the device's current version with
 * the latest one through isNeedUpdataFirmware. When an update is needed, it sends the device MAC
 * and firmware version to the device service as event 3. Failures are only logged.
 */
package com.vivo.demo.device;

import android.os.Bundle;

import com.vivo.device.plugin.sdk.Server;
import com.vivo.device.plugin.sdk.service.IDeviceService;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.ota.OtaResultListener;
import com.zenverex.sdk.ota.entity.GameSirersionsState;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareCheckCallback
		implements OtaResultListener<GameSirersionsState, Exception> {
	final MyDeviceHandler handler;
	final String currentVersion;
	final String deviceType;

	FirmwareCheckCallback(MyDeviceHandler handler, String currentVersion, String
			deviceType) {
		this.handler = handler;
		this.currentVersion = currentVersion;
		this.deviceType = deviceType;
	}

	/**
	 * A failed lookup is logged and nothing is sent, so no update event fires for this connection.
	 */
	public void onFailure(Exception e) {
		Logger.error("MyDeviceHandler", "Check firmware update error,failed to get service "
				+ "firmware,exception:" +""+e.toString());
	}

	public void onSuccess(GameSirersionsState entity) {
		// Stays null when the reply or its data is missing; both the log line and the update test
		// below tolerate that.
		GameSirersionsState.DataBean data = null;
		if ((entity != null) && (entity.getData() != null)) {
			data = entity.getData();
		}
		Logger.info("MyDeviceHandler", "Get the latest service firmware ver:"
				+ (data != null ? data.getVer() : null));
		JSONObject object1 = new JSONObject();
		try {
			object1.put("currentVersion", currentVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Short-circuits on null data, so isNeedUpdataFirmware is never called without a server
		// version.
		boolean update = (data != null)
				&& (this.handler.isNeedUpdataFirmware(currentVersion, data.getVer(), deviceType));
		if (update) {
			// Read from the live BTDeviceManager state at reply time rather than from the
			// constructor fields, so the bundle's firmwareVersion comes from getDeviceStatus.
			String keyDeviceMac = BTDeviceManager.getCurrentDevice().device.getAddress();
			String firmwareVersion = BTDeviceManager.getDeviceStatus().getFirmware();

			Bundle bundle = new Bundle();
			bundle.putString("keyDeviceMac", keyDeviceMac);
			bundle.putString("firmwareVersion", firmwareVersion);
			Logger.info("MyDeviceHandler", "notityEvent keyDeviceMac:" + keyDeviceMac + " firmwareVersion:" + firmwareVersion);
			((IDeviceService) Server.get().getService(
					"device_service")).notityEvent(3, bundle);
		}
    }
}
