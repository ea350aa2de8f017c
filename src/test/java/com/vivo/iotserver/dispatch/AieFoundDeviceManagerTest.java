/*
 * Checks the path from an outside scan engine to the quick-bond prompt. The test installs a
 * package under the engine's package name with version code 2 and a service that answers the
 * trigger-scan action, then runs application start-up again so the host finds it. Next it binds
 * the found-device service the way the engine would and reports one BLE gamepad through it. After
 * the main looper has run, the quick-bond activity must have been started, and the UI controller
 * must hold a pending request named after the custom_data name in the reported JSON.
 */
package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.current;
import static com.vivo.iotserver.HostSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.aiengine.find.device.sdk.IFoundDevice;
import com.vivo.aiengine.find.device.sdk.impl.FindDeviceConstants;
import com.vivo.aiengine.find.device.sdk.impl.FoundDeviceService;
import com.vivo.iotserver.IotServerApplication;
import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.ui.QuickBondActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AieFoundDeviceManagerTest {

    @After
    public void tearDown() {
        // GamepadCenter is reached through getInstance, so its quick-bond manager outlives the
        // test; resetting the UI controller and stopping all bond work leaves the next test with
        // no pending request.
        GamepadCenter.getInstance().getQuickBondManager().getUiController().reset();
        GamepadCenter.getInstance().getQuickBondManager().stopAll();
    }

    @Test
    public void aGamepadTheAiEngineFindsIsOfferedForQuickBond() throws Exception {
        // the AI engine, version 2, serving its scan service
        ShadowPackageManager pm = shadowOf(current().getPackageManager());
        PackageInfo engine = new PackageInfo();
        engine.packageName = FindDeviceConstants.AIE_PACKAGE;
        engine.versionCode = 2;
        pm.installPackage(engine);
        ComponentName scanService = new ComponentName(FindDeviceConstants.AIE_PACKAGE, "com.vivo.aiengine.ScanService");
        pm.addServiceIfNotPresent(scanService);
        pm.addIntentFilterForService(scanService, new IntentFilter(FindDeviceConstants.SERVICE_ACTION_TRIGGER_SCAN));
        // Start-up runs again only after the engine package and its service are registered, so
        // whatever it does with the engine sees them present.
        IotServerApplication.getInstance().onCreate();
        shadowOf(current()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Start-up may have touched the controller or started an activity; clearing both here
        // means the assertions below see only what the gamepad report caused.
        GamepadCenter.getInstance().getQuickBondManager().getUiController().reset();
        nextStartedActivity();

        // the engine binds the result service and reports a gamepad
        Intent intent = new Intent(FindDeviceConstants.SERVICE_ACTION_SCAN_RESULT);
        // The service is created in-process, so the binder that onBind returns is the stub itself
        // and can be cast to IFoundDevice with no IPC.
        IFoundDevice results = (IFoundDevice) Robolectric.buildService(FoundDeviceService.class, intent).create().get().onBind(intent);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:06");
        Bundle found = new Bundle();
        found.putInt(FindDeviceConstants.K_TYPE, FindDeviceConstants.TYPE_BLE);
        found.putParcelable(FindDeviceConstants.K_BLE_DEVICE, device);
        // Only the name inside custom_data is given, and that is the value the pending request
        // must carry at the end.
        found.putString(FindDeviceConstants.K_BLE_CONFIG_JSON, "{\"custom_data\":{\"name\":\"Pad 6\"}}");
        // A fresh timestamp on the nanoTime clock, the same clock QuickBondManagerTest passes to
        // onDeviceFound.
        found.putLong(FindDeviceConstants.K_BLE_TIMESTAMP, System.nanoTime());
        results.onDevice(found);
        // Runs whatever onDevice posted to the main thread, so the activity start exists before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(QuickBondActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("Pad 6", GamepadCenter.getInstance().getQuickBondManager().getUiController().getPendingRequest().name);
    }
}
