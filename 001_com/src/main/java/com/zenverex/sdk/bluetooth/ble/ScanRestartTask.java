/*
 * Runnable that, when run, calls stopListenScan on its BleManager.
 */
package com.zenverex.sdk.bluetooth.ble;

class ScanRestartTask implements Runnable {
    final BleManager manager;

    ScanRestartTask(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.stopListenScan();
    }
}
