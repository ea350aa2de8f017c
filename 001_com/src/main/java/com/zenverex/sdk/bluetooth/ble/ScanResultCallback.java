/*
 * Bridges the newer ScanCallback API to the manager's legacyScanCallback by passing on each
 * result's device, RSSI and raw scan record bytes. Scan failures go only to the base class and are
 * not reported to any listener.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

class ScanResultCallback extends ScanCallback {
    final BleManager manager;

    ScanResultCallback(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScanFailed(int i) {
        super.onScanFailed(i);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        // The delegate is fetched for each result and must be set before scanning starts.
        BluetoothAdapter.LeScanCallback callback = this.manager.legacyScanCallback;
        BluetoothDevice device = result.getDevice();
        int rssi = result.getRssi();
        byte[] record = result.getScanRecord().getBytes();
        callback.onLeScan(device, rssi, record);
    }
}
