/*
 * Finishes requestConnectedDevices. When the proxy for the HID profile id arrives, the helper's
 * shared list is cleared and refilled with the connected devices whose trimmed name contains the
 * checked prefix. The helper's callback then receives that same list object.
 */
package com.zenverex.sdk.bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.List;

class RefreshDevicesListener implements BluetoothProfile.ServiceListener {
    final BluetoothDeviceHelper owner;

    RefreshDevicesListener(BluetoothDeviceHelper outer) {
        this.owner = outer;
    }

	@Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // A null listener makes the callback call throw, and the catch absorbs it;
        // requestConnectedDevices sets the listener before it requests the proxy.
        try {
            if (profile == BluetoothDeviceHelper.getHidProfileId()) {
                // Clearing first limits the list to this proxy's answer, though the connect and
                // disconnect listeners may append to it afterwards.
                owner.devices.clear();
                List<BluetoothDevice> gammmaDevices = proxy
                        .getConnectedDevices();
                for (BluetoothDevice device : gammmaDevices) {
                    // a device whose name is not known yet is passed over
                    if (device.getName() == null) {
                        continue;
                    }
                    if (device.getName().trim().contains("Gamesir")
                            || HandleStateInfoUtil.isLegacy(device.getName())) {
                        owner.devices.add(device);
                    } else if ("SKY-001".equals(device.getName())
                            || device.getName().contains("Mojing")) {

                    }
                }
            }
            // Called for any profile, so the listener may receive the previous list unchanged.
            owner.listener.onDevicesFound(owner.devices);
        } catch (Exception e) {

        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
