package com.zenverex.sdk.bluetooth;

/**
 * Holds the connect task but its run method does nothing.
 */
class SocketThread extends Thread {
    final BluetoothConnector2 task;
    SocketThread(BluetoothConnector2 serialConnect) {
        super();
        task = serialConnect;
    }

    @Override
    public void run() {
    }
}
