/*
 * Checks that a Bundle posted to the binder from AbsQuickBondService.onBind reaches onDeviceFound
 * on the main thread. The device and RSSI come from the parcelled ScanResult, and the config and
 * timestamp come from the bundle.
 */
package com.vivo.ble.quickbound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The BLE side posts found devices to the quick-bond binder, which hands them to the service. */
@RunWith(RobolectricTestRunner.class)
public class AbsQuickBondServiceTest {

    public static class BondService extends AbsQuickBondService {
        /**
         * The field is static because Robolectric builds the service instance, so the test reads
         * the result through the class.
         */
        static String found;

        @Override
        public void onDeviceFound(BluetoothDevice device, ScanResult scanResult, String config, long timestamp) {
            found = device.getAddress() + " " + scanResult.getRssi() + " " + config + " " + timestamp;
        }
    }

    @Test
    public void aPostedScanResultReachesTheServiceOnTheMainThread() throws Exception {
        IQuickBondHandler handler = (IQuickBondHandler) Robolectric.setupService(BondService.class).onBind(new Intent());
        BluetoothDevice pad = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        Bundle bundle = new Bundle();
        // Arguments are the device, no scan record, rssi -48 and timestampNanos 0. The expected 7
        // shows that the timestamp handed to onDeviceFound comes from the bundle, not from the
        // ScanResult.
        bundle.putParcelable("scan_result", new ScanResult(pad, null, -48, 0));
        bundle.putString("config_json", "{\"pid\":2}");
        bundle.putLong("timestamp", 7);

        handler.postBundle(bundle);
        // Delivery goes to the main thread, so the looper is drained before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("AA:BB:CC:DD:EE:01 -48 {\"pid\":2} 7", BondService.found);
    }
}
