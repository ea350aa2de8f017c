/*
 * Reacts to the device's ack of the header sent by ConfigUploader.sendHeader. On a
 * GattUuids.batteryUuid notification with 0xa5 at index 0, 0xc0 at index 2 and a zero at index 3,
 * it runs sendConfig with swapKey 1 and the uploader's data. All config frames are sent from
 * inside this callback.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.ble.GattUuids;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class UpgradeSdk implements GattCharacteristicListener {
    final ConfigUploader uploader;
    UpgradeSdk(ConfigUploader uploader){
        this.uploader = uploader;
    }
    @SuppressLint("NewApi")
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        byte[] data = characteristic.getValue();
        if( characteristic.getUuid().toString().equals(GattUuids.batteryUuid)) {
            if (data[0] == (byte) 0xa5) {

                if (data[2] == (byte) 0xc0 && data[3] == 0) {
                    // 可以下手柄配置了~~
                    uploader.sendConfig(1, uploader.data);

                }
            }
        }
    }
}
