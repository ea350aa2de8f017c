/*
 * Confirms the mode command sent by ConfigUploader.sendModeCommand. A notification on
 * GattUuids.batteryUuid with 0xa5 at index 0, 0xb4 at index 2 and a zero at index 3 opens the
 * uploader's lock, ending its wait of up to 10 seconds. Other notifications are ignored.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GattUuids;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class ModeAckListener implements GattCharacteristicListener {
    final ConfigUploader uploader;
    /**
     * Used here only in the log line.
     */
    final int mode;
    ModeAckListener(ConfigUploader uploader,
                    int mode) {
        this.uploader = uploader;
        this.mode = mode;
    }
    @SuppressLint("NewApi")
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        byte[] data = characteristic.getValue();

        if( characteristic.getUuid().toString().equals(GattUuids.batteryUuid)) {
            if (data[0] == (byte) 0xa5) {
                if (data[2] == (byte) 0xb4 && data[3] == 0) {
                    Logger.info(ModeAckListener.class.getName(), "" + mode + "");
                    uploader.getCondition().open();
                }
            }
        }
    }
};
