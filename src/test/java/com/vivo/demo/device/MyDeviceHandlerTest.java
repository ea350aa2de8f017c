/*
 * Robolectric tests that drive the gamepad plug-in the way the host does. DeviceInstrumentationV1
 * creates GamepadPluginApplication and installs a Host that records every device-service call.
 * customInvoke sends a named action with a JSON argument, and the reply arrives as a Message on
 * listener. setUp and tearDown reset the shared state, the device_service registration and the
 * connected Bluetooth device, so tests don't see each other's pad or host. Where a test reaches
 * code that sends to a real pad, a LinkageError is caught and the assertions check what happened
 * before it.
 */
package com.vivo.demo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.WindowManager;

import com.vivo.device.plugin.sdk.Server;
import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;
import com.vivo.device.plugin.sdk.entity.PhoneInfo;
import com.vivo.iot.plugin.invoker.DeviceInstrumentationV1;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.ota.FirmwareServer;
import com.zenverex.sdk.util.SharedPrefsPaths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The gamepad plug-in's jobs, from its start through the host's calls to MyDeviceHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceHandlerTest {

    /**
     * This config file targets com.example.game on a 2400x1080 screen, with one plan of two
     * buttons, codes 5 and 7. anotherPadModelOnTheBoundGameGetsItsOwnConfig strips button 7 so the
     * two configs can be told apart by button count.
     */
    static final String CONFIG = "{\"phone\":{\"mGamePackageName\":\"com.example.game\"},"
            + "\"screen\":{\"width\":2400,\"height\":1080},\"xmlconfig\":\"\","
            + "\"plans\":[{\"name\":\"p\",\"enableFuzzyClick\":false,\"switchComboCode\":\"12\",\"btns\":["
            + "{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":60,\"m\":0},"
            + "{\"code\":\"7\",\"row_x\":400,\"row_y\":200,\"r\":-1,\"m\":0}]}]}";

    /** The host's side of "device_service": records each call it gets. */
    public static class Host {
        /**
         * The queue is static and thread-safe so calls made on other threads can be awaited with
         * poll; setUp clears it.
         */
        static final LinkedBlockingQueue<Bundle> calls = new LinkedBlockingQueue<>();

        public Object invoke(String service, String action, Bundle bundle, Handler.Callback callback) {
            // The action is written into the call's own bundle so a test can check it alongside
            // the call's arguments.
            bundle.putString("action", action);
            calls.add(bundle);
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceInstrumentationV1 invoker = new DeviceInstrumentationV1();
    private final List<Message> replies = new ArrayList<>();
    /**
     * Message.obtain copies each message, because the original may be recycled once the callback
     * returns.
     */
    private final Handler.Callback listener = msg -> replies.add(Message.obtain(msg));
    private GamepadPluginApplication plugin;
    private MyDeviceHandler handler;

    /** Drops the process-wide "device_service", so each test registers its own host as a new plug-in process does. */
    @SuppressWarnings("unchecked")
    private static void clearDeviceService() throws Exception {
        // This depends on Server keeping its services in a private field named mCache. If that
        // field changes, every test here fails in setUp with NoSuchFieldException.
        Field cache = Server.class.getDeclaredField("mCache");
        cache.setAccessible(true);
        ((Map<String, Object>) cache.get(Server.get())).remove("device_service");
    }

    @Before
    public void setUp() throws Exception {
        // The permission is granted before the plug-in starts, so any Bluetooth permission check
        // it makes passes.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        plugin = new GamepadPluginApplication();
        invoker.createInstance(app, plugin, listener, "{}");
        // The order matters. The cached service is dropped before initIotServices, so the Host
        // registered here is the one the plug-in calls.
        clearDeviceService();
        invoker.initIotServices(new Host());
        // MyDeviceHandler sits at index 1 of the plug-in's handler list, and the cast fails if
        // that order changes.
        handler = (MyDeviceHandler) plugin.getDeviceHandlers().get(1);
        // Clearing after start-up leaves only the calls and replies made by the test itself.
        Host.calls.clear();
        replies.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Forgets the connected pad so the next test starts without one.
        BTDeviceManager.resetDevice();
        clearDeviceService();
    }

    private String data(String name, String extra) {
        // extra is spliced in before the closing brace, so it must start with a comma, e.g.
        // ,"fileAbsPath":"/data/files/game.json", or be empty.
        return "{\"deviceType\":\"1\",\"SdkBluetoothConnectData\":{\"address\":\"AA:BB:CC:DD:EE:01\",\"name\":\""
                + name + "\"},\"phoneInfo\":{\"gamePkg\":\"com.example.game\",\"physicalWidthPx\":2400,"
                + "\"physicalHeightPx\":1080,\"gameForeground\":false}" + extra + "}";
    }

    private String replyOf(String action, String data) throws Exception {
        replies.clear();
        invoker.customInvoke(plugin, "{}", action, data, listener);
        // Each action must answer exactly once with what 1. The message's obj carries the reply
        // JSON as a string.
        assertEquals(1, replies.size());
        assertEquals(1, replies.get(0).what);
        return (String) replies.get(0).obj;
    }

    private static BluetoothConnectData pad(String name) {
        BluetoothConnectData data = new BluetoothConnectData();
        data.setAddress("AA:BB:CC:DD:EE:01");
        data.setName(name);
        return data;
    }

    /**
     * Fails the test on any callback, so a test that passes it shows the plug-in never called
     * back.
     */
    private static final IOperationCallback NO_CALLBACK = new IOperationCallback() {
        @Override
        public void onError(int errorCode, String msg) {
            fail("onError " + msg);
        }

        @Override
        public void onSuccess(int operation, Bundle bundle) {
            fail("onSuccess");
        }

        @Override
        public void onTimeout(int timeout, String msg) {
            fail("onTimeout");
        }
    };

    @Test
    public void supportTpModeAndAppPackagesAnswerThroughTheHostCallback() throws Exception {
        // Both GP2031 pad names answer "true" and the G6 answers "false". The flag is a JSON
        // string, not a boolean.
        assertEquals("true", new JSONObject(replyOf("isSupportTPMode", data("Gamesir-vivo_GP2031", ""))).getString("supportTpMode"));
        assertEquals("true", new JSONObject(replyOf("isSupportTPMode", data("IQOO_IGP2031", ""))).getString("supportTpMode"));
        assertEquals("false", new JSONObject(replyOf("isSupportTPMode", data("Gamesir-G6", ""))).getString("supportTpMode"));
        // The package list comes back as one single-quoted string, not as a JSON array.
        assertEquals("['com.zenverex.virtualtouchutil']", new JSONObject(replyOf("getAppPackages", data("x", ""))).getString("pkgs"));
    }

    @Test
    public void applyConfigFileParsesCachesAndAcknowledgesTheConfig() throws Exception {
        File config = new File(app.getFilesDir(), "game.json");
        Files.write(config.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));

        // Trace: the file is read and parsed into JSONConfigUtil's current plan with 2 buttons,
        // cached under a name built from the game package, and acknowledged with an empty JSON
        // object. The GP2031 pad name sets the config name vivo_GP2031.
        String reply = replyOf("applyConfigFile", data("Gamesir-vivo_GP2031", ",\"fileAbsPath\":\"" + config + "\""));

        assertEquals("{}", reply);
        File cached = SharedPrefsPaths.getSpJsonFile(app, false);
        // The cache file name starts with sp_key_ followed by phoneInfo's game package, which
        // gives each game its own cache.
        assertTrue(cached.getPath(), cached.getName().startsWith("sp_key_com.example.game_"));
        assertTrue(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8).contains("\"row_x\":300"));
        assertEquals(2, JSONConfigUtil.getInstance().getCurrentPlan().getBtns().size());
        assertEquals("vivo_GP2031", com.zenverex.sdk.util.ButtonConfigManager.getConfigName());
    }

    @Test
    public void anotherPadModelOnTheBoundGameGetsItsOwnConfig() throws Exception {
        String[] pads = {"Gamesir-G6", "Gamesir-vivo_GP2031"};
        // Two pads at different addresses are connected over BLE in turn, and both apply configs
        // for the same game, com.example.other. The G6 gets the two-button config and the GP2031
        // gets the one-button config.
        for (int i = 0; i < pads.length; i++) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:0" + (i + 2));
            shadowOf(device).setName(pads[i]);
            BTDeviceManager.updateConnection(device, BTDeviceManager.ConnectType.BLE);
            File config = new File(app.getFilesDir(), "pad" + i + ".json");
            Files.write(config.toPath(), (i == 0 ? CONFIG : CONFIG.replace(",{\"code\":\"7\",\"row_x\":400,\"row_y\":200,\"r\":-1,\"m\":0}", ""))
                    .getBytes(StandardCharsets.UTF_8));
            invoker.customInvoke(plugin, "{}", "applyConfigFile", data(pads[i], ",\"fileAbsPath\":\"" + config + "\"")
                    .replace("com.example.game", "com.example.other"), listener);
        }
        // The later pad's config wins: its name and its single button replace those of the first
        // pad.
        assertEquals("vivo_GP2031", com.zenverex.sdk.util.ButtonConfigManager.getConfigName());
        assertEquals(1, JSONConfigUtil.getInstance().getCurrentPlan().getBtns().size());
    }

    @Test
    public void applyConfigFileAcknowledgesATruncatedConfigFile() throws Exception {
        File config = new File(app.getFilesDir(), "game.json");
        // Sixty characters cut the JSON off mid-object, so parsing fails, yet the plug-in must
        // still acknowledge with {} rather than stay silent.
        Files.write(config.toPath(), CONFIG.substring(0, 60).getBytes(StandardCharsets.UTF_8));

        invoker.customInvoke(plugin, "{}", "applyConfigFile", data("Gamesir-vivo_GP2031", ",\"fileAbsPath\":\"" + config + "\""), listener);

        assertEquals(1, replies.get(0).what);
        assertEquals("{}", replies.get(0).obj);
    }

    @Test
    public void firmwareCheckAsksTheServerAndReportsANewerFirmwareToTheHost() throws Exception {
        // The check queries this FirmwareServer, which is stopped in finally so it never outlives
        // the test.
        FirmwareServer server = new FirmwareServer().start();
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
            shadowOf(device).setName("Gamesir-vivo_GP2031");
            BTDeviceManager.updateConnection(device, BTDeviceManager.ConnectType.BLE);
            // 1.0.5 is the pad's current firmware, and it is what the host is expected to be told.
            BTDeviceManager.setFirmware("1.0.5");

            // run is called directly on the test thread, but the notify may arrive from another
            // thread, hence the ten-second poll. poll returns null on timeout, and the next line
            // then throws and fails the test.
            new FirmwareCheckTask(new ConnectCallback(handler, NO_CALLBACK)).run();

            Bundle call = Host.calls.poll(10, TimeUnit.SECONDS);
            assertEquals("notify_event", call.getString("action"));
            assertEquals(3, call.getInt("eventId"));
            assertEquals("AA:BB:CC:DD:EE:01", call.getString("keyDeviceMac"));
            assertEquals("1.0.5", call.getString("firmwareVersion"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void firmwareIsUpdatedOnlyForKnownModelsWithAnOlderVersion() {
        // The cases are: an older version on a known model needs an update; " 1.05" with a leading
        // space on the iGP2031 name counts as older too; an equal version does not; the G3s does
        // not even with an older version; and an empty current version does not.
        assertTrue(handler.isNeedUpdataFirmware("1.0.5", "1.2.0", "Gamesir-vivo_GP2031"));
        assertTrue(handler.isNeedUpdataFirmware(" 1.05", "1.2.0", "iQOO_iGP2031"));
        assertFalse(handler.isNeedUpdataFirmware("1.2.0", "1.2.0", "Gamesir-vivo_GP2031"));
        assertFalse(handler.isNeedUpdataFirmware("1.0.5", "1.2.0", "Gamesir-G3s"));
        assertFalse(handler.isNeedUpdataFirmware("", "1.2.0", "Gamesir-G6"));
    }

    @Test
    public void rotationRemembersTheLandscapeSideAndSendsItOnlyToABlePad() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Rotation 90 is recorded in oldROTATION as 0 and rotation 270 as 1, while rotation 0
        // leaves it at 0 here.
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        new RotationListener(handler, app, 3).onOrientationChanged(90);
        assertEquals(0, handler.oldROTATION);
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        handler.getRotationAndSend();
        assertEquals(0, handler.oldROTATION);
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // None of the three calls above send anything: no pad is connected over BLE, and they
        // return without the LinkageError seen below.
        handler.getRotationAndSend();
        assertEquals(1, handler.oldROTATION);

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        // With a BLE pad connected, the send is attempted and throws LinkageError here.
        // oldROTATION still moves from 1 to 0, which shows it is updated before the send.
        BTDeviceManager.updateConnection(device, BTDeviceManager.ConnectType.BLE);
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        try {
            handler.getRotationAndSend();
        } catch (LinkageError sendingStopsAtTheEmptyGattUuids) {
        }
        assertEquals(0, handler.oldROTATION);
    }

    @Test
    public void aRepeatedTouchRequestWithinThreeSecondsIsDropped() {
        // The first request reaches the pad-sending code and throws, and the repeat below falls
        // inside the three seconds that follow it.
        PhoneInfo info = new PhoneInfo();
        try {
            handler.enableTouchEvent(pad("Gamesir-vivo_GP2031"), info, true, NO_CALLBACK);
        } catch (LinkageError touchStopsAtTheEmptyGattUuids) {
        }
        // dropped before the gamepad is asked: nothing is sent and the callback is not called
        handler.enableTouchEvent(pad("Gamesir-vivo_GP2031"), info, true, NO_CALLBACK);
    }
}
