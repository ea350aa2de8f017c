/*
 * Waits for the device's ack of the final frame sent by ConfigUploader.sendConfig. A notification
 * on GattUuids.batteryUuid with 0xa5 at index 0 and a zero at index 3 opens both the per-call ack
 * variable and the uploader's shared lock.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.ConditionVariable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GattUuids;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class ConfigAckListener implements GattCharacteristicListener {

    final ConfigUploader uploader;
    /**
     * The ack variable that sendConfig waits on for up to 2 seconds after the final frame.
     */
    final ConditionVariable lock;
    ConfigAckListener(ConfigUploader uploader,
                      ConditionVariable lock) {
        this.uploader = uploader;
        this.lock =  lock;
    }
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {

        byte[] data = characteristic.getValue();
        if( characteristic.getUuid().toString().equals(GattUuids.batteryUuid)) {
            if (data[0] == (byte) 0xa5) {
                if (data[3] == 0) {
                    lock.open();
                    Logger.info(ConfigAckListener.class.getName(), String.format("", data[2] & 0xff) +  "");
                   uploader.getCondition().open();
                }
            }
        }}
}
