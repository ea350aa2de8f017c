/*
 * Handles the read-back notification that ConfigWriteTask requests after a config write, and
 * decides whether the write took effect. Notifications from characteristics other than
 * GattUuids.notifyUuid are ignored. A reply of at least six bytes that starts with 0x11 carries a
 * 32-bit little-endian checksum at offset 2, which is compared with a checksum computed locally.
 * On a match the task's listener gets true; on a mismatch a ChunkedConfigWriter is queued. Other
 * replies trigger up to three re-reads 50 ms apart before the code falls back to the chunked
 * writer.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.threading.ThreadManager;
import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.ble.config.ChunkedConfigWriter;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

/**
 * 读配置
 */
class ConfigReadCallback implements GattCharacteristicListener {

    final ConfigWriteTask task;

    ConfigReadCallback(ConfigWriteTask task) {
        this.task = task;
    }

    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean result) {
        Logger.debug("zhoulin", "read callback characteristic uuid:" + characteristic.getUuid().toString());
        if (!characteristic.getUuid().toString().equals(GattUuids.notifyUuid)) {
            Logger.debug("zhoulin", "on result " + characteristic.getUuid().toString());
            return;

        }

        byte[] bytes = characteristic.getValue();
        if (bytes[0] == (byte) 0x11 && bytes.length >= 6) {//0x11
            // A well-formed reply resets the read counter, so a later resend starts with a full
            // set of re-reads.
            task.retries = 0;
            Logger.debug("zhoulin", "rrrrrrrrr" + bytes[0]);

            // 校验checksum
            long crcResult = ByteUtils.readUnsignedIntLittleEndian(bytes, 2);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("wrtie config data:");
            long startCrc = 0;
            // Each config byte is weighted by its 1-based position; for example, config {0x02,
            // 0x03} gives 2*1 + 3*2 = 8.
            for (int i = 0; i < task.config.length; i++) {
                int n1 = task.config[i] & 0xff;
                startCrc += n1 * (i + 1);
                stringBuilder.append(String.format("", task.config[i]));
            }
            // Keeps the low 32 bits so the sum compares against the unsigned value read from the
            // device even if it grows past 2^32.
            startCrc = startCrc & 0xFFFFFFFFL;
            Logger.debug("zhoulin", "" + stringBuilder.toString() + "" + startCrc + " checksum " + crcResult);
            if (startCrc != crcResult) {
                //校验失败，重新写
                ThreadManager.getInstance().getQueue("GTouchEventQueue").add(new ChunkedConfigWriter(task.controller.bleManager, task.config, task.listener));
            } else {
                Logger.debug("zhoulin", "call on success");
                task.listener.onResult(true);
            }
            // Opening the latch releases ConfigWriteTask from its 2-second block, so it does not
            // also report a timeout.
            task.ackLatch.open();
        } else {
            if (task.retries >= 3) {//重试读几次
                task.retries = 0;
                ThreadManager.getInstance().getQueue("GTouchEventQueue").add(new ChunkedConfigWriter(task.controller.bleManager, task.config, task.listener));
                Logger.debug("zhoulin", "2222 value[0] = " + bytes[0]);
                // the chunked writer reports the result, so the wait ends as it does after a checksum mismatch
                task.ackLatch.open();
            } else {
                Logger.info("zhoulin", "mReadTime is:" + task.retries);
                try {
                    // The pause and the follow-up read request run on the notifying thread; the
                    // counter grows only if the sleep is not interrupted.
                    Thread.sleep(50);
                    task.retries++;
                    task.sendReadRequest();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
