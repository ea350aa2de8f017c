/*
 * Task posted after each successful read; it hands args[0], cast to a characteristic, to the
 * service's readCallback.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.threading.ArgTask;

class ReadCallbackTask extends ArgTask {
    final GattCallback owner;

    ReadCallbackTask(GattCallback owner,
            Object... args) {
        super(args);
        this.owner = owner;
    }

    @Override
    public void run() {
        // Checked at run time; when no read callback is set, the read is dropped.
        if (owner.service.readCallback != null) {
            owner.service.readCallback.onCharacteristicNotify((BluetoothGattCharacteristic) args[0], true);
        }
    }
}
