/*
 * Robolectric tests of ScanTriggerImpl against an IScanTrigger.Stub that records each call as a
 * string; its request method also completes the callback with K_RESULT_BOOL true. installEngine
 * registers an engine package whose service answers the trigger-scan action, and makes binding
 * that intent return the stub. Binding and the calls that follow happen asynchronously, so tests
 * read results through PluginPathTest.await with a supplier that stays null until something
 * arrives.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.aiengine.find.device.sdk.IScanTrigger;
import com.vivo.aiengine.find.device.sdk.MessageCallback;
import com.vivo.aiengine.find.device.sdk.model.BleScanConfig;
import com.vivo.iot.sdk.core.PluginPathTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scans and scan configurations are asked of the engine's trigger service. */
@RunWith(RobolectricTestRunner.class)
public class ScanTriggerImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    /** Stand-in for the scan engine's trigger service: records calls, accepts every config. */
    private final IScanTrigger.Stub engine = new IScanTrigger.Stub() {
        @Override
        public void triggerScan(String pkg, int type, long timeout, MessageCallback callback) {
            calls.add("scan " + pkg + " " + type + " " + timeout);
        }

        @Override
        public void request(String pkg, String action, Bundle data, MessageCallback callback) throws RemoteException {
            // The action and the config JSON from k_ble_config_change are recorded with one space
            // between them, so a test can strip the action prefix and parse the rest.
            calls.add(action + " " + data.getString("k_ble_config_change"));
            Bundle result = new Bundle();
            result.putBoolean("K_RESULT_BOOL", true);
            callback.onComplete(result);
        }

        @Override
        public void quitScan(String pkg, MessageCallback callback) {
            calls.add("quit " + pkg);
        }
    };

    /**
     * The package, a service component with an intent filter for the trigger action, and a bind
     * mapping for that action restricted to the package must all be in place before a bind
     * resolves to engine.
     */
    private void installEngine() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.aiengine";
        info.versionCode = 2;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName name = new ComponentName(info.packageName, "com.vivo.aiengine.TriggerScanService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter(FindDeviceConstants.SERVICE_ACTION_TRIGGER_SCAN));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(FindDeviceConstants.SERVICE_ACTION_TRIGGER_SCAN).setPackage(info.packageName), name, engine);
    }

    @Test
    public void aBleScanIsTriggeredOnTheEngine() throws Exception {
        installEngine();

        new ScanTriggerImpl(app).triggerBleScan(5000);

        // The expected call carries package com.vivo.iotserver, type 1 for a BLE scan, and the
        // timeout of 5000 passed through unchanged.
        assertEquals("scan com.vivo.iotserver 1 5000", PluginPathTest.await(() -> calls.isEmpty() ? null : calls.get(0)));
    }

    @Test
    public void aBleConfigIsSentAndItsAnswerReturned() throws Exception {
        installEngine();
        BleScanConfig config = new BleScanConfig();
        config.manufacturerId = "0x0554";
        // The bytes 1 and 0xfe are expected on the wire as lowercase hex "01fe", two digits per
        // byte.
        config.manufacturerDataArg = new byte[]{1, (byte) 0xfe};
        config.minRssi = -70;
        Boolean[] answer = new Boolean[1];

        new ScanTriggerImpl(app).addBleScanConfig(List.of(config), success -> answer[0] = success);

        assertEquals(true, PluginPathTest.await(() -> answer[0]));
        // The recorded string is ACTION_REGISTER_BLE_TRIGGER, a space, then the JSON. The config
        // sent is the first entry of the JSON's ble_scan_config array.
        JSONObject sent = new JSONObject(calls.get(0).substring("ACTION_REGISTER_BLE_TRIGGER ".length()))
                .getJSONArray("ble_scan_config").getJSONObject(0);
        assertEquals("0x0554", sent.getString("manufacturerID"));
        assertEquals("01fe", sent.getString("manufacturerDataArg"));
        assertEquals(-70, sent.getInt("min_rssi"));
        // Fields left unset, such as priority, are not sent at all.
        assertEquals(false, sent.has("priority"));
    }

    @Test
    public void aConfigWithNeitherUuidNorManufacturerIsRefusedOnceAndNotSent() throws Exception {
        installEngine();
        List<Boolean> refused = new ArrayList<>();
        Boolean[] answer = new Boolean[1];
        BleScanConfig valid = new BleScanConfig();
        valid.uuid = "0000fee7-0000-1000-8000-00805f9b34fb";
        ScanTriggerImpl trigger = new ScanTriggerImpl(app);

        // A default config has neither a uuid nor a manufacturer id, so it is refused with false
        // and never reaches the engine. The config with a uuid is the only call recorded.
        trigger.addBleScanConfig(List.of(new BleScanConfig()), refused::add);
        trigger.addBleScanConfig(List.of(valid), success -> answer[0] = success);

        // Waiting for the valid config's answer first makes sure both requests have been handled
        // before the refusals and calls are counted.
        assertEquals(true, PluginPathTest.await(() -> answer[0]));
        assertEquals(List.of(false), refused);
        assertEquals(1, calls.size());
    }

    @Test
    public void withoutAnEngineAConfigIsRefusedAtOnce() {
        Boolean[] answer = new Boolean[1];

        // With no engine installed the refusal arrives synchronously, which is why answer is
        // checked without waiting.
        new ScanTriggerImpl(app).removeBleScanConfig(success -> answer[0] = success);

        assertEquals(false, answer[0]);
    }
}
