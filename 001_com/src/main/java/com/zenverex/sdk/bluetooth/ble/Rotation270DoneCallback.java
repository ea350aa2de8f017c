/*
 * Listener passed with the write of the 270 rotation command. Its notification sets the task's
 * done flag, which ends that task's wait loop early.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class Rotation270DoneCallback implements GattCharacteristicListener {
    final Rotation270Task task;

    Rotation270DoneCallback(Rotation270Task task) {
        this.task = task;
    }

    @Override
    public void onCharacteristicNotify(
            BluetoothGattCharacteristic characteristic, boolean retry) {
        task.done = true;
    }

}
