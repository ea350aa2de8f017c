/*
 * Legacy LE scan callback that reacts to a scanned device whose name contains a fixed substring,
 * ignoring case. If a saved last address exists and the BLE check passes, it first disconnects
 * that address. It then stops scanning, connects to the scanned device, and shows a 3-second toast
 * with the device name. Devices with empty or null names are ignored.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.zenverex.bluetooth.R;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

class GamesirScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleManager manager;

    GamesirScanCallback(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().toLowerCase().contains("gamesir")) {
            if (BleManager.getLastAddress(this.manager.context).length() > 0 && HandleStateInfoUtil.isBle()) {
                this.manager.disconnectAddress(BleManager.getLastAddress(this.manager.context));
            }
            this.manager.setScanning(false);
            this.manager.connectDevice(device);
            CustomToast.makeText(this.manager.context, device.getName() + this.manager.context.getString(R.string.connecting), 3000L).show();
        }
    }
}
