/*
 * Static entry point for connecting to a game controller over Bluetooth, holding the shared
 * connection flags and device references. connectToDevice first sets up the BluetoothInstance
 * singleton. It then either reconnects a bonded device whose address matches the given MAC, or
 * starts discovery so that the found-device receiver in BluetoothInstance can bond and connect.
 * Each connection runs as a BluetoothConnectTask stored on the singleton, and the disconnect
 * receiver calls disconnectAll to close the sockets and clear the flags.
 */
package com.zenverex.sdk.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.zenverex.sdk.bluetooth.entity.FoundDevice;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BluetoothConnector {
    /**
     * These flags are process-wide and BluetoothInstance's receivers write them too;
     * interruptReady is set true while discovery runs.
     */
    private static boolean connecting = false;
    private static boolean controlReady = false;
    private static boolean interruptReady = false;

    private static FoundDevice connectedDevice;
    private static FoundDevice bondedDevice;

    /**
     * 连接到GamePad设备
     *
     * @param mac 设备Mac
     */
    public static void connectToDevice(Service service, String mac) {
        // Must come first: it creates the singleton with this service as context and registers the
        // receivers that drive the discovery path.
        BluetoothInstance.initialize(service);

        if (!isBluetoothAvailable())
            return;

        // Returns early while either flag is set; since the discovery receiver sets interruptReady
        // when a scan starts, a call made during a running scan does nothing.
        if (controlReady || interruptReady) return;

        connecting = false;

        // Its result is ignored here; when no bonded match is found, refreshConnection handles an
        // adapter that is still off.
        ensureAdapterEnabled();
        // 尝试重连配对过的设备
        if (findBondedDevice(mac)) {
            connectSerial(bondedDevice, service);
            return;
        }

        // 尝试修复连接
        refreshConnection();
    }

    /**
     * Scans bonded devices for one whose trimmed name contains a fixed substring and whose address
     * equals mac exactly, case-sensitive. On a match it stores the device in bondedDevice and
     * returns true. bondedDevice is only overwritten on a match, and if several devices match, the
     * last one iterated wins.
     */
    private static boolean findBondedDevice(String mac) {
        boolean flag = false;
        // getName can return null for a bonded device; such devices are skipped below.
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName() == null)
                    continue;
                String deviceName = device.getName().trim();

                if (deviceName.contains("Gamesir")) {
                    if (device.getAddress().equals(mac)) {
                        bondedDevice = new FoundDevice(deviceName, device);
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    public static void connectSerial(FoundDevice foundDevice, Service service) {
        // Wraps the device in a new connect task with a fixed UUID string and the argument 1. It
        // stores the task on the singleton, where the service can later call disconnect on it, and
        // then starts it.
        BluetoothConnectTask serialConnect = new BluetoothConnectTask(foundDevice, "00001101-0000-1000-8000-00805f9b34fb", 1, service);
        BluetoothInstance.getInstance().setConnectTask(serialConnect);
        serialConnect.execute();
    }

    public static void connectHid(FoundDevice foundDevice, Service service) {
        // Same as connectSerial but with the second UUID string and the argument 0; the new task
        // replaces any task stored earlier.
        BluetoothConnectTask hidConnect = new BluetoothConnectTask(foundDevice, "00001124-0000-1000-8000-00805f9b34fb", 0, service);
        BluetoothInstance.getInstance().setConnectTask(hidConnect);
        hidConnect.execute();
    }

    /**
     * 开启蓝牙
     */
    public static boolean ensureAdapterEnabled() {
        // Returns true when the adapter is already on; otherwise returns enableAdapter's result,
        // which is true whenever an adapter exists, even before it has finished turning on.
        if (!BluetoothInstance.getInstance().isAdapterEnabled()) {
            return BluetoothInstance.getInstance().enableAdapter();
        }

        return true;
    }

    /**
     * 检测蓝牙测试连接
     *
     * @return 是否可连接
     */
    public static boolean testConnection() {
        FoundDevice foundDevice = getConnectedDevice();
        if (foundDevice == null)
            return false;

        // A new random UUID is made on each call and passed to testSocket.
        UUID uuid = UUID.randomUUID();
        return testSocket(foundDevice, uuid);
    }

    /**
     * 关闭蓝牙连接
     *
     * @return 是否关闭成功
     */
    public static boolean disconnectAll() {
        try {
            // Returns false when no device is connected or when a close throws IOException; in
            // that second case the flags stay set. connectedDevice itself is kept either way.
            if (getConnectedDevice() != null) {
                if (getConnectedDevice().getControlSocket() != null)
                    getConnectedDevice().getControlSocket().close();

                if (getConnectedDevice().getInterruptSocket() != null)
                    getConnectedDevice().getInterruptSocket().close();

                // 清除缓存
                setControlReady(false);
                setConnecting(false);
                setInterruptReady(false);

                return true;
            }
        } catch (IOException ex) {

        }
        return false;
    }

    public static void sendInitCommand() {
        try {
            // Writes a fixed byte sequence to the interrupt socket of the singleton's found
            // device; a null device or socket, or a failed write, ends in the catch and is only
            // printed.
            FoundDevice foundDevice = BluetoothInstance.getInstance().getFoundDevice();
            foundDevice.getControlSocket();

            OutputStream is = foundDevice.getInterruptSocket().getOutputStream();

            byte[] data = {(byte) 0xa2, (byte) 0x6a, 0x51, 0x52, 0x4f, 0x50,
                    0x00, 0x0d, 0x0f, 0x0e, 0x0c, 0x00, 0x58, 0x4a, 0x06,
                    0x22, 0x24, 0x23, 0x25, 0x21, 0x1e, 0x20, 0x1f, 0x23,
                    0x25, 0x27, 0x24};

            is.write(data);
            is.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void refreshConnection() {
        // When the adapter is on, starts discovery unless a scan is already running. When it is
        // off, this only requests enabling, and the state receiver starts discovery once STATE_ON
        // arrives.
        if (BluetoothInstance.getInstance().isAdapterEnabled()) {

            if (!BluetoothInstance.getInstance().isDiscovering()) {
                BluetoothInstance.getInstance().startDiscovery();
            }

        } else {
            if (!BluetoothInstance.getInstance().enableAdapter()) {
            }
        }
    }

    public static boolean testSocket(FoundDevice foundDevice, UUID uuid) {
        if (foundDevice == null)
            return false;

        try {
            // Opens and closes an RFCOMM socket to the given service record. Success, or a failure
            // whose message contains "busy", counts as reachable; any other exception counts as
            // not.
            BluetoothSocket bsp = foundDevice.DEVICE.createRfcommSocketToServiceRecord(uuid);
            bsp.connect();
            bsp.close();
            return true;
        } catch (Exception ex) {
            String errmsg = ex.toString();

            if (errmsg.contains("busy")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static FoundDevice getConnectedDevice() {
        return connectedDevice;
    }

    public static void setConnectedDevice(FoundDevice connectedDevice) {
        BluetoothConnector.connectedDevice = connectedDevice;
    }

    public static boolean isConnecting() {
        return BluetoothConnector.connecting;
    }

    public static void setConnecting(boolean connecting) {
        BluetoothConnector.connecting = connecting;
    }

    public static boolean isControlReady() {
        return BluetoothConnector.controlReady;
    }

    public static void setControlReady(boolean controlReady) {
        BluetoothConnector.controlReady = controlReady;
    }

    public static boolean isInterruptReady() {
        return BluetoothConnector.interruptReady;
    }

    public static void setInterruptReady(boolean interruptReady) {
        BluetoothConnector.interruptReady = interruptReady;
    }

    public static boolean isBluetoothAvailable() {
        try{
            // Looper.prepare throws when the calling thread already has a Looper, and that
            // exception is swallowed. So the first call on a thread without a Looper gives it one,
            // and later calls change nothing.
            Looper.prepare();
        }catch(Exception ex){}

        try {
            // Availability means only that a default adapter exists; the adapter may still be off.
            return BluetoothAdapter.getDefaultAdapter() != null;
        } catch (Exception ex) {
        }

        return false;
    }
}
