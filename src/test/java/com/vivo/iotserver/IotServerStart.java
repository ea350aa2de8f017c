/*
 * Starts the host in Robolectric as a command and prints what came up: plug-in records, rules,
 * network, framework and the services bound. main runs the one test through JUnitCore; start binds
 * the host's four services, registers a GameDaemon through IotService's binder, binds the slots
 * and hands over to session. session drives one gamepad session through the built-in plug-in,
 * capturing System.err into printed so that answer and thrown can report where the plug-in threw.
 * IotServerStartTest calls session too and asserts on the map it returns.
 */
package com.vivo.iotserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManager;

import com.vivo.aiengine.find.device.sdk.SdkInfo;
import com.vivo.device.plugin.sdk.PluginBaseApplication;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.iotservice.IGamepadAppService;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.entity.SdkBluetoothConnectData;
import com.vivo.iot.sdk.core.entity.SdkPhoneInfo;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.holders.PluginInvoker;
import com.vivo.iot.sdk.utils.AmHelper;
import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.dispatch.HostBridge;
import com.vivo.iotserver.dispatch.MapFileLoader;
import com.vivo.iotserver.dispatch.PluginSdkManager;
import com.vivo.iotserver.gamepad.GamepadAppStub;
import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.gamepad.GamepadPluginCaller;
import com.vivo.iotserver.dispatch.RulesFileManager;
import com.vivo.iotserver.service.IotGamepadService;
import com.vivo.iotserver.service.IotService;
import com.vivo.iotserver.service.IotVhomeService;
import com.vivo.iotserver.service.QuickBondService;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.NetworkUtils;
import com.vivo.iotserver.util.PluginConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import example.daemon.GameDaemon;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric creates IotServerApplication from the manifest and runs its onCreate;
 * this then binds the host's services as the daemon and the other apps would, and prints what
 * started. It then plays one gamepad session through the host's built-in plug-in, printing each
 * step's result; the plug-in framework's slot services are bound as Android binds them.
 */
@RunWith(RobolectricTestRunner.class)
public class IotServerStart {

    /**
     * Runs this class outside a test runner; each failure's trace goes to standard output.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(IotServerStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The host's worker threads run on, as in the app's process; the start ends here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Brings the device-config server up before start and down after it, including the consent
     * reset.
     */
    @Rule
    public HostSupport.DeviceApi deviceApi = new HostSupport.DeviceApi();

    @Test
    public void start() throws Exception {
        // The application Robolectric built from the manifest, whose onCreate has already run.
        IotServerApplication app = IotServerApplication.getInstance();
        // Lets the worker finish what onCreate posted before the records and rules are printed.
        waitForHeavyWorker();
        System.out.println("application  " + app.getClass().getName() + " in process " + AmHelper.getCurProcessName(app));
        System.out.println("plug-ins     records loaded from the provider; for vivo: " + PluginSdkManager.getInstance().findPlugin("vivo"));
        System.out.println("rules        " + RulesFileManager.getInstance().getRulesMap() + ", auth rule for vivo_GP2031: "
                + RulesFileManager.getInstance().findAuthInfo("vivo_GP2031"));
        System.out.println("network      monitored, active type " + NetworkUtils.getNetworkType());
        System.out.println("framework    PluginManager started with the host bridge: " + (PluginManager.getPluginExtendTool() instanceof HostBridge));
        // The version is read twice, once printed and once compared; above 1 is printed as
        // listening.
        System.out.println("found-device AI-engine scan service version " + SdkInfo.getScanServiceVersion(app)
                + (SdkInfo.getScanServiceVersion(app) > 1 ? ", listening" : ", absent: quick bond goes through QuickBondService"));

        // No game or gamepad yet; session fills them in before the first event.
        GameDaemon daemon = new GameDaemon();
        IGamepadAppService gamepadApp = null;
        // IotService comes first, so gamepadApp is set before the other services are bound; each
        // service is created fresh and onBind is called directly rather than through bindService.
        for (Class<? extends Service> service : List.of(IotService.class, IotGamepadService.class,
                IotVhomeService.class, QuickBondService.class)) {
            Intent intent = new Intent(PluginConfig.application, service);
            IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
            System.out.println("bound        " + service.getSimpleName() + " -> " + binder.getInterfaceDescriptor());
            if (service == IotService.class) {
                // The cast holds because IotService's binder implements IGamepadAppService in this
                // process.
                gamepadApp = (IGamepadAppService) binder;
                gamepadApp.registerDaemon(daemon);
                // Runs the registration's main-thread work before the check reads it.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("daemon       registered: " + (GamepadAppStub.getInstance().getDaemon() != null));
            }
        }
        // Slots are bound last, just before the session loads the plug-in into them.
        HostSupport.bindSlots(app);
        session(deviceApi, gamepadApp, daemon);
    }

    /**
     * Package of the game the daemon reports in front.
     */
    static final String GAME = "com.example.shooter";
    /** The game's key map on the device-config server: one plan with button A at (300, 200). */
    static final String KEY_MAP = "{\"screen\":{\"width\":2400,\"height\":1080},"
            + "\"plans\":[{\"name\":\"p\",\"btns\":[{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":60}]}]}";

    /**
     * One gamepad session: the game's key map on the device-config server, the user's consent,
     * and the daemon reporting the game in front and a vivo gamepad. The host loads its built-in
     * plug-in and asks it to connect; the other calls of a session are then made as GamepadProxy
     * makes them, in its order. Prints and returns each step's result. What the plug-in prints
     * when a call throws (DeviceInstrumentationV1 prints it and answers with an error) is kept and
     * named with the step.
     */
    static Map<String, String> session(HostSupport.DeviceApi deviceApi, IGamepadAppService gamepadApp, GameDaemon daemon) throws Exception {
        // Insertion order is kept, so the returned steps follow the session.
        Map<String, String> steps = new LinkedHashMap<>();
        // Puts the key map in the server's layout for this vendor, model and game; the
        // MapFileLoader step later gets it from there.
        deviceApi.put("config/vivo/GP2031/" + GAME + "_1.json", KEY_MAP.getBytes(StandardCharsets.UTF_8));
        HostSupport.consent(true);
        // Reports overlay permission as granted for the UI steps.
        ShadowSettings.setCanDrawOverlays(true);
        daemon.game = HostSupport.game(GAME, 1);
        daemon.gamepad = HostSupport.gamepad("vivo", "GP2031", "vivo_GP2031", "AA:BB:CC:00:20:31");
        // The plug-in's traces go to System.err, so it is swapped for printed (auto-flushing)
        // until the finally restores it; reset makes offsets count from this session.
        PrintStream err = System.err;
        printed.reset();
        System.setErr(new PrintStream(printed, true));
        try {
            // The connect event makes the host load the plug-in; its vendor holder appears once
            // loaded, which await waits for, 10 s at most.
            gamepadApp.onEvent("onGamepadConnect", daemon.game, daemon.gamepad, null);
            PluginInvoker loaded = HostSupport.await(() -> PluginHolder.getInstance().getVendorHolder("vivo"));
            // Both the vendor info and the plug-in info come from the gamepad the daemon reports.
            SdkVendorInfo vendor = GamepadCenter.getInstance().getSDKVendorInfo(daemon.gamepad);
            SdkPluginInfo info = PluginManager.getInstance().querySdkPluginInfo(vendor);
            // The handler printed is the one at index 1 of the loaded application's device
            // handlers.
            step(steps, "plug-in", info.getPkgName() + " " + info.getVersionCode() + " (" + info.getVersionName() + "), start class "
                    + info.getIotAppImplClass() + ", gamepad handler "
                    + ((PluginBaseApplication) loaded.getAppImpl()).getDeviceHandlers().get(1).getClass().getName());
            // Waits for the first proxy log starting "connect() on", the host's record of the
            // connect result, then reads the gamepad state, then waits for a plug-in throw
            // anywhere since the session began.
            step(steps, "connect", "the host's: " + HostSupport.await(() -> ShadowLog.getLogsForTag("IotServer-GamepadProxy-GP2031").stream()
                    .map(log -> log.msg).filter(msg -> msg.startsWith("connect() on")).findFirst().orElse(null)) + ", gamepad state "
                    + gamepadApp.query("getGamepadState", daemon.game, daemon.gamepad, null).getInt("state")
                    + "; " + HostSupport.await(() -> thrown(0)));

            // Built once and passed to every plug-in call below.
            SdkBluetoothConnectData pad = GamepadCenter.getInstance().getSDKConnectData(daemon.gamepad);
            SdkPhoneInfo phone = GamepadCenter.getInstance().getSDKPhoneInfo(daemon.game);
            step(steps, "getAppPackages", answer(callback -> GamepadPluginCaller.getAppPackages(vendor, pad, phone, callback)));
            step(steps, "isSupportTPMode", answer(callback -> GamepadPluginCaller.isSupportTpMode(vendor, pad, phone, callback)));
            step(steps, "enableTouchEvent", answer(callback -> GamepadPluginCaller.enableTouchEvent(vendor, pad, phone, true, callback)));
            // The loader reports to the listener; await waits until result is set, and the cast
            // fails if it holds the failure text.
            HostSupport.Loaded<ConfigInfo> map = new HostSupport.Loaded<>();
            MapFileLoader.getInstance().startLoadMapFile("vivo", "GP2031", GAME, map);
            String path = ((ConfigInfo) HostSupport.await(() -> map.result)).getPath();
            step(steps, "key map", path + ", from the device-config server");
            step(steps, "applyConfigFile", answer(callback -> GamepadPluginCaller.applyConfigFile(vendor, pad, phone, path, callback)));
            // All host-service logs so far are joined, not only those of this call.
            step(steps, "onGameStateChanged", answer(callback -> GamepadPluginCaller.onGameStateChanged(vendor, pad, phone, callback))
                    + "; host service: " + ShadowLog.getLogsForTag("IotServer-HostServiceManager").stream().map(log -> log.msg).collect(Collectors.joining(", ")));
            for (int type = 1; type <= 2; type++) {
                // A final copy, since the lambda cannot capture the loop variable.
                int uiType = type;
                step(steps, "showUi " + type, answer(callback -> GamepadPluginCaller.showUi(vendor, pad, phone, true, uiType, callback)) + "; " + ui());
            }
            step(steps, "disconnect", answer(callback -> GamepadPluginCaller.disconnect(vendor, pad, phone, callback)));

            // Then the daemon reports the gamepad gone.
            gamepadApp.onEvent("onGamepadDisconnect", daemon.game, daemon.gamepad, null);
            // the host waits 2 s for the connect it asked for, then lets the gamepad go
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Returns once the proxy is gone; the condition's TRUE counts as there.
            HostSupport.await(() -> GamepadCenter.getInstance().getGamepadProxy(daemon.gamepad) == null);
            step(steps, "daemon", "gamepad gone: the host dropped its proxy, gamepad state "
                    + gamepadApp.query("getGamepadState", daemon.game, daemon.gamepad, null).getInt("state"));
        } finally {
            // Restored even when a step throws.
            System.setErr(err);
        }
        return steps;
    }

    /** What the host's plug-in calls printed (System.err) during the session. */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private static void step(Map<String, String> steps, String name, String result) {
        // The name is padded to 18 columns so the results line up.
        System.out.println(String.format("%-18s %s", name, result));
        // A repeated name would replace the earlier result; the names used here are distinct.
        steps.put(name, result);
    }

    /** Makes one call to the plug-in and waits 2 s for its answer, and for what it printed if it threw. */
    private static String answer(Consumer<IVOptCallback> call) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a local.
        String[] answer = new String[1];
        // Only text printed after this offset belongs to this call.
        int from = printed.size();
        call.accept(new IVOptCallback.Stub() {
            @Override
            public void onSccuess(int code, String msg) {
                answer[0] = "answer " + code + " " + msg;
            }

            @Override
            public void onError(int code, String msg) {
                answer[0] = "error " + code + " " + msg;
            }

            @Override
            public void onTimeout(int code, String msg) {
                answer[0] = "timeout " + code + " " + msg;
            }
        });
        // Polls up to 200 times at 10 ms, about 2 s; an answer ends the wait early.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(10);
        }
        // A trace the plug-in prints may come after its answer, so it gets another 200 ms.
        Thread.sleep(200);
        String thrown = thrown(from);
        // Without any callback the text is "no answer"; a throw found is appended after "; ".
        return (answer[0] != null ? answer[0] : "no answer") + (thrown != null ? "; " + thrown : "");
    }

    /**
     * The last call to the plug-in that threw since the given point: the frame of the plug-in it
     * left and what it threw.
     */
    private static String thrown(int from) {
        // Each InvocationTargetException in the text starts one reported throw; piece 0 is the
        // text before the first and is never read.
        String[] calls = printed.toString().substring(from).split(InvocationTargetException.class.getName());
        // Goes from the last piece back, so the newest throw with a plug-in frame wins.
        for (int i = calls.length - 1; i > 0; i--) {
            String frame = null;
            List<String> causes = new ArrayList<>();
            for (String line : calls[i].split("\n")) {
                line = line.trim();
                if (line.startsWith("Caused by: ")) {
                    causes.add(line.substring("Caused by: ".length()));
                } else if (frame == null && line.startsWith("at com.vivo.demo.device.")) {
                    frame = line.substring("at com.vivo.demo.device.".length());
                }
            }
            // A piece without a plug-in frame is passed over for the one before it.
            if (frame != null) {
                // the causes down to the first with a message
                int told = 0;
                // Example: causes "A", "B: x", "C: y" stop at told 1 and give "A <- B: x"; if none
                // holds ": ", the list runs to the last cause.
                while (told < causes.size() - 1 && !causes.get(told).contains(": ")) {
                    told++;
                }
                return frame + " threw " + String.join(" <- ", causes.subList(0, told + 1));
            }
        }
        // Null when no piece has a plug-in frame, which await reads as not yet.
        return null;
    }

    /** Runs what the UI thread has to do, and lists the windows added. */
    private static String ui() {
        String result = "on the UI thread ";
        try {
            // Handlers run by idle throw out of it; NoClassDefFoundError is a LinkageError, hence
            // the second catch type.
            shadowOf(Looper.getMainLooper()).idle();
            result += "done";
        } catch (RuntimeException | LinkageError e) {
            // The first stack frame inside the plug-in's package names where it stopped.
            StackTraceElement frame = Arrays.stream(e.getStackTrace())
                    .filter(element -> element.getClassName().startsWith("com.vivo.demo.device.")).findFirst().get();
            result += frame.toString().substring("com.vivo.demo.device.".length()) + " threw " + e;
        }
        WindowManager manager = (WindowManager) PluginConfig.application.getSystemService(Context.WINDOW_SERVICE);
        // Views added through the window manager, by class name; an empty list prints "none".
        String windows = ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews().stream()
                .map(view -> view.getClass().getName()).collect(Collectors.joining(", "));
        return result + "; windows added: " + (windows.isEmpty() ? "none" : windows);
    }

    /**
     * Like HostSupport.drainWorker but without idling the main looper; a timeout is ignored.
     */
    private static void waitForHeavyWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        HeavyWorker.getInstance().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }
}
