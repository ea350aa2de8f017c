/*
 * Runnable posted to a handler thread that starts a BLE scan whose results feed back into the
 * owning upgrader.
 */
package com.zenverex.sdk.ota;

class OtaScanStarter implements Runnable {
    final VivoOtaUpgrader owner;

    OtaScanStarter(VivoOtaUpgrader upgrader) {
        this.owner = upgrader;
    }

    @Override
    public void run() {
        owner.bleManager.startListenScan(new VivoScanCallback(this));
    }
}
