/*
 * Endless worker that takes packets from BluetoothLeService's static dataQueue, blocking while it
 * is empty, and hands each to processPacket in arrival order.
 */
package com.zenverex.sdk.bluetooth.ble;

class QueueWorker implements Runnable {
    /**
     * Holds the most recently taken packet, including the one currently being processed.
     */
    BluetoothLeService.CharacteristicData currentOperation;

    final BluetoothLeService service;

    QueueWorker(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            try {
                this.currentOperation = BluetoothLeService.dataQueue.take();
                service.processPacket(currentOperation);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
