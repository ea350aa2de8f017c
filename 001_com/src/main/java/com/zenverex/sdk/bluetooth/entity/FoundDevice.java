/*
 * Holds a device together with the name it was found by, plus the control and interrupt sockets
 * that are set once a connection exists. Both sockets are null until their setters run.
 */
package com.zenverex.sdk.bluetooth.entity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * A classic-Bluetooth device found by name, with the control and interrupt sockets once connected.
 */
public class FoundDevice {
    /**
     * Final and set only in the constructor, as is name.
     */
    public final BluetoothDevice DEVICE;
    public final String name;
    /**
     * Null until setControlSocket is called. The setters replace the reference and do nothing with
     * a socket held before.
     */
    private BluetoothSocket controlSocket;
    private BluetoothSocket interruptSocket;

    public FoundDevice(String name, BluetoothDevice device) {
        this.name = name;
        this.DEVICE = device;
    }

    public BluetoothSocket getControlSocket() {
        return controlSocket;
    }

    public void setControlSocket(BluetoothSocket controlSocket) {
        this.controlSocket = controlSocket;
    }

    public BluetoothSocket getInterruptSocket() {
        return interruptSocket;
    }

    public void setInterruptSocket(BluetoothSocket interruptSocket) {
        this.interruptSocket = interruptSocket;
    }
}
