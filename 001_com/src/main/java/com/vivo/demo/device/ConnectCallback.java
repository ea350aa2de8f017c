/*
 * Reacts to the result of a gamepad connection attempt. On status 1 it starts a background
 * firmware check, reports success to the caller, refreshes the button skin and resends the screen
 * rotation. Other statuses are logged or dropped.
 */
package com.vivo.demo.device;

import android.bluetooth.BluetoothGatt;

import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.interfaces.GattEventListener;
import com.zenverex.sdk.connect.ButtonType;

class ConnectCallback
        implements GattEventListener {
    final MyDeviceHandler handler;
    final IOperationCallback callback;

    ConnectCallback(MyDeviceHandler handler, IOperationCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    public void onConnectionStateChange(int status, BluetoothGatt gatt)
    {
        // Only status 1 counts as connected; any other value just logs, and the caller's callback
        // is not invoked from here.
        switch (status)
        {
            default:
                Logger.debug("MyDeviceHandler", "Failed to connect device,code:" + status);
                return;
            case 1:

                // Runs in parallel with the one-second wait below, polling for the firmware
                // string.
                new Thread(new FirmwareCheckTask(this)).start();

                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                this.callback.onSuccess(status, null);
                ButtonType.refreshSkin();

                Logger.info("MyDeviceHandler", "connect ble successful");

                // Reset just before getRotationAndSend, the same call RotationListener makes on
                // every orientation change.
                this.handler.oldROTATION = -1;

                this.handler.getRotationAndSend();
        }
    }

    public void onError(int status, String message)
    {
        // Errors with any status other than 1 are dropped; status 1 reaches the caller as code -1
        // with the message.
        switch (status)
        {
            default:
                return;
            case 1:
                Logger.debug("MyDeviceHandler", "connect onFail " + status + "err" + message);
                callback.onError(-1, message);
        }

    }
}
