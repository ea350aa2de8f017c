/*
 * Binds the gamepad service under Robolectric and drives it through its switch interface. Turning
 * a gamepad off should answer success and leave the gamepad running without its plugin. That state
 * should last only while the calling client stays bound.
 */
package com.vivo.iotserver.gamepad;

import static com.vivo.iotserver.HostSupport.gamepad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.vivo.iot.iotservice.IGamepadSwitch;
import com.vivo.iot.iotservice.IResultCallback;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.service.IotGamepadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GamepadSwitchStubTest {

    @Test
    public void aSwitchedOffGamepadRunsWithoutPluginUntilTheCallerLeaves() throws Exception {
        Intent intent = new Intent(HostSupport.app(), IotGamepadService.class);
        ServiceController<IotGamepadService> controller = Robolectric.buildService(IotGamepadService.class, intent).create();
        // onBind is called directly, so the binder it returns is cast to the interface in the same
        // process.
        IGamepadSwitch service = (IGamepadSwitch) controller.get().onBind(intent);
        GamepadInfo pad = gamepad("pad-j10", "P10", "Pad 10", "AA:BB:CC:00:00:10");
        // A one-slot array lets the anonymous callback store its result. The assertion reads it
        // right after the call, so the test expects the callback to have run before
        // setGamepadEnabled returned.
        Bundle[] answer = new Bundle[1];

        service.setGamepadEnabled(false, pad, new IResultCallback.Stub() {
            @Override
            public void onResult(Bundle result) {
                answer[0] = result;
            }
        });

        assertEquals("success", answer[0].getString("result"));
        assertTrue(GamepadCenter.getInstance().isExtGamepadRun(pad));
        // Unbinding is how the caller leaves. After it, the gamepad must no longer be running
        // without its plugin.
        controller.get().onUnbind(intent);
        assertFalse(GamepadCenter.getInstance().isExtGamepadRun(pad));
    }
}
