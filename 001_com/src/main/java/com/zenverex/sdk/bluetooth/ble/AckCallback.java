/*
 * Marks the waiting AckWaitTask as acknowledged when a characteristic notification arrives for its
 * write; the notification's content and isPrimary flag are ignored.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

/**
 * disable指令发送后的回调
 */
class AckCallback implements GattCharacteristicListener {

    final AckWaitTask task;

    AckCallback(AckWaitTask task) {
        this.task = task;
    }

    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean isPrimary) {
        task.ackReceived = true;
        return;
    }
}
