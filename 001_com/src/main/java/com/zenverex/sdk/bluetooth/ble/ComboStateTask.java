/*
 * Sends a three-byte combo-state query on the controller's queue thread and reports through
 * ComboStateListener as (requestId, errorId, comboState). Error 1 means there is no BLE service.
 * Error 2 covers unsupported models, a failed write, a malformed reply, or no reply within the
 * wait. A valid reply comes back through ComboStateCallback with error 0. The callback's responded
 * flag is the state that the wait loop polls. If waitForReady fails, the task returns without
 * calling the listener.
 */
package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

/**
 * 发送命令获取combo状态
 */
class ComboStateTask implements Runnable {

    final GamepadController controller;
    final int requestId;
    final GamepadController.ComboStateListener callback;
    boolean responded;

    ComboStateTask(GamepadController controller, int requestId, GamepadController.ComboStateListener callback) {
        this.controller = controller;
        this.requestId = requestId;
        this.callback = callback;
        this.responded = false;
    }

    @Override
    public void run() {
        //判断是否连接成功
        if (controller.getLeService() == null) {
            if (callback != null) {
                callback.onComboResult(requestId, 1, -1);
            }
            Logger.debug("zhoulin", "getComboState be called getBluetoothLeService is null");
            return;
        }
        Logger.info("zhoulin", "disableTouchEvent 2");
        //等待连接就绪
        if (!controller.waitForReady()) {
            return;
        }
        boolean result = false;
        // Only these two model checks support the query; every other model gets error 2 at once.
        if (HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            byte[] command = new byte[3];
            command[0] = (byte) 0x1C;
            // Only the low 8 bits of requestId are sent, so a requestId of 257 goes out as 01.
            command[1] = (byte) (requestId & 0xFF);
            // The checksum is the low byte of the sum of the first two bytes; for example,
            // requestId 5 gives 1C 05 21.
            command[2] = (byte) (((command[0] + command[1]) & 0xFF) & 0xFF);

            final StringBuilder stringBuilder = new StringBuilder();
            for (byte b : command) {
                stringBuilder.append(String.format("", b));
            }
            Logger.info("zhoulin", "getComboState writeDataForGamesir " + stringBuilder.toString());
            result = controller.getLeService().writeDataWithResult(command, new ComboStateCallback(this));
        } else {
            if (callback != null) {
                callback.onComboResult(requestId, 2, -1);
            }
            return;
        }

        //发送成功后循环等待回包
        if (result) {
            int retries = 0;
            // Polls every 10 ms and adds 10 to the counter each time, so the wait ends after about
            // 500 ms (50 rounds) unless responded turns true first.
            while (retries < 500 && !responded) {
                retries += 10;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A timeout reports error 2, the same code the reply check uses for a malformed
            // packet.
            if (!responded && callback != null) {
                callback.onComboResult(requestId, 2, -1);
            }
        } else if (callback != null) {
            callback.onComboResult(requestId, 2, -1);
        }
    }
}
