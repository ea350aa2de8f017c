/*
 * Listener passed with the 90 rotation write. Its notification handler is empty, so unlike the 270
 * and touch callbacks it never sets the task's done flag.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class Rotation90NoOpCallback implements GattCharacteristicListener {
    final Rotation90Task rotationTask;

    Rotation90NoOpCallback(Rotation90Task rotationTask) {
        this.rotationTask = rotationTask;
    }

    @Override
    public void onCharacteristicNotify(
            BluetoothGattCharacteristic characteristic, boolean retry) {

    }

}
