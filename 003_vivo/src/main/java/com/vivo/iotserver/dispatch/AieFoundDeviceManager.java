/*
 * Receives Bluetooth LE devices reported by the system's device-finding scan service through
 * FoundDeviceApi and passes each one to GamepadCenter with the time it arrived. init registers the
 * singleton as listener only when the scan service version is above 1. Update callbacks are
 * ignored and Wi-Fi results are only logged.
 */
package com.vivo.iotserver.dispatch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.SdkInfo;
import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.util.IotLog;

/**
 * receives devices found by the AI engine scan service.
 */
public class AieFoundDeviceManager extends FoundDeviceApi.ScanResultListener {
    public static AieFoundDeviceManager getInstance() {
        return AieFoundDeviceManagerHolder.instance;
    }

    /**
     * The holder class creates the single instance on the first getInstance call; class
     * initialisation makes this happen once.
     */
    private static class AieFoundDeviceManagerHolder {
        private static AieFoundDeviceManager instance = new AieFoundDeviceManager();
    }

    public boolean supportAieScan(Context context) {
        int version = SdkInfo.getScanServiceVersion(context);
        IotLog.info("AieFoundDeviceManager", "[supportAieScan], version= " + version);
        // A version of 0 or 1 returns false, and init then registers nothing.
        return version > 1;
    }

    public void init(Context context) {
        if (!supportAieScan(context)) {
            return;
        }
        IotLog.info("AieFoundDeviceManager", "AieFoundDeviceManager init");
        FoundDeviceApi foundDeviceApi = FoundDeviceApi.create(context);
        // The FoundDeviceApi is kept only in this local; what stays is the listener registration.
        foundDeviceApi.setResultListener(this);
    }

    @Override
    public void onFoundBleDevice(BluetoothDevice device, ScanResult result, String extraInfo) {
        if (device == null) {
            return;
        }
        IotLog.info("AieFoundDeviceManager", "[onFoundBleDevice], device = " + device.getName());
        // The timestamp is taken when the callback runs, not when the scan saw the device.
        GamepadCenter.getInstance().onFoundDevice(device, extraInfo,
                System.currentTimeMillis());
    }

    @Override
    public void onBleDeviceUpdate(BluetoothDevice bluetoothDevice, ScanResult scanResult, String extraInfo) {

    }

    @Override
    public void onFoundWifiDevice(android.net.wifi.ScanResult scanResult, String extraInfo) {
        IotLog.info("AieFoundDeviceManager", "[onFoundWifiDevice], scanResult = " + scanResult);
    }
}
