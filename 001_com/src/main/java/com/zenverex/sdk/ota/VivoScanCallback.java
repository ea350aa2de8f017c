/*
 * Receives scan results for the upgrader's OTA device search. The first device whose name equals
 * targetModel is stored on the upgrader, the scan is stopped and the upgrader's wait is released.
 * Stop and error events only log, so in those cases the upgrader waits out its full timeout and
 * sees no device.
 */
package com.zenverex.sdk.ota;

import android.bluetooth.BluetoothDevice;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.BleScanListener;

import java.util.Objects;

class VivoScanCallback implements BleScanListener {
    final OtaScanStarter owner;
    /**
     * Set on the first match so later scan results cannot replace the stored device or release the
     * gate a second time.
     */
    private boolean deviceFound;

    VivoScanCallback(OtaScanStarter scanStarter) {
        this.owner = scanStarter;
    }

    @Override
    public void onStart() {
        Logger.i("VivoOTARunnable", "Start scan ota device");
    }

    @Override
    public void onStop() {
        if (!deviceFound) {
            Logger.e("VivoOTARunnable", "Upgrade failed,is not find ota device");
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        Logger.i("VivoOTARunnable", "Find device:" + device.getName());
        if (!Objects.equals(device.getName(), owner.owner.targetModel)) {
            return;
        }

        if(deviceFound) return;
        Logger.i("VivoOTARunnable", "Find ota device:" + device.getName() + ",start upgrade");
        // The device is stored before releaseWait so the woken upgrade thread finds it set.
        owner.owner.targetDevice = device;
        deviceFound = true;
        owner.owner.bleManager.stopListenScan();
        owner.owner.releaseWait();
    }

    @Override
    public void onError(int errorCode) {
        Logger.e("VivoOTARunnable", "Upgrade failed,Scan failed,errorCode" + errorCode);
    }
}
