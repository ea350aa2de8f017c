/*
 * Adapts the newer ScanCallback API to the manager's legacy listen callback by unpacking each
 * result's device, RSSI and raw scan record. Scan failures go to the manager's BleScanListener as
 * the platform error code when a listener is set.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

class ModernScanCallback extends ScanCallback {
    final BleManager manager;

    ModernScanCallback(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        if (this.manager.listener != null) {
            this.manager.listener.onError(errorCode);
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothAdapter.LeScanCallback callback = this.manager.legacyListenCallback;
        BluetoothDevice device = result.getDevice();
        int rssi = result.getRssi();
        byte[] record = result.getScanRecord().getBytes();
        // legacyListenCallback is read on every result, so it must be set before results arrive.
        callback.onLeScan(device, rssi, record);
        super.onScanResult(callbackType, result);
    }
}
