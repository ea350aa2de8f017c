/*
 * Thread subclass that keeps the connect task it was built with; its run method does no work.
 */
package com.zenverex.sdk.bluetooth;

class SocketThread extends Thread {
    final BluetoothConnectTask task;
    SocketThread(BluetoothConnectTask serialConnect) {
        super();
        task = serialConnect;
    }

    @Override
    public void run() {
    }
}
