/*
 * Adapts legacy LE scan results to the BleManager's BleScanListener. It forwards each scanned
 * device and ignores the RSSI and scan record, and it does nothing when no listener is set.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class DeviceFoundCallback implements BluetoothAdapter.LeScanCallback {
    final BleManager manager;

    DeviceFoundCallback(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
        if (this.manager.listener != null) {
            this.manager.listener.onDeviceFound(device);
        }
    }
}
