/*
 * Robolectric tests that bind FoundDeviceService with its scan-result action and push Bundles into
 * the returned IFoundDevice binder. Each listener callback is recorded as a short string. A
 * bundle's integer type picks the event: 1 is a BLE device carrying its device, config_json and
 * timestamp, and 4 and 5 are connection events. Each test drains the main looper before comparing
 * the recorded strings, so any callbacks posted there have run.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.IFoundDevice;
import com.vivo.connect.DeviceIdHolder;
import com.vivo.connect.DeviceIdInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scan service delivers found devices and connection events through the bound stub. */
@RunWith(RobolectricTestRunner.class)
public class FoundDeviceServiceTest {

    /**
     * The list is fresh for every test, because JUnit builds a new instance for each test method.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The listener is set on FoundDeviceApi before the service is created. setupService then
     * builds the service, and its onBind result is cast to the AIDL interface the tests call. Each
     * callback records its kind and the device address, SSID or id.
     */
    private IFoundDevice bind() {
        FoundDeviceApi.create(RuntimeEnvironment.getApplication()).setResultListener(new FoundDeviceApi.ScanResultListener() {
            @Override
            public void onFoundBleDevice(BluetoothDevice device, ScanResult result, String extraInfo) {
                events.add("found " + device.getAddress() + " " + extraInfo);
            }

            @Override
            public void onBleDeviceUpdate(BluetoothDevice device, ScanResult result, String extraInfo) {
                events.add("update " + device.getAddress());
            }

            @Override
            public void onFoundWifiDevice(android.net.wifi.ScanResult result, String extraInfo) {
                events.add("wifi " + result.SSID);
            }

            @Override
            public void onConnectionInitiated(String deviceId, DeviceIdInfo info) {
                events.add("initiated " + deviceId);
            }

            @Override
            public void onConnectionResult(String deviceId, DeviceIdHolder result) {
                events.add("result " + deviceId);
            }
        });
        Intent intent = new Intent("com.vivo.find.device.sdk.SCAN_RESULT_SERVICE");
        return (IFoundDevice) Robolectric.setupService(FoundDeviceService.class).onBind(intent);
    }

    private static Bundle ble(BluetoothDevice device, long timestamp) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putParcelable("device", device);
        bundle.putString("config_json", "{\"vid\":1}");
        // The timestamp marks the scan round, so bundles that carry the same timestamp belong to
        // one round.
        bundle.putLong("timestamp", timestamp);
        return bundle;
    }

    @Test
    public void aBleDeviceIsFoundOncePerScanRoundAndUpdatedAfterwards() throws Exception {
        IFoundDevice service = bind();
        BluetoothDevice pad = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");

        // Trace: timestamp 100 seen first gives found with the config_json as extraInfo; 100 again
        // gives update; 200 starts a new round and gives found once more.
        service.onDevice(ble(pad, 100));
        service.onDevice(ble(pad, 100));
        service.onDevice(ble(pad, 200));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("found AA:BB:CC:DD:EE:FF {\"vid\":1}", "update AA:BB:CC:DD:EE:FF",
                "found AA:BB:CC:DD:EE:FF {\"vid\":1}"), events);
    }

    @Test
    public void connectionEventsNameTheDeviceFromTheirJson() throws Exception {
        IFoundDevice service = bind();
        // Type 4 maps to onConnectionInitiated and type 5 to onConnectionResult. Each takes the
        // device id from config_json's device_id, here pad-4 and pad-5.
        for (int type : new int[]{4, 5}) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("config_json", "{\"device_id\":\"pad-" + type + "\"}");
            service.onDevice(bundle);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("initiated pad-4", "result pad-5"), events);
    }
}
