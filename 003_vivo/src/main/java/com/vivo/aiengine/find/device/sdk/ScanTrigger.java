/*
 * Declares the scan requests a client can make, without implementing any of them: three timed
 * scans (BLE, Wi-Fi or both), quitScan, and add and remove calls for lists of BLE and Wi-Fi
 * configurations. Each add or remove takes a ResultCallback, and the remove calls take no list at
 * all.
 */
package com.vivo.aiengine.find.device.sdk;

import com.vivo.aiengine.find.device.sdk.model.BleScanConfig;
import com.vivo.aiengine.find.device.sdk.model.WifiScanConfig;
import com.vivo.aiengine.find.device.sdk.model.ResultCallback;

import java.util.List;

/**
 * Asks the scan service to scan now or to scan for the given BLE and Wi-Fi configurations.
 */
public abstract class ScanTrigger {
    public abstract void triggerBleScan(long timeout);

    public abstract void triggerWifiScan(long timeout);

    public abstract void triggerBleAndWifiScan(long timeout);

    public abstract void quitScan();

    public abstract void addBleScanConfig(List<BleScanConfig> configs, ResultCallback callback);

    public abstract void removeBleScanConfig(ResultCallback callback);

    public abstract void addWifiScanConfig(List<WifiScanConfig> configs, ResultCallback callback);

    public abstract void removeWifiScanConfig(ResultCallback callback);
}
