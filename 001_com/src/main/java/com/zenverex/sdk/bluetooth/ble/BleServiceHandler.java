/*
 * Runs on the looper it is given and turns BluetoothLeService handler messages into calls on the
 * service's connectionCallback. What 0 reports an error with code 0 and text "timeout". What 1 and
 * what 2 report those numbers as connection states, and any other value is ignored.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BleServiceHandler extends Handler {
    final BluetoothLeService service;

    BleServiceHandler(BluetoothLeService service,
            Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // GattCallback removes 0 and sends 1 on connect and 2 on disconnect.
        int i = msg.what;
        if(i == 0) {
            service.connectionCallback.onError(0, "timeout");
        } else if(i == 1) {
            service.connectionCallback.onConnectionStateChange(1, null);
        } else if(i == 2) {
            service.connectionCallback.onConnectionStateChange(2, null);
        }
        super.handleMessage(msg);
    }
}
