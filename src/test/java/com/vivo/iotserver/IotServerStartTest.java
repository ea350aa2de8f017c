/*
 * Runs the gamepad session the start command prints, with the host restarted through startHost,
 * and checks each step's result. Steps are looked up by name in the map session returns and mostly
 * matched by prefix, since the text after a throw depends on the stack.
 */
package com.vivo.iotserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vivo.device.plugin.sdk.Server;
import com.vivo.iot.iotservice.IGamepadAppService;
import com.vivo.iotserver.gamepad.GamepadAppStub;
import com.vivo.iotserver.service.IotService;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import example.daemon.GameDaemon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The start command's gamepad session: the host's built-in plug-in answers from MyDeviceHandler. */
@RunWith(RobolectricTestRunner.class)
public class IotServerStartTest {
    /**
     * Gives each test its own data folder and server, and withdraws consent afterwards.
     */
    @Rule
    public HostSupport.DeviceApi deviceApi = new HostSupport.DeviceApi();

    @After
    public void tearDown() {
        // Runs after the test whatever its outcome; the daemon registration lives in the
        // GamepadAppStub singleton and would otherwise stay for later tests in the run.
        GamepadAppStub.getInstance().unregisterDaemon(null);
    }

    @Test
    public void aGamepadSessionReachesMyDeviceHandlerThroughTheBuiltInPlugin() throws Exception {
        // a new slot process has no device_service yet
        ((Map<?, ?>) ReflectionHelpers.getField(Server.get(), "mCache")).remove("device_service");
        // The host is started only after the entry is removed.
        HostSupport.startHost();
        Intent intent = new Intent(HostSupport.app(), IotService.class);
        // Built and bound directly, as the start command does; the cast relies on IotService's
        // binder implementing the interface.
        IGamepadAppService gamepadApp = (IGamepadAppService) Robolectric.buildService(IotService.class, intent).create().get().onBind(intent);
        GameDaemon daemon = new GameDaemon();
        gamepadApp.registerDaemon(daemon);

        Map<String, String> steps = IotServerStart.session(deviceApi, gamepadApp, daemon);

        // Exact text, so a change of the built-in plug-in's version or classes fails here first.
        assertEquals("com.vivo.deviceplugin 126 (3.5), start class com.vivo.demo.device.GamepadPluginApplication,"
                + " gamepad handler com.vivo.demo.device.MyDeviceHandler", steps.get("plug-in"));
        // connect, disconnect and the touch switch stop where the empty GattUuids are read
        assertTrue(steps.get("connect"), steps.get("connect").startsWith("the host's: connect() onError, code = -1, result = error ")
                && steps.get("connect").contains(", gamepad state 1; MyDeviceHandler.connect("));
        assertEquals("answer -1 {\"pkgs\":\"['com.zenverex.virtualtouchutil']\"}", steps.get("getAppPackages"));
        assertEquals("answer -1 {\"supportTpMode\":\"true\"}", steps.get("isSupportTPMode"));
        assertTrue(steps.get("enableTouchEvent"), steps.get("enableTouchEvent").startsWith("error -1 error java.lang.NoClassDefFoundError: "));
        // The step reads "<path>, from the device-config server"; the text before the first comma
        // is the path.
        String path = steps.get("key map").substring(0, steps.get("key map").indexOf(','));
        // The downloaded file must hold the server's bytes unchanged.
        assertEquals(IotServerStart.KEY_MAP, new String(Files.readAllBytes(new File(path).toPath())));
        assertTrue(steps.get("applyConfigFile"), steps.get("applyConfigFile").startsWith("answer -1 {}; MyDeviceHandler.writeConfig("));
        assertTrue(steps.get("onGameStateChanged"), steps.get("onGameStateChanged").startsWith("answer -1 {}; host service: ")
                && steps.get("onGameStateChanged").contains("reconnect_device"));
        // Both UI steps answer 0; the text after it names the plug-in frame the UI work reached.
        assertTrue(steps.get("showUi 1"), steps.get("showUi 1").startsWith("answer 0 {}; on the UI thread UiMessageHandler.handleKeyTipMessage("));
        assertTrue(steps.get("showUi 2"), steps.get("showUi 2").startsWith("answer 0 {}; on the UI thread UiMessageHandler.handleSettingsMessage(")
                && steps.get("showUi 2").endsWith("windows added: none"));
        assertTrue(steps.get("disconnect"), steps.get("disconnect").startsWith("error -1 error java.lang.NoClassDefFoundError: "));
        // Exact text after the disconnect event and the 2 s release.
        assertEquals("gamepad gone: the host dropped its proxy, gamepad state 1004", steps.get("daemon"));
    }
}
