/*
 * Adds three input devices to the shadow InputManager: one whose name is on a blacklist stored in
 * the config preferences, a generic USB joystick, and the named gamepad. Detection must skip the
 * first two and mark the state connected with the third's name.
 */
package com.zenverex.sdk.bluetooth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Finding the connected gamepad among the input devices.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesirDeviceHelperTest {

    @Test
    public void theGamepadIsFoundPastABlacklistedDeviceAndAnUnknownJoystick() {
        Application app = RuntimeEnvironment.getApplication();
        // The blacklist is a JSON array of objects keyed by driveName. Its one entry matches the
        // first device's name.
        app.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putString("gamesirblackList", "[{\"driveName\":\"Blocked Pad\"}]").commit();
        InputManager inputManager = app.getSystemService(InputManager.class);
        shadowOf(inputManager).addInputDevice(new InputDevice.Builder().setId(1).setName("Blocked Pad").build());
        // A joystick source with an X axis range gives this device the shape of a game controller,
        // yet detection must pass it by.
        shadowOf(inputManager).addInputDevice(new InputDevice.Builder().setId(2).setName("USB Gamepad")
                .setProductId(0x4).setVendorId(0x5).setSources(InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build());
        shadowOf(inputManager).addInputDevice(new InputDevice.Builder().setId(3).setName("Gamesir-G3s").build());

        GamesirDeviceHelper.detectConnectedGamepad(app);

        // Detection writes its outcome into static fields of HandleStateInfoUtil. Here address
        // ends up holding the device's name.
        assertTrue(HandleStateInfoUtil.connected);
        assertEquals("Gamesir-G3s", HandleStateInfoUtil.address);
    }
}
