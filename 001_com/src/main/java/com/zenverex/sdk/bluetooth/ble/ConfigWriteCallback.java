/*
 * Handles the notification that follows ConfigWriteTask's write and logs the reply bytes in hex.
 * When the first byte is 0x11, it waits 150 ms and asks the task to read the config back, and
 * ConfigReadCallback then verifies the checksum.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

/**
 * 配置写
 */
class ConfigWriteCallback implements GattCharacteristicListener {

    final ConfigWriteTask task;

    ConfigWriteCallback(ConfigWriteTask task) {
        this.task = task;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean result) {
        byte[] bytes = characteristic.getValue();
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(Integer.toHexString(b & 0xff) + " ");
        }
        Logger.info("zhoulin", "write " + builder.toString() + " callback");
        if (bytes[0] == (byte) 0x11) {//写配置成功
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.debug("zhoulin", "wwwwwwww");
            task.sendReadRequest();
        } else {
            // Other first bytes are only logged, and nothing opens the task's latch here, so
            // ConfigWriteTask reports false once its 2-second wait runs out.
            Logger.debug("zhoulin", "1111 value[0] = " + bytes[0]);
        }
    }
}
