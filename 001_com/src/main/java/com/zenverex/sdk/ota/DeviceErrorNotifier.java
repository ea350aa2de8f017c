/*
 * Posted to the upgrader's executor to pass a device error code to its listener, which is read
 * when the task runs; a null listener drops the event.
 */
package com.zenverex.sdk.ota;

class DeviceErrorNotifier implements Runnable {
    final OtaUpgrader owner;
    final int code;

    DeviceErrorNotifier(OtaUpgrader upgrader, int code) {
        this.owner = upgrader;
        this.code = code;
    }

    @Override
    public void run() {
        OtaListener l = owner.listener;
        if (l != null) {
            l.onDeviceError(code);
        }
    }
}
