package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class NoOpCallbackA implements GattCharacteristicListener {
    final RotationTaskA rotationTask;

    NoOpCallbackA(RotationTaskA rotationTask) {
        this.rotationTask = rotationTask;
    }

    @Override
    public void onCharacteristicNotify(
            BluetoothGattCharacteristic characteristic, boolean retry) {

    }

}
