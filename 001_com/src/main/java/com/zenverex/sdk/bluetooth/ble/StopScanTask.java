/*
 * Clears the manager's scanning flag and then stops the running BLE scan.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.os.Build;

/**
 * 停止扫描任务
 */
class StopScanTask implements Runnable {
    final BleManager manager;

    StopScanTask(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.scanning = false;
        // Above API 19 it stops through the LE scanner with scanCallback and ignores a
        // NullPointerException; otherwise it uses the adapter's stopLeScan with
        // legacyScanCallback.
        if (Build.VERSION.SDK_INT > 19) {
            try {
                manager.bluetoothAdapter.getBluetoothLeScanner().stopScan(this.manager.scanCallback);
            } catch (NullPointerException e) {

            }

        } else {
            this.manager.bluetoothAdapter.stopLeScan(this.manager.legacyScanCallback);
        }
    }
}
