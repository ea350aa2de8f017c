/*
 * Advances a chunked config write: any notification whose first byte is 0x0F, whatever its
 * characteristic, makes the ChunkedConfigWriter call writeNextChunk() again.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class ChunkAckListener implements GattCharacteristicListener {
    final ChunkedConfigWriter writer;

    ChunkAckListener(ChunkedConfigWriter writer){
        this.writer = writer;
    }
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
            if(characteristic.getValue()[0] == 0Xf){
                writer.writeNextChunk();
            }
    }
}
