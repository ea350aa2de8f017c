/*
 * Characteristic listener handed to the BLE write that switches the device into OTA mode; it
 * ignores every notification, so the write's outcome comes only from the write call's return
 * value.
 */
package com.zenverex.sdk.ota;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class EmptyCharacteristicListener implements GattCharacteristicListener {
    final VivoOtaUpgrader owner;

    EmptyCharacteristicListener(VivoOtaUpgrader upgrader) {
        this.owner = upgrader;
    }

    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean notify) {

    }
}
