/*
 * Handles the connected-device list from BluetoothDeviceHelper. It records the first device whose
 * name contains "Gamesir" in HandleStateInfoUtil; otherwise it falls back to GamesirDeviceHelper's
 * detection.
 */
package com.zenverex.sdk.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;
import com.zenverex.sdk.bluetooth.util.GamesirDeviceHelper;
import com.zenverex.sdk.bluetooth.util.HandleNameResolver;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.utils.AndroidUtils;

import java.util.ArrayList;

final class GamesirScanCallback implements BluetoothDeviceHelper.DeviceListCallback {
    final Context context;

    GamesirScanCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onDevicesFound(ArrayList<BluetoothDevice> devices) {
        for (BluetoothDevice device : devices) {
            // The match is case-sensitive, and devices with null names are skipped.
            if (device.getName() != null && device.getName().contains("Gamesir")) {
                // Chinese locales store the name from HandleNameResolver; others store the raw
                // device name.
                if (AndroidUtils.isChineseLocale(context)) {
                    HandleStateInfoUtil.address = HandleNameResolver.getHandleName(context, device.getName());
                } else {
                    HandleStateInfoUtil.address = device.getName();
                }
                HandleStateInfoUtil.connected = true;
                return;
            }
        }
        // Reached when no name matched, including an empty list.
        GamesirDeviceHelper.detectConnectedGamepad(context);
    }
}
