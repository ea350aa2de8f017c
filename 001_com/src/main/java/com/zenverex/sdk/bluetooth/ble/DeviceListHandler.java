/*
 * Receives a list of devices from BluetoothDeviceHelper and asks BleManager to connect to each one
 * whose name marks it as a supported gamepad. Devices with no name yet are skipped. Depending on
 * checks on the lowercased name, either the raw address or the address converted by
 * manager.toChinaNumber goes to connectAddress. One list can therefore cause several connect
 * requests.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

import java.util.ArrayList;

class DeviceListHandler implements BluetoothDeviceHelper.DeviceListCallback {

    final BleManager manager;

    DeviceListHandler(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDevicesFound(ArrayList<BluetoothDevice> devices) {
        if (devices.size() == 0) {
            return;
        }
        for (final BluetoothDevice device : devices) {
            // a paired device's name can be unknown yet (null); it is no gamepad to connect
            if (device.getName() == null) {
                continue;
            }
            String deviceName = device.getName().trim();
            // The name is trimmed first, and it matches when it contains a fixed substring or when
            // HandleStateInfoUtil.isLegacy accepts it.
            if (deviceName.contains("Gamesir") || HandleStateInfoUtil.isLegacy(deviceName)) {
                String address = device.getAddress();
                if (deviceName.toLowerCase().endsWith("") || !(deviceName.toLowerCase().contains("") ||
                        deviceName.toLowerCase().contains("") || deviceName.toLowerCase().contains("") ||
                        deviceName.toLowerCase().contains(""))) {
                    manager.connectAddress(address);
                } else {
                    manager.connectAddress(this.manager.toChinaNumber(address));
                }
            }
        }
    }
}
