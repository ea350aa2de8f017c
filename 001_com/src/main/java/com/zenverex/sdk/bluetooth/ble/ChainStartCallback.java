/*
 * First link of a read chain: when notified, it asks the service to read data and passes a
 * DescriptorChainCallback that continues the chain.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class ChainStartCallback implements GattCharacteristicListener {
    final BluetoothLeService service;

    ChainStartCallback(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onCharacteristicNotify(
            BluetoothGattCharacteristic characteristic, boolean retry) {

        service
                .readData(new DescriptorChainCallback(this));
    }

}
