/*
 * Checks the combo-state reply for a ComboStateTask and reports it to the task's listener.
 */
package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.sdk.bluetooth.interfaces.ByteDataListener;

/**
 * getComboState命令发送后的回调
 */
class ComboStateCallback implements ByteDataListener {

    final ComboStateTask owner;

    ComboStateCallback(ComboStateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Set before validation so the polling task stops waiting and does not send its own
        // timeout error.
        owner.responded = true;
        // A valid reply is at least three bytes long, starts with 0x1C, and has as its third byte
        // the low byte of byte0+byte1. For example, 1C 02 1E reports state 2 with error 0.
        if (data.length < 3
                || (data[0] & 0xFF) != 0x1C
                || ((data[0] + data[1]) & 0xFF) != (data[2] & 0xFF)) {
            if (owner.callback != null) {
                owner.callback.onComboResult(owner.requestId, 2, -1);
            }
            return;
        }
        if (owner.callback != null) {
            owner.callback.onComboResult(owner.requestId, 0, data[1] & 0xFF);
        }
    }
}
