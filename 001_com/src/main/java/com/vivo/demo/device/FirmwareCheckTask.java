/*
 * Background poll started on connection: it waits for the connected device to report a firmware
 * version and then starts the update check with the manager name and that version.
 */
package com.vivo.demo.device;

import android.text.TextUtils;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

class FirmwareCheckTask implements Runnable {
    final ConnectCallback owner;

    FirmwareCheckTask(ConnectCallback owner) {
        this.owner = owner;
    }

    public void run() {
        // At most ten polls, two seconds apart, give about twenty seconds of waiting. For example,
        // a version first seen on the fourth poll starts the check after six seconds. If no
        // version appears, the task ends without checking.
        for (int i = 0; ; i++) {
            if (i >= 10) {
                return;
            }
            if (TextUtils.isEmpty(BTDeviceManager.getDeviceStatus().getFirmware())) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                String str = BTDeviceManager.getDeviceStatus().getFirmware();
                owner.handler.checkFirmwareUpdate(HandleStateInfoUtil.getManagerName(), str);
                Logger.debug("MyDeviceHandler", "update device info  " + BTDeviceManager.getCurrentDevice().toString() + "\t" + BTDeviceManager.getDeviceStatus().getFirmware());
                return;
            }
        }
    }
}
