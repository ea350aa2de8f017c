/*
 * Wraps a caller's ConfigResultListener for GamepadController.writeConfig. On success it records
 * the written bytes as the controller's currentConfig and notifies the controller's
 * ActionCallback, if one is set, before passing the result on. On failure it only passes the
 * result on.
 */
package com.zenverex.sdk.bluetooth.ble;

/**
 * 配置写完成后的回调
 */
class ConfigStoreCallback implements GamepadController.ConfigResultListener {

    final GamepadController controller;
    final byte[] config;
    final GamepadController.ConfigResultListener listener;

    ConfigStoreCallback(GamepadController controller, byte[] config, GamepadController.ConfigResultListener listener) {
        this.controller = controller;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            //写成功时回调
            controller.currentConfig = config;
            if (controller.listener != null) {
                controller.listener.onComplete();
            }
        }
        listener.onResult(result);
        return;
    }

}
