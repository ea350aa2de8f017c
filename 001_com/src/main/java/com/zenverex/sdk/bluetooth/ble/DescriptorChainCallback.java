/*
 * Second link of the chain begun by ChainStartCallback: once the read is reported, it enables
 * notification on the service's key characteristic.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class DescriptorChainCallback implements GattCharacteristicListener {
    final ChainStartCallback wrapper;

    DescriptorChainCallback(ChainStartCallback wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onCharacteristicNotify(
            BluetoothGattCharacteristic characteristic, boolean retry) {
        if (wrapper.service.keyCharacteristic != null) {
            // The boolean result of setNotification is stored in the service's reconnecting field;
            // nothing happens while keyCharacteristic is null.
            wrapper.service.reconnecting = wrapper.service
                    .setNotification(wrapper.service.keyCharacteristic, true);
        }
    }

}
