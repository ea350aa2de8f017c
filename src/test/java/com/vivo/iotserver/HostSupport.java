/*
 * Helpers the host's tests share, all static because the host keeps its first application in
 * static fields and every test must work through that one. await and drainWorker let a test wait
 * for work the host hands to the main looper and to HeavyWorker. startHost restarts the host with
 * the plug-in framework's singletons cleared and the slot services bound first. DeviceApi is a
 * JUnit rule that brings the device-config server up before a test and stops it afterwards, and
 * the gamepad, game and daemon builders give a gamepad session its values.
 */
package com.vivo.iotserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iotserver.dispatch.LoadListener;
import com.vivo.iotserver.gamepad.GamepadAppStub;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.PluginConfig;
import com.vivo.iotserver.util.SharedPrefsHelper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import example.daemon.GameDaemon;
import example.deviceapi.DeviceApiServer;

/**
 * What the host's tests share. The host keeps the first application it was started with in static
 * fields (PluginConfig.application), so one Robolectric run goes on with that first application
 * and its files, preferences and receivers; the tests work through it.
 */
public final class HostSupport {
    /**
     * No instances; every member is static.
     */
    private HostSupport() {
    }

    /**
     * Returns the application the host kept at its first start, which in later tests can differ
     * from current(); files, preferences and receivers belong to this one.
     */
    public static IotServerApplication app() {
        return PluginConfig.application;
    }

    /** Runs the main looper until the value is there (10 s at most). */
    public static <T> T await(Callable<T> value) throws Exception {
        // Up to 1000 rounds of idle, poll and a 10 ms sleep, so about 10 s plus the work run. The
        // main looper is idled before each poll so results the host posts to it are delivered
        // before the value is read. Null and Boolean.FALSE both count as not there yet, so a
        // Callable<Boolean> works as a condition: initialized::get keeps waiting while it returns
        // false and returns TRUE once the flag is set.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        // Reached only after all 1000 polls came back null or false.
        throw new AssertionError("timed out");
    }

    /** Waits until the heavy worker ran everything posted so far. */
    public static void drainWorker() throws InterruptedException {
        // The latch is counted down by a task posted behind what was already queued; the result of
        // await is ignored, so after 10 s this returns without failing.
        CountDownLatch done = new CountDownLatch(1);
        HeavyWorker.getInstance().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Lets main-thread work posted by the worker's tasks run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void consent(boolean allowed) {
        // Writes the flag into the host's "main" preferences; DeviceApi.after sets it back to
        // false.
        SharedPrefsHelper.setBoolean("allow_user_intruction", allowed, "main");
    }

    /** The next activity the host started through its (first) application. */
    public static Intent nextStartedActivity() {
        Context context = app();
        // Unwraps every ContextWrapper layer to reach the base context, which holds the
        // mMainThread field read next.
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ActivityThread thread = ReflectionHelpers.getField(context, "mMainThread");
        // Activity starts are recorded on the first application's ActivityThread instrumentation,
        // so they are read there through its shadow; each call takes the next recorded Intent.
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(thread.getInstrumentation()), "getNextStartedActivity");
    }

    public static GamepadInfo gamepad(String vendor, String model, String name, String mac) {
        // The fields are written in the order and types GamepadInfo.CREATOR reads them: vendor,
        // model, name and address, then three ints and an empty bundle; another order would shift
        // every later field.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(vendor);
        parcel.writeString(model);
        parcel.writeString(name);
        parcel.writeString(mac);
        parcel.writeInt(1);
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeBundle(null);
        // Rewinds so the reader starts at the first string written.
        parcel.setDataPosition(0);
        GamepadInfo info = GamepadInfo.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once the info is built.
        parcel.recycle();
        return info;
    }

    public static GameApp game(String pkg, int foreground) {
        // foreground is stored as given; the session passes 1.
        GameApp game = new GameApp();
        game.setPackageName(pkg);
        game.setForeground(foreground);
        return game;
    }

    /** The daemon stand-in, registered with the host as the daemon app does. */
    public static GameDaemon daemon(GameApp game, GamepadInfo gamepad) throws Exception {
        // Game and gamepad are set before registering, so the host finds them on its first query
        // to the daemon.
        GameDaemon daemon = new GameDaemon();
        daemon.game = game;
        daemon.gamepad = gamepad;
        // Registers straight on the GamepadAppStub singleton, without binding IotService.
        GamepadAppStub.getInstance().registerDaemon(daemon);
        return daemon;
    }

    /**
     * The device-config server stand-in over a temporary data folder, the setting that points the
     * host at it and mounted storage for the downloads; afterwards the server stops and the
     * user's consent is taken back, so that no later start reaches for a server.
     */
    public static class DeviceApi extends ExternalResource {
        /**
         * Used by hand, not as a rule, so before and after control the order: the folder exists
         * before the server serves it and is deleted only after the server stopped.
         */
        private final TemporaryFolder folder = new TemporaryFolder();
        /**
         * Set in before; null until then.
         */
        private DeviceApiServer server;

        @Override
        protected void before() throws IOException {
            // The folder must exist before the server is built over it, and the server must be
            // started before its host can go into the system property.
            folder.create();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            server = new DeviceApiServer(folder.getRoot());
            server.start();
            ShadowSystemProperties.override("persist.iotserver.ip", server.getHost());
        }

        @Override
        protected void after() {
            // Consent is withdrawn first, so a later host start finds it off even if stopping the
            // server fails.
            consent(false);
            server.stop();
            folder.delete();
        }

        /** Puts a file into the server's data folder. */
        public void put(String path, byte[] content) throws IOException {
            // The path is relative to the data folder and may hold directories, as
            // "config/<vendor>/<model>/<game>_1.json" in the session; an existing file is
            // overwritten.
            File file = new File(folder.getRoot(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
        }
    }

    /** A load listener that keeps what the load ended with: the result, or "failed &lt;code&gt;". */
    public static class Loaded<T> implements LoadListener<T> {
        /**
         * Null until the load ends, which is what HostSupport.await waits on; volatile because the
         * loader may finish on another thread than the one polling. On failure it holds a String,
         * so a caller that casts it to the loaded type gets a ClassCastException.
         */
        public volatile Object result;

        @Override
        public void onProgress(T progress) {
        }

        @Override
        public void onLoaded(T value) {
            result = value;
        }

        @Override
        public void onFailed(int errorCode) {
            result = "failed " + errorCode;
        }
    }

    /**
     * Starts the host again with the plug-in framework's slot services bindable, as on a device:
     * the framework's singletons are dropped and IotServerApplication.onCreate runs its steps.
     */
    public static void startHost() throws Exception {
        // PluginManager's singleton, PluginHolder's context and its vendor holders are cleared so
        // onCreate builds them again instead of reusing the last start's.
        ReflectionHelpers.setStaticField(PluginManager.class, "sPluginManager", null);
        ReflectionHelpers.setField(PluginHolder.getInstance(), "context", null);
        ((Map<?, ?>) ReflectionHelpers.getField(PluginHolder.getInstance(), "vendorHolders")).clear();
        IotServerApplication current = IotServerApplication.getInstance();
        // The slots must be bindable before onCreate, which binds them.
        bindSlots(current);
        current.onCreate();
        // Read from the PluginManager onCreate just created; the flag stays false until its
        // process manager has finished starting.
        AtomicBoolean initialized = ReflectionHelpers.getField(PluginManager.getInstance().getProcessManager(), "initialized");
        await(initialized::get);
        // Then waits for the worker tasks the start posted and runs what they posted back.
        drainWorker();
    }

    /**
     * Creates the framework's slot services and lets the application bind them, as Android does
     * on a device, where unbinding a service calls no onServiceDisconnected.
     */
    public static void bindSlots(IotServerApplication app) throws Exception {
        // Robolectric otherwise calls onServiceDisconnected on unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // An empty query binds nothing.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent("vivo.intent.action.VHOME_SUB_PROC"), 0)) {
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            Intent intent = new Intent().setPackage(name.getPackageName()).setComponent(name);
            // Each slot service class must be on the test class path, or Class.forName throws, and
            // asSubclass throws if it is not a Service. The service is created for real, so onBind
            // returns its actual binder.
            Service service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
            // Registers that binder so a bindService with the same intent connects to it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
    }

    /** The current application, for what Robolectric keeps per test (permissions, bound services). */
    public static IotServerApplication current() {
        // Unlike app(), this is the application Robolectric made for the running test.
        return (IotServerApplication) RuntimeEnvironment.getApplication();
    }
}
