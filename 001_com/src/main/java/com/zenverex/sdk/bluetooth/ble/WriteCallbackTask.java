/*
 * Task posted after every write; it hands args[0], cast to a characteristic, to the service's
 * writeCallback.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.threading.ArgTask;

class WriteCallbackTask extends ArgTask {
    final GattCallback owner;

    WriteCallbackTask(GattCallback owner,
            Object... args) {
        super(args);
        this.owner = owner;
    }

    @Override
    public void run() {
        // Checked at run time; when no write callback is set, the write result is dropped.
        if (owner.service.writeCallback != null) {
            owner.service.writeCallback.onCharacteristicNotify((BluetoothGattCharacteristic) args[0], true);
        }
    }
}
