/*
 * Writes a gamepad configuration on the controller's queue thread and turns the device's replies
 * into a boolean for the listener. For one model family it waits for readiness, writes with a
 * ConfigWriteCallback, and blocks on ackLatch for up to 2 seconds. During that wait, the write
 * acknowledgement triggers a read-back that ConfigReadCallback checks. That callback opens the
 * latch once it has reported or handed off to a chunked writer. For older models a ConfigUploader
 * is queued instead, and this task does not call the listener.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.os.ConditionVariable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.threading.ThreadManager;
import com.zenverex.sdk.bluetooth.ble.config.ConfigUploader;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

/**
 * 发送config写指令
 * <p/>
 * 发送完成后发读指令，再根据读的ack包判断是否写成功
 */
class ConfigWriteTask implements Runnable {

    final byte[] config;
    final GamepadController controller;
    final GamepadController.ConfigResultListener listener;
    /**
     * Each task has its own latch, so a reply to one write cannot release the wait of another.
     */
    ConditionVariable ackLatch;
    /**
     * Counts read attempts since the last well-formed read reply; ConfigReadCallback updates and
     * resets it.
     */
    int retries;
    /**
     * Built once in the constructor so every re-read uses the same callback, which shares this
     * task's state.
     */
    GattCharacteristicListener readCallback;

    ConfigWriteTask(GamepadController controller, byte[] config, GamepadController.ConfigResultListener listener) {
        this.controller = controller;
        this.config = config;
        this.listener = listener;
        this.ackLatch = new ConditionVariable();
        this.retries = 0;
        this.readCallback = new ConfigReadCallback(this);
    }

    @Override
    public void run() {
        //判断是否连接正常
        if (controller.getLeService() == null) {
            Logger.debug("zhoulin", "getBluetoothLeService is null");
            listener.onResult(false);
            return;
        }

        if (HandleStateInfoUtil.isG6() || HandleStateInfoUtil.isZ3()
                || HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            //首先需要判断是否已准备就绪
            if (!controller.waitForReady()) {
                Logger.debug("zhoulin", "!retryBleState");
                listener.onResult(false);
                return;
            }

            //调用写方法
            if (!controller.getLeService().writeDataWithCallback(new byte[]{}, new ConfigWriteCallback(this))) {
                listener.onResult(false);
                return;
            }

            //等待写完成
            if (!ackLatch.block(2000)) {//阻塞最多等2秒
                listener.onResult(false);
            }
        } else if (HandleStateInfoUtil.isOldHandle()) {
            ThreadManager.getInstance().getQueue("GTouchEventQueue").add(new ConfigUploader(controller.bleManager, config));
        }
    }


    /**
     * 发送命令读数据
     */
    final void sendReadRequest() {
        //调用读方法
        controller.getLeService().readData(readCallback);
    }

}
