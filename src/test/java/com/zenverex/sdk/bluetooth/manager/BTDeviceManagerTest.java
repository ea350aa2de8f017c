/*
 * Reports the same BLE device connecting twice after an input device gave its name. The current
 * device should still show the name the input device gave.
 */
package com.zenverex.sdk.bluetooth.manager;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.InputDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The connected device as the input devices and the BLE link report it.
 */
@RunWith(RobolectricTestRunner.class)
public class BTDeviceManagerTest {

    @Test
    public void aBleGamepadReportedAgainKeepsTheNameItsInputDeviceGave() {
        // The manager keeps its state in static members, so it is reset before the test sets
        // anything up.
        BTDeviceManager.resetDevice();
        BTDeviceManager.updateFromInputDevice(new InputDevice.Builder().setId(1).setName("Gamesir-G3s").build());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");

        BTDeviceManager.updateConnection(device, BTDeviceManager.ConnectType.BLE);
        // The repeated report must not replace the name taken from the input device.
        BTDeviceManager.updateConnection(device, BTDeviceManager.ConnectType.BLE);

        assertEquals("Gamesir-G3s", BTDeviceManager.getCurrentDevice().getDisplayName());
    }
}
