/*
 * Flashes a device over Bluetooth LE using the Nordic DFU library. flashFirmware first finds the
 * device in its OTA mode. If the configured model already names that mode, it takes the currently
 * connected device. Otherwise it sends a switch command over the existing BLE link, schedules a
 * scan one second later and waits up to twelve seconds on the shared gate for the scan callback to
 * store a match. When a device is found, the DFU service is started with the file path as a zip
 * package.
 */
package com.zenverex.sdk.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.G;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.threading.HandlerManager;
import com.zenverex.sdk.bluetooth.ble.BleManager;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

import java.util.Objects;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class VivoOtaUpgrader extends OtaUpgrader {
    BleManager bleManager;
    /**
     * Written by the scan callback on another thread and read after the wait ends; null means no
     * device was found.
     */
    BluetoothDevice targetDevice;
    /**
     * The device name expected in OTA mode, derived from the model; the scan callback compares
     * device names against it.
     */
    String targetModel;
    private static final String TAG = "VivoOTARunnable";

    public VivoOtaUpgrader(@G Context context, OtaInfo info, OtaListener l) {
        super(context, info, l);
        bleManager = BleManager.getInstance(context);
    }

    private BluetoothLeService getBleGateway() {
        return bleManager.getService();
    }

    private boolean findOtaDevice() {
        String model = otaInfo.getModel();
        // Both the normal name and the OTA-mode name of each model map to the OTA-mode name; any
        // other model leaves targetModel as it was.
        if (Objects.equals(model, "vivo_GP2031_OTA") || Objects.equals(model, "vivo_GP2031")) {
            targetModel = "vivo_GP2031_OTA";
        } else if (Objects.equals(model, "iQOO_iGP2031_OTA") || Objects.equals(model, "iQOO_iGP2031")) {
            targetModel = "iQOO_iGP2031_OTA";
        }
        // If the model already equals the OTA-mode name, the device is in OTA mode, so no switch
        // or scan is needed.
        if (Objects.equals(otaInfo.getModel(), targetModel)) {
            targetDevice = HandleStateInfoUtil.getBluetoothDevice();
        } else {
            if (!switchToOtaMode()) {
                Logger.e(TAG, "Switch device to ota mode command sent failed");
                return false;
            }
            HandlerManager.getInstance().getHandler("scanLeDevice").postDelayed(new OtaScanStarter(this), 1000);
            // Returns early when the scan callback releases the gate, otherwise after 12000 ms;
            // either way targetDevice then decides the result.
            waitMillis(12000);
        }
        return targetDevice != null;
    }

    public boolean switchToOtaMode() {
        byte[] cmd = new byte[]{0x3, 0x1};
        // The result only tells whether the write was issued; its notification listener ignores
        // any reply.
        return getBleGateway().writeDataWithCallback(cmd, new EmptyCharacteristicListener(this));

    }

    @Override
    protected void flashFirmware(String filePath) {
        if (!findOtaDevice()) {
            if (listener != null) {
                // Reported directly to the listener on the upgrade thread rather than through the
                // executor used by the base class events.
                listener.onDeviceError(65281);
            }
            return;
        }
        Logger.i(TAG, "updataFirmware firmwareFileParentPath:" + filePath);
        startDfu(targetDevice, filePath);
    }


    private void startDfu(@G BluetoothDevice device, @G String firmwareFile) {
        // The service runs in the background rather than as a foreground service, and the file
        // path is passed as a DFU zip package.
        DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress())
                .setDeviceName(device.getName())
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                .setForeground(false)
                .setZip(firmwareFile);
        starter.start(context, DfuService.class);
    }
}
