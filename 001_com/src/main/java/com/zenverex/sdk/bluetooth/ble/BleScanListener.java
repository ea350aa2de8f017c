/*
 * Callbacks that a scan client receives: scan start, scan stop, each found device, and an integer
 * error code.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

public interface BleScanListener {
    public void onStart();

    public void onStop();

    public void onDeviceFound(BluetoothDevice device);

    public void onError(int error);
}
