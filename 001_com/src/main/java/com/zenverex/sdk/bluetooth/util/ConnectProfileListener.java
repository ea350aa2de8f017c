/*
 * Finishes connectProfile once the HID proxy is ready. It appends to the helper's shared list,
 * without clearing it, the connected devices whose trimmed name contains the checked prefix. It
 * then calls the proxy's connect(BluetoothDevice) by reflection on the helper's stored device.
 */
package com.zenverex.sdk.bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.Method;
import java.util.List;

class ConnectProfileListener implements BluetoothProfile.ServiceListener {
    final BluetoothDeviceHelper owner;

    ConnectProfileListener(BluetoothDeviceHelper outer) {
        this.owner = outer;
    }

	@Override
    public void onServiceConnected(int profile, android.bluetooth.BluetoothProfile proxy) {
        try {
			if(profile == BluetoothDeviceHelper.getHidProfileId()) {
				List<BluetoothDevice> gammmaDevices = proxy.getConnectedDevices();
				for(BluetoothDevice device : gammmaDevices) {
					// A connected device with a null name throws here, and the catch ends the
					// callback, so connect is not invoked.
					if(device.getName().trim().contains("Gamesir")) {
						owner.devices.add(device);
					} else if("SKY-001".equals(device.getName())) {
					}
				}
				if(owner.device != null) {
					Method connect = proxy.getClass().getMethod("connect", BluetoothDevice.class);
					connect.invoke(proxy, owner.device);
				}
			}
		} catch (Exception e) {
		}
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
