/*
 * Listener passed with the touch-enable write. Its notification sets the task's done flag, which
 * ends that task's wait loop before its 500 rounds.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class TouchEnableDoneCallback implements GattCharacteristicListener {
    final TouchEnableTask task;

    TouchEnableDoneCallback(TouchEnableTask task) {
        this.task = task;
    }

    @Override
    public void onCharacteristicNotify(
            BluetoothGattCharacteristic characteristic, boolean retry) {
        task.done = true;
    }

}
