/*
 * Base service that gives every binding client one process-wide QuickBondBinder and points it at
 * the most recently bound instance. That instance then receives found-device callbacks through
 * onDeviceFound.
 */
package com.vivo.ble.quickbound;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsQuickBondService extends Service {
    /**
     * Shared by all instances of the service and created lazily on the first bind.
     */
    private static QuickBondBinder sBinder;

    public abstract void onDeviceFound(BluetoothDevice bluetoothDevice, ScanResult scanResult, String str, long j);

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        synchronized (AbsQuickBondService.class) {
            if (sBinder == null) {
                sBinder = new QuickBondBinder();
            }
        }
        QuickBondBinder quickBondBinder = sBinder;
        // Re-pointed on each bind, so callbacks always reach the service that bound last.
        quickBondBinder.service = this;
        return quickBondBinder;
    }
}
