/*
 * Writes a config byte array to the device in chunks of up to 15 data bytes, paced by the device's
 * notifications. run() waits for the service to be ready and calls start(), which resets the
 * counters, sums the data and calls writeNextChunk(). ChunkAckListener calls writeNextChunk()
 * again on each ack. Once offset reaches the data length, the end frame goes out with a
 * RetryListener, whose ChecksumAckListener compares checksums and opens lock. start() waits on
 * lock for up to 5 seconds.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.annotation.SuppressLint;
import android.os.ConditionVariable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.ble.BleManager;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.ble.GamepadController;

import java.util.Arrays;

public class ChunkedConfigWriter implements Runnable {
    /**
     * Opened by ChecksumAckListener or RetryListener when the write succeeds or gives up; start()
     * and run() both wait on it.
     */
    ConditionVariable lock = new ConditionVariable();

    BleManager bleManager;
    GamepadController.ConfigResultListener listener;


    byte chunkChecksum = 0;
    /**
     * Index of the next data byte to send; writeNextChunk() adds chunkLength to it after handing a
     * chunk to the service.
     */
    int offset = 0;
    int chunkLength = 0;
    int checksum = 0;

    public byte[] data = null;
    /**
     * Low 16 bits of the end offset of the latest data chunk, low byte first, for
     * ChecksumAckListener to check against the device's reply.
     */
    public byte[] sentCountBytes = new byte[]{0, 0};


    public ChunkedConfigWriter(BleManager bleManager, byte[] data, GamepadController.ConfigResultListener listener) {
        this.bleManager = bleManager;
        this.listener = listener;
        this.data = data;
    }


    public void start(){
        sentCountBytes[0] = 0;
        sentCountBytes[1] = 0;
        offset = 0;
        checksum = 0;
        // sum of all config bytes, compared with the checksum the device reports
        for (byte b:
                data) {
            checksum += b&0xff;
        }
        writeNextChunk();
        lock.block(5000);
    }

    @SuppressLint("NewApi")
    public void writeNextChunk() {
        Logger.debug("liuchen", "wrtieConfigDataOnce");
        byte[] header  = {};
        byte[] dataFirst;

        if (offset < data.length) {
            // chunkLength is 15 unless fewer bytes remain, so 40 bytes give chunks of 15, 15 and
            // 10.
            if (offset+15<data.length) {
                chunkLength = 15;
            }else {
                chunkLength = data.length - offset;
            }
            header[2] = (byte)((offset) &  0xff);
            header[3] = (byte)((offset & 0xff00) >> 8);
            // 得到报文头部和数据部分
            dataFirst = ByteUtils.concatBytes(new byte[][]{header, Arrays.copyOfRange(data,offset,offset+chunkLength)});
            // The chunk checksum byte keeps only the low 8 bits of the sum, so two 0xFF bytes
            // (510, 0x1FE) give 0xFE.
            chunkChecksum = 0;
            for (byte b:
                 dataFirst) {
                chunkChecksum += b&0xff;
            }
            byte[] sum = {chunkChecksum};
            dataFirst = ByteUtils.concatBytes(new byte[][]{dataFirst,sum});


            sentCountBytes[0] = (byte) ((offset + chunkLength) & 0xff);
            sentCountBytes[1] = (byte)(((offset + chunkLength) & 0xff00 )>>8);


            getService().writeDataWithCallback(dataFirst, new ChunkAckListener(this));
            offset += chunkLength;
        } else {
            header[3] = (byte) 0xFF;
            header[2] = (byte) 0xFF;
            chunkChecksum = 0;
            for (byte b:
                    header) {
                chunkChecksum += b&0xff;
            }
            byte[] sum = {chunkChecksum};
            dataFirst = ByteUtils.concatBytes(new byte[][]{header,sum});
            Logger.debug("liuchen", "writeDataForGamesir 111");
            // The end frame is paired with a RetryListener, which reads back the device's checksum
            // instead of sending more data.
            getService().writeDataWithCallback(dataFirst, new RetryListener(this));
        }
    }

    @Override
    public void run() {
        // Readiness is polled up to 10 times, waiting up to 1 second on lock between checks. If
        // the service is null or never ready, start() is not called.
        if (getService() != null) {
            int i = 0;
            do {
                if (getService().isReady()) {
                    break;
                }
                getCondition().block(1000);
                i++;
            } while (i < 10);
            if (i == 10) {
                return;
            }
            start();
        }
    }

    public ConditionVariable getCondition() {
        return lock;
    }

    public BluetoothLeService getService() {
        return this.bleManager.getService();
    }
}
