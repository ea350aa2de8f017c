/*
 * Receives devices found by the quick-bond scan and forwards each one, with its scan name and bond
 * time, to GamepadCenter. It skips a null device, and it skips every device when
 * AieFoundDeviceManager reports AIE scan support for the application context.
 */
package com.vivo.iotserver.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.vivo.ble.quickbound.AbsQuickBondService;
import com.vivo.iotserver.dispatch.AieFoundDeviceManager;
import com.vivo.iotserver.gamepad.GamepadCenter;

public class QuickBondService extends AbsQuickBondService {

    @Override
    public void onDeviceFound(BluetoothDevice device, ScanResult scanResult, String scanDeviceName, long bondTime) {
        if (device == null) {
            return;
        }

        if (AieFoundDeviceManager.getInstance().supportAieScan(getApplicationContext())) {
            return;
        }

        GamepadCenter.getInstance().onFoundDevice(device, scanDeviceName, bondTime);
    }
}
