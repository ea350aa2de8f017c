/*
 * Task posted by GattCallback for battery characteristic changes; on its thread it hands the
 * characteristic to the service's commandCallback.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.threading.ArgTask;

class ChangeCallbackTask extends ArgTask {
    final GattCallback owner;

    ChangeCallbackTask(GattCallback owner,
            Object... args) {
        super(args);
        this.owner = owner;
    }

    @Override
    public void run() {
        // Checked again at run time because the callback can change between posting and running.
        if (owner.service.commandCallback != null) {
            // args[0] must be the characteristic passed at construction; retry is always reported
            // as true.
            owner.service.commandCallback.onCharacteristicNotify((BluetoothGattCharacteristic) args[0], true);
        }
    }
}
