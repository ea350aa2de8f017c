/*
 * Sets up the application in each process it runs in. The static instance is stored first; then
 * the process name decides between the full plugin-host startup in the main process and a lighter
 * SDK setup in ":pfp" processes. Afterwards every process logs the screen size and, until a stored
 * flag says it was done, removes two older plugins.
 */
package com.vivo.iotserver;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.vivo.iot.sdk.core.PluginManagerConfig;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.holders.SdkInitializer;
import com.vivo.iot.sdk.utils.AmHelper;
import com.vivo.iot.sdk.utils.PluginUtils;
import com.vivo.iotserver.component.rx.RxBus;
import com.vivo.iotserver.dispatch.AieFoundDeviceManager;
import com.vivo.iotserver.dispatch.HostBridge;
import com.vivo.iotserver.dispatch.NetworkMonitor;
import com.vivo.iotserver.dispatch.PluginLoadHelper;
import com.vivo.iotserver.dispatch.PluginSdkManager;
import com.vivo.iotserver.dispatch.RulesFileManager;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.SharedPrefsHelper;

public class IotServerApplication extends Application {
    /**
     * Set at the start of onCreate and null before that; logScreenSize reads it through
     * getInstance.
     */
    private static IotServerApplication instance;

    public static IotServerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        PluginUtils.setPluginType(2);

        String curProc = AmHelper.getCurProcessName(this);
        IotLog.warn("IotServerApplication", "[onCreate], curProc = " + curProc
                + ", versionCode = 22710");

        // The process named after the package is the main one. There, RxBus is initialised before
        // NetworkMonitor registers, since that monitor posts to it; plugins, rules, the plugin
        // manager and the scan listener follow in this order.
        if (getPackageName().equals(curProc)) {
            RxBus.getInstance().init();
            PluginSdkManager.getInstance().loadPlugins();
            RulesFileManager.getInstance().reloadRules();
            NetworkMonitor.register();
            PluginManagerConfig.Builder builder = new PluginManagerConfig.Builder();
            builder.setDevice(new HostBridge())
                    .setPersistent(true)
                    .setEnabled(false)
                    .setDebugMode(false)
                    .setPackageName("com.vivo.iot.sdk.pfp");
            PluginManagerConfig config = builder.build();
            config.setDebugMode(false);
            PluginManager.init(getApplicationContext(), PluginSdkManager.getInstance(), config);
            AieFoundDeviceManager.getInstance().init(getApplicationContext());
        } else if (!TextUtils.isEmpty(curProc) && curProc.contains(":pfp")) {
            SdkInitializer.initSdk(this, new HostBridge(), false);
        }

        logScreenSize();

        // Remove "v1" version Gamesir and Flydigi plugin from phone.
        if (!SharedPrefsHelper.getBoolean("v1_plugin_cleared", false)) {
            PluginLoadHelper.removePlugin("gamesir");
            PluginLoadHelper.removePlugin("flydigi");
            SharedPrefsHelper.setBoolean("v1_plugin_cleared", true);
        }
    }

    /**
     * log phone screen size
     */
    private void logScreenSize() {
        WindowManager windowMgr = (WindowManager) getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowMgr.getDefaultDisplay();
        display.getRealMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // For example, a landscape 2400 by 1080 reading is logged as 1080 by 2400; real metrics
        // include the system bar areas.
        if (screenWidth >= screenHeight) {
            // keep the shorter side as width
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }
        IotLog.info("IotServerApplication", "screenWith = " + screenWidth + ", " + " screenHeight = " + screenHeight);
    }
}
