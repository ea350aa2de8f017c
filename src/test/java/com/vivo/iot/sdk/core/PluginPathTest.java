/*
 * Runs the plugin framework's whole path inside one Robolectric process, with real service binding
 * switched on for this class. setUp clears the framework's singletons and waits until the process
 * manager has initialized. Tests then load a packaged plugin apk through PluginManager and wait
 * for its status. Each checks one step of the path: verification, reinstall, the slot service, the
 * quick-app server, the stub service or the crash handler. The SdkHost below stands in for the
 * host app, and its records show what the plugin asked of it.
 */
package com.vivo.iot.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.vivo.device.plugin.sdk.Server;
import com.vivo.device.plugin.sdk.service.IDeviceService;
import com.vivo.iot.bridge.remote.IHostStub;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.IotAccount;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.Codec;
import com.vivo.iot.sdk.core.iotfaces.EventReporter;
import com.vivo.iot.sdk.core.iotfaces.PluginBundleInvoker;
import com.vivo.iot.sdk.core.iotfaces.SdkHost;
import com.vivo.iot.sdk.core.iotfaces.StatusListener;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.holders.SdkInitializer;
import com.vivo.iot.sdk.holders.StubService;
import com.vivo.iot.sdk.holders.plugin.ReflectUtils;
import com.vivo.iot.sdk.utils.Md5Utils;
import com.vivo.iot.sdk.utils.PluginUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The framework's own path in one process: start, install and load a plugin package through a
 * slot service, call its device handler and let it call the host back.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPathTest {

    /**
     * A service of the plugin, declared in the test package's config.xml for the action
     * pad.intent.action.SYNC (the gamepad plugin declares none).
     */
    public static class PadService extends Service {
        /**
         * Volatile and static because the framework, not the test, creates the PadService
         * instance; it holds the last intent delivered to onStartCommand.
         */
        static volatile Intent started;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            started = intent;
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Stand-in for the host app's SdkHost: a codec that reverses bytes, a reporter that records,
     * and a bundle invoker that records each call and answers enable = true.
     */
    private final List<String> hostCalls = new ArrayList<>();
    /**
     * Each report is recorded as "status msg"; the crash test expects exactly one.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * Every getter returns a new object, but they all write into this test's two lists, so records
     * gather however many times the framework asks.
     */
    private final SdkHost host = new SdkHost() {
        @Override
        public Codec getCodec() {
            return new Codec() {
                @Override
                public byte[] securityEncrypt(byte[] bytes) {
                    // Encryption and decryption are the same reversal, so decrypt(encrypt(x))
                    // gives x back; for example {1, 2, 3} becomes {3, 2, 1} and then {1, 2, 3}
                    // again.
                    return reversed(bytes);
                }

                @Override
                public byte[] securityDecrypt(byte[] bytes) {
                    return reversed(bytes);
                }
            };
        }

        @Override
        public IotAccount getAccount() {
            return null;
        }

        @Override
        public EventReporter getEventReporter() {
            return new EventReporter() {
                @Override
                public void reportStatus(int status, String msg) {
                    reports.add(status + " " + msg);
                }

                @Override
                public void reportDetails(String vendor, String source, String type, String action, String ext1, String ext2) {
                }
            };
        }

        @Override
        public PluginBundleInvoker getBundleInvoker() {
            return (module, method, extra, callback) -> {
                SdkVendorInfo vendor = extra.getParcelable("jovi_vendorinfo");
                // Records "module/method/vendorId", for example device_service/is_enable/ followed
                // by the vendor id passed to pluginPackage.
                hostCalls.add(module + "/" + method + "/" + vendor.getVendorID());
                Bundle result = new Bundle();
                result.putBoolean("enable", true);
                return result;
            };
        }
    };

    /**
     * Writes each byte at the mirrored index into a new array; an empty input gives an empty
     * output.
     */
    private static byte[] reversed(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[bytes.length - 1 - i];
        }
        return out;
    }

    private Application app;

    /** Robolectric creates and binds the slot services as Android does, from the manifest. */
    @BeforeClass
    public static void bindRealServices() {
        // Set before any test in the class starts, so every service the framework binds is
        // actually created.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void bindRecordedServices() {
        // Cleared after the class, so later test classes run with Robolectric's default binding
        // again.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PluginUtils.setPluginType(2);
        // the framework's singletons outlive a test; each test starts them afresh
        ReflectUtils.setField(PluginManager.class, null, "sPluginManager", null);
        ReflectUtils.setField(PluginHolder.class, PluginHolder.getInstance(), "context", null);
        ((Map<?, ?>) ReflectUtils.getField(PluginHolder.class, PluginHolder.getInstance(), "vendorHolders")).clear();
        ((Map<?, ?>) ReflectUtils.getField(Server.get(), "mCache")).remove("device_service");
        // The vendor filter accepts every vendor id, and the SdkHost above is registered as the
        // host device.
        PluginManager.init(app, vendorId -> true, new PluginManagerConfig.Builder().setDevice(host).build());
        AtomicBoolean initialized = (AtomicBoolean) ReflectUtils.getField(ProcessManager.class,
                PluginManager.getInstance().getProcessManager(), "initialized");
        // The flag is turned into null while false, so await keeps polling until initialization
        // has finished.
        await(() -> initialized.get() ? true : null);
    }

    /**
     * Up to 1000 rounds: run the main looper's pending tasks, ask for the result, and return the
     * first non-null one. Otherwise sleep 10 ms so that other threads can progress, which allows
     * roughly ten seconds before failing.
     */
    public static <T> T await(Callable<T> result) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A plugin package built with aapt: package com.vivo.demo.device, version 3, meta-data
     * min-iot-sdk-level 2, and an assets/config.xml naming the gamepad plugin's start class
     * GamepadPluginApplication and the service PadService.
     */
    private SdkPluginInfo pluginPackage(String vendorId) throws Exception {
        // Named by vendor id and overwritten on every call, so repeated loads of one vendor reuse
        // the same path.
        File apk = new File(app.getCacheDir(), vendorId + ".apk");
        try (InputStream in = getClass().getResourceAsStream("gamepad_plugin.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SdkVendorInfo vendor = new SdkVendorInfo();
        vendor.setVendorID(vendorId);
        vendor.setRpkPackageName("rpk." + vendorId);
        SdkPluginInfo info = new SdkPluginInfo(vendor);
        info.setApkDownloadPath(apk.getAbsolutePath());
        // The verify key starts as the file's real MD5, so verification passes unless a test
        // overwrites the key.
        info.setmVerifyKey(Md5Utils.getMD5ByFile(apk));
        return info;
    }

    private String load(SdkPluginInfo info) throws Exception {
        // A one-element array, because the listener can only capture final locals; it ends up
        // holding "ready" or "status msg".
        String[] result = new String[1];
        PluginManager.getInstance().loadPlugin(info, new StatusListener() {
            @Override
            public void onReady() {
                result[0] = "ready";
            }

            @Override
            public void onFailure(int status, String msg) {
                result[0] = status + " " + msg;
            }
        }, false, 0);
        return await(() -> result[0]);
    }

    /**
     * Keeps the latest callback as text: success gives "code msg", error gives "error code msg",
     * and timeout gives "timeout code". onSccuess is spelled as the interface declares it.
     */
    private static class Answer extends IVOptCallback.Stub {
        volatile String result;

        @Override
        public void onSccuess(int code, String msg) {
            result = code + " " + msg;
        }

        @Override
        public void onError(int code, String msg) {
            result = "error " + code + " " + msg;
        }

        @Override
        public void onTimeout(int code, String msg) {
            result = "timeout " + code;
        }
    }

    @Test
    public void initCollectsTheSlotServices() throws Exception {
        String dump = PluginManager.getInstance().dump(null);

        // The dump is passed as the assertion message so a failure shows it; init is expected to
        // have collected five process infos.
        assertTrue(dump, dump.contains("<process infos> : 5"));
        assertTrue(new File(app.getApplicationInfo().dataDir, "plugin_datas/plugin_profile").exists());
    }

    @Test
    public void deviceServiceCallsReachTheHostBundleInvoker() throws Exception {
        assertEquals("ready", load(pluginPackage("gamesir")));

        IDeviceService service = (IDeviceService) Server.get().getService("device_service");

        // The query travels from the plugin side through the host's bundle invoker, which answers
        // enable = true and records exactly one call.
        assertTrue(service.isBluetoothEnable());
        assertEquals(List.of("device_service/is_enable/gamesir"), hostCalls);
    }

    @Test
    public void aPackageWhoseMd5DiffersFromTheVerifyKeyIsNotLoaded() throws Exception {
        SdkPluginInfo info = pluginPackage("gamesir");
        // "0123" cannot equal the file's MD5, so the install check rejects the package and nothing
        // is left running.
        info.setmVerifyKey("0123");

        assertEquals("-1000 install goon check error", load(info));
        assertTrue(PluginManager.getInstance().getRunningPlugins().isEmpty());
    }

    @Test
    public void aDamagedInstalledCopyIsInstalledAgainOnTheNextLoad() throws Exception {
        SdkPluginInfo info = pluginPackage("gamesir");
        // Package name and version match those built into the apk.
        info.setPkgName("com.vivo.demo.device");
        info.setVersionCode(3);
        assertEquals("ready", load(info));
        File installed = new File(app.getApplicationInfo().dataDir, "vendors/gamesir/base.apk");
        // Three bytes replace the installed apk, so its MD5 no longer matches; the second load
        // must install it again to restore the matching MD5.
        Files.write(installed.toPath(), new byte[]{1, 2, 3});

        assertEquals("ready", load(info));
        assertEquals(info.getmVerifyKey(), Md5Utils.getMD5ByFile(installed));
    }

    @Test
    public void theSlotRefusesAPackageWhoseMd5DiffersFromItsVerifyKey() throws Exception {
        assertEquals("ready", load(pluginPackage("gamesir")));
        SdkPluginInfo info = pluginPackage("flydigi");
        // A second vendor is sent straight to the slot's PluginHolder, with a destination already
        // set and a wrong key, so the slot's own check is the one expected to refuse it.
        info.setApkDestination(info.getApkDownloadPath());
        info.setmVerifyKey("0123");
        Answer answer = new Answer();

        PluginHolder.getInstance().loadPlugin(info, answer);

        assertEquals("error -1004 safe error", await(() -> answer.result));
    }

    @Test
    public void quickAppServerAnswersVersionAndCodecRequests() throws Exception {
        assertEquals("ready", load(pluginPackage("gamesir")));
        // The server is created by Robolectric, and its binder is wrapped as the IHostStub
        // interface a quick app would call.
        IHostStub server = IHostStub.Stub.asInterface(Robolectric.setupService(QuickAppServer.class).onBind(new Intent()));

        Answer version = new Answer();
        // The caller name is the rpk package name pluginPackage gave the loaded vendor ("rpk."
        // plus the vendor id).
        server.quickAppInvoke("{\"action\":\"getVersion\"}", "rpk.gamesir", version);
        assertEquals("0 {\"level\":3007,\"sdkversion\":3}", await(() -> version.result));

        Answer encoded = new Answer();
        server.quickAppInvoke("{\"action\":\"sysEncodeData\",\"data\":\"{\\\"data\\\":\\\"abc\\\"}\"}", "rpk.gamesir", encoded);
        // The host codec reverses bytes, so the expected result is the bytes of "abc" in reverse
        // order written as hex; the decode call below turns that hex back into "abc".
        assertEquals("0 {\"result\":\"636261\"}", await(() -> encoded.result));

        Answer decoded = new Answer();
        server.quickAppInvoke("{\"action\":\"sysDecodeData\",\"data\":\"{\\\"data\\\":\\\"636261\\\"}\"}", "rpk.gamesir", decoded);
        assertEquals("0 {\"result\":\"abc\"}", await(() -> decoded.result));
    }

    @Test
    public void aPluginServiceRunsInAStubService() throws Exception {
        assertEquals("ready", load(pluginPackage("gamesir")));

        Intent intent = new Intent("pad.intent.action.SYNC").putExtra("pad", "AA:BB");
        // Started through the host context, so the framework, not Android, chooses which component
        // the action goes to.
        PluginHolder.getInstance().getHostContext().startService(intent);

        Intent stub = shadowOf(app).getAllStartedServices().stream()
                .filter(started -> started.getComponent().getClassName().startsWith(StubService.class.getName()))
                .findFirst().get();
        // The plugin's service is expected to run inside the StubService.S401 slot rather than as
        // PadService itself.
        assertEquals(StubService.S401.class.getName(), stub.getComponent().getClassName());
        // The started intent is only recorded, so the stub is driven by hand; its start must pass
        // the intent, with its extra, on to PadService.
        Robolectric.buildService(StubService.S401.class, stub).create().startCommand(0, 1);
        assertEquals("AA:BB", PadService.started.getStringExtra("pad"));
    }

    @Test
    public void aSlotLeftByItsHostEndsItsProcess() throws Exception {
        assertEquals("ready", load(pluginPackage("gamesir")));

        // Acts as though the host unbinds the slot; the plugin must leave the running list at
        // once.
        PluginManager.getInstance().getRunningPlugins().get(0).getPlugin().onServiceDisconnected(null);

        assertTrue(PluginManager.getInstance().getRunningPlugins().isEmpty());
        // the slot destroys its plugins and kills its own process five seconds later
        await(() -> ShadowProcess.wasKilled(Process.myPid()) ? true : null);
    }

    @Test
    public void aCrashInThePluginProcessIsReportedToTheHost() throws Exception {
        assertEquals("ready", load(pluginPackage("gamesir")));
        // initSdk replaces the default uncaught-exception handler, so the previous one is kept and
        // restored in the finally block so later tests are not affected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            SdkInitializer.initSdk(app, host, false);

            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("pad lost"));

            assertEquals(List.of("10002 pad lost"), reports);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
