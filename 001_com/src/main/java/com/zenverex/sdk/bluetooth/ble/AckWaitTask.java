/*
 * Runs on the controller's GTouchEventQueue to send a model-specific write, then holds the queue
 * thread until an acknowledgement arrives or the retry limit passes. It returns quietly if the BLE
 * service is missing or waitForReady fails. One model family writes through writeDataWithCallback
 * with an AckCallback that sets ackReceived. Older models use writeCommand, and no AckCallback is
 * attached on that path.
 */
package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

/**
 * 发送命令"disable"去禁用触摸板
 */
class AckWaitTask implements Runnable {

    final GamepadController controller;
    boolean ackReceived;
    int retries;

    AckWaitTask(GamepadController controller) {
        this.controller = controller;
        this.ackReceived = false;
        this.retries = 0;
    }

    @Override
    public void run() {
        Logger.info("zhoulin", "disableTouchEvent 1");
        //判断是否连接成功
        if (controller.getLeService() == null) {
            return;
        }
        Logger.info("zhoulin", "disableTouchEvent 2");
        //等待连接就绪
        if (!controller.waitForReady()) {
            return;
        }
        // result stays false when the model matches neither branch, so no wait happens.
        boolean result = false;
        byte[] command = new byte[]{};
        if (HandleStateInfoUtil.isG6() || HandleStateInfoUtil.isZ3()
                || HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            command = new byte[]{};
            Logger.info("zhoulin", "disableTouchEvent writeDataForGamesir 0x09, 0x01");

            result = controller.getLeService().writeDataWithCallback(command, new AckCallback(this));
        } else if (HandleStateInfoUtil.isOldHandle()) {
            command = new byte[]{};

            result = controller.getLeService().writeCommand(command);
        }

        //发送成功后循环等待ack返回,直到超时
        if (result) {
            // The wait is capped at 500 rounds of roughly 1 ms each, so the queue thread is held
            // for up to about half a second.
            while (!this.ackReceived && this.retries < 500) {
                this.retries++;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
