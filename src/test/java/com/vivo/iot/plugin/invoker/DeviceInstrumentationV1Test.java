/*
 * Drives DeviceInstrumentationV1 with a plugin application object and reads each reply message it
 * sends to the listener. Each call overwrites the last answer, so every assertion checks only the
 * reply to the call just before it.
 */
package com.vivo.iot.plugin.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;

import com.vivo.demo.device.GamepadPluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plugin-side bridge answers requests it can't dispatch with errors, and drops dotted actions. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInstrumentationV1Test {

    private String answer;
    private final Handler.Callback listener = msg -> {
        // Flattens a reply to "what arg1 obj", so "1 0 success" means what 1, arg1 0 and the text
        // success.
        answer = msg.what + " " + msg.arg1 + " " + msg.obj;
        return true;
    };

    @Test
    public void requestsWithoutAHandlerOrDeviceAreAnsweredWithErrors() {
        DeviceInstrumentationV1 bridge = new DeviceInstrumentationV1();
        GamepadPluginApplication app = new GamepadPluginApplication();
        bridge.createInstance(RuntimeEnvironment.getApplication(), app, listener, "{\"vendorID\":\"gamesir\"}");
        assertEquals("1 0 success", answer);

        // The three isSupportTPMode calls differ only in their params: deviceType 2, deviceType 1,
        // and no deviceType at all. Each is expected to get its own error text with arg1 -1.
        bridge.customInvoke(app, "{}", "isSupportTPMode", "{\"deviceType\":2}", listener);
        assertEquals("2 -1 error not found deviceHandler", answer);

        bridge.customInvoke(app, "{}", "isSupportTPMode", "{\"deviceType\":1}", listener);
        assertEquals("2 -1 json parse fail", answer);

        bridge.customInvoke(app, "{}", "isSupportTPMode", "{}", listener);
        assertEquals("2 -1 json error:No value for deviceType", answer);

        // Cleared first, so a null afterwards proves the dotted action got no reply at all.
        answer = null;
        bridge.customInvoke(app, "{}", "iot.video.setView", "{\"deviceType\":1}", listener);
        assertNull(answer);
    }
}
