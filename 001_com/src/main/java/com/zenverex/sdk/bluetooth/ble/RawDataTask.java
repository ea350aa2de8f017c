/*
 * Task posted for 0x1C notify packets; it hands the raw bytes to the service's resultCallback.
 */
package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.gwlibrary.threading.ArgTask;

class RawDataTask extends ArgTask {
    final byte[] data;

    final GattCallback owner;

    RawDataTask(GattCallback owner,
            Object[] args, byte... data) {
        super(args);
        this.owner = owner;
        // run uses only these bytes; the args passed to the superclass are not read here.
        this.data = data;
    }

    @Override
    public void run() {
        if(owner.service.resultCallback != null) {
            owner.service.resultCallback.onDataReceived(data);
        }
    }
}
