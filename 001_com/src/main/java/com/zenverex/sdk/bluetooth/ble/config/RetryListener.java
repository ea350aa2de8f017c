/*
 * Follows the end frame of a chunked config write. When the device notifies with 0x0F at index 0,
 * it reads the characteristic back through a ChecksumAckListener. retry() repeats that read when
 * ChecksumAckListener finds a count mismatch.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.SystemClock;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class RetryListener implements GattCharacteristicListener{
    final ChunkedConfigWriter writer;
    /**
     * Rereads made so far; writeNextChunk() creates a new RetryListener per end frame, so the
     * budget of 3 starts over each time.
     */
    int retries;
    GattCharacteristicListener checksumListener;



    RetryListener(ChunkedConfigWriter writer){

        this.writer = writer;
        this.retries = 0;
        this.checksumListener = new ChecksumAckListener(this);
    }
    void retry(){
        if(this.retries < 3){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.retries += 1;
            this.writer.getService().readData( this.checksumListener);
        }else{
            this.writer.listener.onResult(false);
            this.writer.offset = 0;
            this.writer.checksum = 0;
            this.writer.lock.open();
        }
    }
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        byte[] vbbytes = characteristic.getValue();
        if(vbbytes[0] == 0xf){
            // 一次写入完成，去读取校验码
            if(vbbytes[2]==(byte)0xFF && vbbytes[3] == (byte)0xFF){
                Logger.debug("liuchen", "SystemClock.sleep(500)");
                SystemClock.sleep(300);
            }
            this.writer.getService().readData(this.checksumListener);
        }else {
            Logger.debug("liuchen"," xxx value[0] ="+(int) vbbytes[0]);
        }
    }
};
