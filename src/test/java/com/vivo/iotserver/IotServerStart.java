package com.vivo.iotserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.aiengine.find.device.sdk.SdkInfo;
import com.vivo.iot.iotservice.IGamepadAppService;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.utils.AmHelper;
import com.vivo.iotserver.dispatch.HostBridge;
import com.vivo.iotserver.dispatch.PluginSdkManager;
import com.vivo.iotserver.gamepad.GamepadAppStub;
import com.vivo.iotserver.dispatch.RulesFileManager;
import com.vivo.iotserver.service.IotGamepadService;
import com.vivo.iotserver.service.IotService;
import com.vivo.iotserver.service.IotVhomeService;
import com.vivo.iotserver.service.QuickBondService;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.NetworkUtils;
import com.vivo.iotserver.util.PluginConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import example.daemon.GameDaemon;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric creates IotServerApplication from the manifest and runs its onCreate;
 * this then binds the host's services as the daemon and the other apps would, and prints what
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public class IotServerStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(IotServerStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The host's worker threads run on, as in the app's process; the start ends here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        IotServerApplication app = IotServerApplication.getInstance();
        waitForHeavyWorker();
        System.out.println("application  " + app.getClass().getName() + " in process " + AmHelper.getCurProcessName(app));
        System.out.println("plug-ins     records loaded from the provider; for vivo: " + PluginSdkManager.getInstance().findPlugin("vivo"));
        System.out.println("rules        " + RulesFileManager.getInstance().getRulesMap() + ", auth rule for vivo_GP2031: "
                + RulesFileManager.getInstance().findAuthInfo("vivo_GP2031"));
        System.out.println("network      monitored, active type " + NetworkUtils.getNetworkType());
        System.out.println("framework    PluginManager started with the host bridge: " + (PluginManager.getPluginExtendTool() instanceof HostBridge));
        System.out.println("found-device AI-engine scan service version " + SdkInfo.getScanServiceVersion(app)
                + (SdkInfo.getScanServiceVersion(app) > 1 ? ", listening" : ", absent: quick bond goes through QuickBondService"));

        for (Class<? extends Service> service : List.of(IotService.class, IotGamepadService.class,
                IotVhomeService.class, QuickBondService.class)) {
            Intent intent = new Intent(PluginConfig.application, service);
            IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
            System.out.println("bound        " + service.getSimpleName() + " -> " + binder.getInterfaceDescriptor());
            if (service == IotService.class) {
                GameDaemon daemon = new GameDaemon();
                ((IGamepadAppService) binder).registerDaemon(daemon);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("daemon       registered: " + (GamepadAppStub.getInstance().getDaemon() != null));
            }
        }
    }

    private static void waitForHeavyWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        HeavyWorker.getInstance().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }
}
