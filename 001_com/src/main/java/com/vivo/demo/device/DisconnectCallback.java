/*
 * Reports the outcome of a disconnect request to the caller. Status 2 from the state callback maps
 * to onSuccess with code 0, and status 2 from the error callback maps to onError with code -1.
 * Every other status is ignored.
 */
package com.vivo.demo.device;

import android.bluetooth.BluetoothGatt;

import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.interfaces.GattEventListener;

class DisconnectCallback
        implements GattEventListener {
    final MyDeviceHandler handler;
    final IOperationCallback callback;

    DisconnectCallback(MyDeviceHandler handler, IOperationCallback callback) {
        this.handler = handler;

        this.callback = callback;
    }

    public void onConnectionStateChange(int status, BluetoothGatt gatt) {
         // Only status 2 is treated as disconnected; other states make no callback at all.
         switch (status)
        {
            default:
                return;
            case 2:
                this.callback.onSuccess(0, null);
                Logger.debug("IGamePadHandler","disconnect callback disconnect success");
                Logger.debug("MyDeviceHandler","disconnect onSuccess " + status);
                return;
        }
    }

    public void onError(int status, String message) {
        // Same status filter as above, so a failure is forwarded only when it carries status 2.
        switch (status)
        {
            default:
                return;
            case 2:
                callback.onError(-1, message);
                Logger.debug("IGamePadHandler","disconnect callback disconnect err:"+message);
                Logger.debug("MyDeviceHandler","onFail " + status + " err" + message);
        }
    }
}
