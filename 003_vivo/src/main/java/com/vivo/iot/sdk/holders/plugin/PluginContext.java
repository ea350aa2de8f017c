/*
 * Gives a plugin a Context whose service start, stop, bind and unbind calls are rerouted through
 * PluginHolder, which turns each plugin Intent into a stub-service Intent or returns null. When
 * the returned Intent carries the boolean extra iot_new_process, the method does no start or bind
 * of its own and relies on the callback it handed to the converter, which uses the host context.
 * Otherwise the method starts or binds by itself, choosing the route from
 * PluginLoader.isHighSdkLevel() and then the platform API level. Package manager lookups return
 * the one taken from the base context at construction.
 */
package com.vivo.iot.sdk.holders.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.holders.PluginCallback;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.log.PfLogger;

public class PluginContext extends ContextWrapper {
    private SdkPluginInfo pluginInfo;
    /**
     * Fetched once from the base context in the constructor and returned unchanged by
     * getPackageManager.
     */
    private PackageManager packageManager;

    public PluginContext(Context base , SdkPluginInfo pluginInfo) {
        super(base);
        this.pluginInfo = pluginInfo;
        this.packageManager = base.getPackageManager();
    }

    @Override
    public ComponentName startService(Intent service) {
        PfLogger.info("PluginContext","[startService], service = " + service + ", sdkVersion = " + Build.VERSION.SDK_INT);
        // The third argument is false for start and bind and true only in stopService; the
        // callback starts the converted intent through the host context.
        Intent proxyService = PluginHolder.getInstance().convertToStubServiceIntent(getBaseContext(), service, false, new PluginCallback() {
            @Override
            public void handleIntent(Intent intent) {
                if (intent != null) {
                    PfLogger.info("PluginContext","[startService] onSuccess startService");
                    PluginHolder.getInstance().getHostContext().startService(intent);
                }
            }

            @Override
            public void handleString(String packageName) {

            }
        });
        // No stub could be found, so this returns null, the value Context.startService also
        // returns when no service matches.
        if(proxyService == null){
            return null;
        }
        // The stub component is returned without a start here, because the callback above is the
        // path that starts the intent.
        if(proxyService.getBooleanExtra("iot_new_process",false)){
            return proxyService.getComponent();
        }else{
            // In high-level mode the caller's own Intent is changed in place: it keeps its action
            // and extras, gains the stub component, and is started through PluginHolder's context
            // rather than the base.
            if(PluginLoader.isHighSdkLevel()){
                service.setComponent(proxyService.getComponent());
                PfLogger.info("PluginContext", "[startService] fullSupport startService");
                return PluginHolder.getInstance().getContext().startService(service);
            }else if (Build.VERSION.SDK_INT >= 26) {
                return super.startForegroundService(proxyService);
            } else {
                return super.startService(proxyService);
            }
        }
    }


    @Override
    public ComponentName startForegroundService(Intent service) {
        PfLogger.info("PluginContext","[startForegroundService], service = " + service + ", sdkVersion = " + Build.VERSION.SDK_INT);
        // Picks startForegroundService on API 26 and later, where it exists, and plain
        // startService on older levels.
        Intent proxyService = PluginHolder.getInstance().convertToStubServiceIntent(getBaseContext(), service, false, new PluginCallback() {
            @Override
            public void handleIntent(Intent intent) {
                if (intent != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        PluginHolder.getInstance().getHostContext().startForegroundService(intent);
                    } else {
                        PluginHolder.getInstance().getHostContext().startService(intent);
                    }
                }
            }

            @Override
            public void handleString(String packageName) {

            }
        });
        if(proxyService == null){
            return null;
        }
        // With "iot_new_process" set, the callback already started the service.
        if(proxyService.getBooleanExtra("iot_new_process",false)){
            return proxyService.getComponent();
        }
        return super.startForegroundService(proxyService);
    }

    @Override
    public boolean stopService(Intent service) {
        // The callback is empty here, so the stop is done only by the super call with the
        // converted intent; failed conversion returns false.
        Intent proxyService = PluginHolder.getInstance().convertToStubServiceIntent(getBaseContext(), service, true, new PluginCallback() {
            @Override
            public void handleIntent(Intent intent) {
            }

            @Override
            public void handleString(String packageName) {

            }
        });
        if(proxyService == null){
            return false;
        }
        return super.stopService(proxyService);
    }

    @Override
    public boolean bindService(final Intent service, final ServiceConnection conn, final int flags) {
        PfLogger.debugIfEnabled("PluginContext","plugin context bindService " + service);
        // The callback binds the converted intent with the same connection and flags that the
        // caller passed.
        Intent proxyService = PluginHolder.getInstance().convertToStubServiceIntent(getBaseContext(), service, false, new PluginCallback() {
            @Override
            public void handleIntent(Intent intent) {
                if (intent != null) {
                    PluginHolder.getInstance().getHostContext().bindService(intent, conn, flags);
                }
            }

            @Override
            public void handleString(String packageName) {

            }
        });
        if(proxyService == null){
            return false;
        }
        // The callback has taken over the bind, so success is reported without binding here.
        if(proxyService.getBooleanExtra("iot_new_process",false)){
            return  true;
        } else {
            // Same in-place retargeting of the caller's Intent as in startService, but bound
            // through PluginHolder's context.
            if (PluginLoader.isHighSdkLevel()) {
                service.setComponent(proxyService.getComponent());
                return PluginHolder.getInstance().getContext().bindService(service, conn, flags);
            } else {
                return super.bindService(proxyService, conn, flags);
            }
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Unbinding must go to the context that bound the connection, so this mirrors the
        // high-level choice made in bindService.
        if(PluginLoader.isHighSdkLevel()){
            PluginHolder.getInstance().getContext().unbindService(conn);
        } else {
            super.unbindService(conn);
        }
    }

    @Override
    public PackageManager getPackageManager() {
        return packageManager;
    }
}
