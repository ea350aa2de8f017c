/*
 * Calls the host's "device_service" functions the way a plug-in would, through HostBridge's bundle
 * invoker, and checks the Bluetooth adapter and device shadows afterwards. The bound tests send
 * ACTION_FOUND broadcasts by hand and idle the main looper so the host's receiver handles them
 * before the bond state is checked.
 */
package com.vivo.iotserver;

import static com.vivo.iotserver.HostSupport.app;
import static com.vivo.iotserver.HostSupport.current;
import static com.vivo.iotserver.HostSupport.daemon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.iot.sdk.core.iotfaces.PluginBundleInvoker;
import com.vivo.iotserver.dispatch.HostBridge;
import com.vivo.iotserver.gamepad.GamepadAppStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a plug-in asks of the host through its "device_service" calls. */
@RunWith(RobolectricTestRunner.class)
public class HostServiceManagerTest {
    private final PluginBundleInvoker host = new HostBridge().getBundleInvoker();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        // The connect and scan permissions the Bluetooth calls below may need are granted before
        // each test.
        shadowOf(current()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() {
        // Runs after every test, whether or not the test called daemon.
        GamepadAppStub.getInstance().unregisterDaemon(null);
    }

    /**
     * Pairs up the strings into bundle entries, for example call("bound", "name", "Pad 8") sends a
     * bundle holding name = "Pad 8". An odd count of strings fails when it reads past the end.
     */
    private Bundle call(String function, String... keysAndValues) throws Exception {
        Bundle value = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            value.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return host.invoke("device_service", function, value, null);
    }

    @Test
    public void pluginsTurnBluetoothOnAndOffAndReadItsState() throws Exception {
        daemon(null, null);
        // The adapter starts off, so the enable call has a visible effect.
        shadowOf(adapter).setEnabled(false);

        call("enable");
        assertTrue(call("is_enable").getBoolean("enable"));
        call("disable");
        assertFalse(call("is_enable").getBoolean("enable"));
        // An unknown function gets an answer with opt_code -4 instead of throwing.
        assertEquals(-4, call("no_such_function").getInt("opt_code"));
    }

    @Test
    public void aBoundCallFindsTheGamepadByNameAndBondsIt() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:00:00:08");
        shadowOf(device).setName("Pad 8");
        // The shadow lets createBond succeed on this device, so bonding depends only on the host
        // choosing it.
        shadowOf(device).setCreatedBond(true);

        call("bound", "name", "Pad 8");
        // A bound call is expected to start discovery; the found broadcast below stands in for the
        // scan result.
        assertTrue(adapter.isDiscovering());
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        // After bonding the matching device, the host must also have stopped discovery.
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void aBoundCallByMacPassesOverNamelessDevicesToTheGamepad() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice nameless = adapter.getRemoteDevice("AA:BB:CC:00:00:05");
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:00:00:06");
        shadowOf(nameless).setCreatedBond(true);
        shadowOf(device).setCreatedBond(true);

        call("bound", "mac", "AA:BB:CC:00:00:06");
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nameless));
        shadowOf(Looper.getMainLooper()).idle();
        // createBond would succeed on the nameless device too, so BOND_NONE shows the host passed
        // over it.
        assertEquals(BluetoothDevice.BOND_NONE, nameless.getBondState());
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
    }

    @Test
    public void anUnboundCallRemovesTheBond() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:00:00:07");
        shadowOf(device).setCreatedBond(true);
        // The device starts bonded, so BOND_NONE afterwards shows the unbound call removed the
        // bond.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);

        call("unbound", "mac", "AA:BB:CC:00:00:07");

        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
    }
}
