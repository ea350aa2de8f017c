/*
 * Pad and PadHandler are the start class and device handler that pad_plugin.apk names. The host
 * instantiates them when it loads the package, so PadHandler records each call into the static
 * calls list and answers every call with success. connect serves the plug-in and a key map,
 * registers the daemon, and waits for the overlay call that ends the session's setup. The two
 * cases then check the order of handler calls, the applied file and the daemon events, and the
 * firmware-too-old prompt reached through HostBridge.
 */
package com.vivo.iotserver.gamepad;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static com.vivo.iotserver.HostSupport.daemon;
import static com.vivo.iotserver.HostSupport.game;
import static com.vivo.iotserver.HostSupport.gamepad;
import static com.vivo.iotserver.HostSupport.nextStartedActivity;
import static com.vivo.iotserver.HostSupport.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.vivo.device.plugin.sdk.PluginBaseApplication;
import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.vivo.device.plugin.sdk.abs.gamepad.IGamePadHandler;
import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;
import com.vivo.device.plugin.sdk.entity.ConnectData;
import com.vivo.device.plugin.sdk.entity.PhoneInfo;
import com.vivo.funtouch.sdk.widget.VivoMarkupView;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.R;
import com.vivo.iotserver.dispatch.HostBridge;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.daemon.GameDaemon;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A gamepad's session as far as its plug-in: the host downloads the vendor's plug-in package and
 * the game's key map from the device-config server, loads the package into the framework and
 * drives the plug-in's gamepad handler, a test one here that answers every call (the built-in
 * plug-in's MyDeviceHandler answers no connect while the GattUuids are empty: IotServerStartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadProxyTest {
    /** The plug-in's start class, named in pad_plugin.apk's assets/config.xml. */
    public static class Pad extends PluginBaseApplication {
        @Override
        public void onCreate(Context context) {
            super.onCreate(context);
            // The handler is registered under id 1 in the plug-in's own onCreate, after the base
            // class has set up.
            addDeviceHandler(1, new PadHandler());
        }

        @Override
        public void onLowMemory() {
        }
    }

    /**
     * Static, because the handler instance is created inside the loaded plug-in, out of the test's
     * reach. Copy-on-write, because the test reads the list while calls are added.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    public static class PadHandler implements IGamePadHandler {
        @Override
        public void isSupportTPMode(BluetoothConnectData device, PhoneInfo phoneInfo, IOperationCallback callback) {
            Bundle result = new Bundle();
            result.putBoolean("supportTpMode", true);
            // Reports overlay support, so the host goes on to open the overlay (showUi true 1).
            callback.onSuccess(0, result);
        }

        @Override
        public void connect(ConnectData device, PhoneInfo phoneInfo, IOperationCallback callback) {
            calls.add("connect " + ((BluetoothConnectData) device).getAddress());
            callback.onSuccess(0, null);
        }

        @Override
        public void disconnect(ConnectData device, PhoneInfo phoneInfo, IOperationCallback callback) {
            callback.onSuccess(0, null);
        }

        @Override
        public void enableTouchEvent(BluetoothConnectData device, PhoneInfo phoneInfo, boolean enable, IOperationCallback callback) {
            callback.onSuccess(0, null);
        }

        @Override
        public void applyConfigFile(BluetoothConnectData device, PhoneInfo phoneInfo, String file, IOperationCallback callback) {
            // Records the path the host hands over, so the test can read the key-map file behind
            // it.
            calls.add("applyConfigFile " + file);
            callback.onSuccess(0, null);
        }

        @Override
        public void getAppPackages(IOperationCallback callback) {
            Bundle result = new Bundle();
            // An empty JSON array: the plug-in claims no game packages.
            result.putString("keyPackageName", "[]");
            callback.onSuccess(0, result);
        }

        @Override
        public void showUi(BluetoothConnectData device, PhoneInfo phoneInfo, Context context, boolean show, int uiType, IOperationCallback callback) {
            // This entry is the one connect waits for; its fields are show, uiType and the game's
            // package.
            calls.add("showUi " + show + " " + uiType + " " + phoneInfo.gamePkg);
            callback.onSuccess(0, null);
        }

        @Override
        public void onGameStateChanged(BluetoothConnectData device, PhoneInfo phoneInfo, IOperationCallback callback) {
            callback.onSuccess(0, null);
        }
    }

    @Rule
    public HostSupport.DeviceApi server = new HostSupport.DeviceApi();

    @Before
    public void setUp() throws Exception {
        // calls is static, so entries from the previous test would otherwise shift the indexes
        // read below.
        calls.clear();
        startHost();
        consent(true);
    }

    @After
    public void tearDown() {
        GamepadAppStub.getInstance().unregisterDaemon(null);
    }

    /** The vendor's plug-in and a key map for the game on the server, and the daemon reporting both. */
    private GameDaemon connect(String vendor, GamepadInfo pad, GameApp game) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("pad_plugin.apk")) {
            // The _3 suffix gives the plug-in version, with com.vivo.demo.device as its SDK
            // package, under the same naming as in PluginLoadHelperTest.
            server.put("plugin/" + vendor + "/com.vivo.demo.device_3.apk", in.readAllBytes());
        }
        // The key map is served at version 2, under the pad's model and the game's package.
        server.put("config/" + vendor + "/" + pad.getModel() + "/" + game.getPackageName() + "_2.json",
                "{\"keys\":[]}".getBytes(StandardCharsets.UTF_8));
        GameDaemon daemon = daemon(game, pad);
        // The overlay call comes last in setup, so by then the connect and apply calls are already
        // in the list.
        await(() -> calls.contains("showUi true 1 " + game.getPackageName()));
        return daemon;
    }

    @Test
    public void aConnectedGamepadGetsItsGamesKeyMapAndTheOverlayFromThePlugin() throws Exception {
        GamepadInfo pad = gamepad("pad-j14", "P14", "Pad 14", "AA:BB:CC:00:00:14");
        GameApp game = game("com.example.game", 1);

        GameDaemon daemon = connect("pad-j14", pad, game);

        // The order matters: connect is first and applyConfigFile second.
        assertEquals("connect AA:BB:CC:00:00:14", calls.get(0));
        String applied = calls.get(1).substring("applyConfigFile ".length());
        assertEquals("{\"keys\":[]}", new String(Files.readAllBytes(new File(applied).toPath()), StandardCharsets.UTF_8));
        assertTrue(daemon.events.contains("openTp"));
        // The host reports state 2 once the plug-in session is up.
        assertEquals(2, GamepadAppStub.getInstance().query("getGamepadState", game, pad, null).getInt("state"));
    }

    @Test
    public void aFirmwareTooLowEventPromptsOnceAndLeadsToTheHomeAppsStorePage() throws Exception {
        GamepadInfo pad = gamepad("pad-j18", "P18", "Pad 18", "AA:BB:CC:00:00:18");
        GameDaemon daemon = connect("pad-j18", pad, game("com.example.game", 1));
        Bundle event = new Bundle();
        // Event id 3 with the pad's MAC and firmware version, sent the way the plug-in would
        // notify the host.
        event.putInt("eventId", 3);
        event.putString("keyDeviceMac", pad.getMac());
        event.putString("firmwareVersion", "1.0");

        new HostBridge().getBundleInvoker().invoke("device_service", "notify_event", event, null);

        // The title view is awaited because the prompt is shown asynchronously.
        TextView title = await(() -> ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv));
        assertEquals("Pad 18 firmware is out of date", title.getText().toString());
        // The daemon is told the prompt was shown, which is what keeps it from showing more than
        // once.
        assertTrue(daemon.events.contains("setHasShowFirmwareLow"));
        // OK without the home app installed: the install prompt, then its store page
        ((VivoMarkupView) ShadowDialog.getLatestDialog().findViewById(R.id.markup_view)).getLeftButton().performClick();
        ((VivoMarkupView) ShadowDialog.getLatestDialog().findViewById(R.id.markup_view)).getLeftButton().performClick();
        // The second tap opens the store page, whose link names the home app's package and this
        // host as referrer.
        assertEquals("market://details?id=com.vivo.vhome&th_name=com.vivo.iotserver", nextStartedActivity().getDataString());
    }
}
