/*
 * Receives the device's reply to ConfigUploader.requestConfigDump and logs the reported config
 * fields. A notification is handled only if it is on GattUuids.batteryUuid and has 0xa5 at index 0
 * and 0xd0 at index 2. It then opens the uploader's lock, ending the up-to-2-second wait in
 * requestConfigDump early.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.ble.GattUuids;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class ConfigDumpListener implements GattCharacteristicListener {
    final ConfigUploader uploader;
    ConfigDumpListener(ConfigUploader uploader) {
        this.uploader = uploader;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        byte[] data = characteristic.getValue();
        if( characteristic.getUuid().toString().equals(GattUuids.batteryUuid)) {
            if (data[0] == (byte) 0xa5) {

                // Fields read are single bytes at indexes 3 to 7, a little-endian short at indexes
                // 8 and 9, and bytes at 10 and 11, so the reply must hold at least 12 bytes.
                if (data[2] == (byte) 0xd0) {
                    Logger.info(ConfigDumpListener.class.getName(), "当前配置是：" + " current_setting:" + String.format("", data[3] & 0xff) + " game_liset[0]:" + String.format("", data[4] & 0xff) +
                            " game_liset[1]:" + String.format("", data[5] & 0xff) + " game_liset[2]:" + String.format("", data[6] & 0xff) + " game_liset[3]:" + String.format("", data[7] & 0xff) +
                            " len:" + (int) ByteUtils.readShortLittleEndian(data, 8) + " android_version:" + (data[10] & 0xff) +
                            "  res[0]:" + String.format("", data[11] & 0xff));
                    uploader.getCondition().open();
                }
            }
        }

    }
}
