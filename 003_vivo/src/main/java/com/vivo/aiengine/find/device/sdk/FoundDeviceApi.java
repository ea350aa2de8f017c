/*
 * The public face of the scan client. create returns the FoundDeviceImpl implementation. A caller
 * registers one ScanResultListener that receives BLE and Wi-Fi finds, service finds and connection
 * events.
 */
package com.vivo.aiengine.find.device.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.vivo.aiengine.find.device.sdk.impl.FoundDeviceImpl;
import com.vivo.connect.DeviceIdHolder;
import com.vivo.connect.DeviceIdInfo;
import com.vivo.connect.model.ScanInfo;

/**
 * Entry point for receiving the devices and services the scan service finds.
 */
public abstract class FoundDeviceApi {

    /**
     * Every call builds a new FoundDeviceImpl, with no caching.
     */
    public static FoundDeviceApi create(Context context) {
        return new FoundDeviceImpl(context);
    }

    /**
     * Takes the single listener that the results are delivered to.
     */
    public abstract void setResultListener(ScanResultListener listener);

    /**
     * Called on the main thread. BLE and Wi-Fi results must be handled; the service and
     * connection events are optional.
     */
    public static abstract class ScanResultListener {
        public abstract void onFoundBleDevice(BluetoothDevice device, ScanResult result, String extraInfo);

        public abstract void onBleDeviceUpdate(BluetoothDevice device, ScanResult result, String extraInfo);

        public abstract void onFoundWifiDevice(android.net.wifi.ScanResult result, String extraInfo);

        /**
         * The optional events have empty bodies, so a subclass overrides only the ones it needs.
         */
        public void onFoundService(ScanInfo service) {
        }

        public void onConnectionInitiated(String deviceId, DeviceIdInfo info) {
        }

        public void onConnectionResult(String deviceId, DeviceIdHolder result) {
        }

        public void onConnectionSwitchSuccess(String deviceId, int dataAmount) {
        }

        public void onConnectionSwitchFailed(String deviceId, int dataAmount, int errorCode) {
        }

        public void onDisconnected(String deviceId) {
        }
    }
}
