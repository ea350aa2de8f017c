/*
 * Runs a service class, loaded through the host context's class loader, inside a declared Android
 * service and forwards every lifecycle callback to that inner instance. On creation the stub posts
 * a foreground notification and registers itself with PluginHolder under getServiceId(). On
 * destroy it unregisters. The first start or bind loads the inner service: the class name comes
 * from the intent's "service_info" extra or from the first match PluginHolder returns, the
 * instance is created by reflection, attached with this stub's own framework fields, and given
 * onCreate. Intents handed to the inner service are unwrapped to their "service_intent" extra when
 * present. The nested subclasses differ only in the id they report.
 */
package com.vivo.iot.sdk.holders;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.vivo.iot.sdk.holders.plugin.ReflectUtils;
import com.vivo.iot.sdk.log.PfLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Each subclass is a separate component that hosts at most one inner service at a time.
 * pluginService stays null until a start or bind manages to load one, so every forwarding method
 * checks it first.
 */
public class StubService extends Service {

    /**
     * Static and shared by every stub instance; used as both the id and the name of the
     * notification channel created in startForegroundNotification.
     */
    private static String channelId = "CHANNEL_ONE_ID";
    private static String channelName = "CHANNEL_ONE_ID";


    /**
     * Inner service that receives every forwarded callback. It is null until loadPluginService
     * succeeds and is reset to null in onDestroy.
     */
    private Service pluginService;
    /**
     * Class name of the loaded inner service. It is set only when instantiation returned an
     * object, and matchesClassName compares against it.
     */
    private String className;

    /**
     * TextUtils.equals treats two nulls as equal, so a null argument matches a stub that has not
     * loaded anything yet.
     */
    public boolean matchesClassName(String className) {
        return TextUtils.equals(className, this.className);
    }

    /**
     * The notification goes first, then registration. The inner service is not created here
     * because the intent that names it only arrives later with a start or bind call.
     */
    @Override
    public void onCreate() {
        PfLogger.info("StubService", "create");
        startForegroundNotification();
        // Registration keys on getServiceId(), so each subclass registers under its own number.
        // The base class's -1 applies only if the base class itself is instantiated.
        PluginHolder.getInstance().registerStubService(getServiceId(), this);
    }

    /**
     * Legacy start callback with the same flow as onStartCommand: load if needed, then forward to
     * the inner service.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        PfLogger.debugIfEnabled("StubService", "start");
        loadPluginService(intent);

        if (pluginService != null) {
            // The extras class loader is switched to the inner service's before
            // resolveTargetIntent reads the "service_intent" extra, so that extra and other
            // Parcelable extras unparcel with the inner service's classes.
            if (intent != null)
                intent.setExtrasClassLoader(pluginService.getClassLoader());
            pluginService.onStart(resolveTargetIntent(intent), startId);
        }
    }

    /**
     * Loads the inner service on the first start. The inner service's return value, for example
     * its restart mode, is what the system receives for this stub. With nothing loaded, Service's
     * default result is returned instead.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PfLogger.debugIfEnabled("StubService", "start cmd");
        loadPluginService(intent);
        if (pluginService != null) {
            if (intent != null)
                intent.setExtrasClassLoader(pluginService.getClassLoader());
            return pluginService.onStartCommand(resolveTargetIntent(intent), flags, startId);
        } else {
            return super.onStartCommand(resolveTargetIntent(intent), flags, startId);
        }
    }

    /**
     * Unregisters from PluginHolder first, then destroys the inner service. Clearing the field
     * means any later callback on this object forwards nothing.
     */
    @Override
    public void onDestroy() {
        PluginHolder.getInstance().unregisterStubService(getServiceId(), this);
        PfLogger.debugIfEnabled("StubService", "destroy");
        if (pluginService != null) {
            pluginService.onDestroy();
        }
        pluginService = null;
    }

    /**
     * Configuration and memory callbacks only forward to an inner service that is already loaded;
     * they never trigger loading.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PfLogger.debugIfEnabled("StubService", "config change");
        if (pluginService != null) {
            pluginService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        if (pluginService != null) {
            pluginService.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (pluginService != null) {
            pluginService.onTrimMemory(level);
        }
    }

    /**
     * A bind can be the first contact with this stub, so it loads the inner service as well. The
     * client gets the inner service's binder, or null when nothing could be loaded.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        PfLogger.debugIfEnabled("StubService", "bind " + intent);
        loadPluginService(intent);

        if (pluginService != null) {
            if (intent != null)
                intent.setExtrasClassLoader(pluginService.getClassLoader());
            return pluginService.onBind(resolveTargetIntent(intent));
        } else
            return null;
    }

    /**
     * Does not load anything. Without an inner service it returns false, the value that tells the
     * system not to call onRebind later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        PfLogger.debugIfEnabled("StubService", "unbind " + intent);
        if (pluginService != null) {
            if (intent != null)
                intent.setExtrasClassLoader(pluginService.getClassLoader());
            return pluginService.onUnbind(resolveTargetIntent(intent));
        }
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        PfLogger.debugIfEnabled("StubService", "rebind " + intent);
        if (pluginService != null) {
            if (intent != null)
                intent.setExtrasClassLoader(pluginService.getClassLoader());
            pluginService.onRebind(resolveTargetIntent(intent));
        }
    }

    /**
     * Forwarded only when an inner service exists, with the same class loader step as the start
     * callbacks.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (pluginService != null) {
            if (rootIntent != null)
                rootIntent.setExtrasClassLoader(pluginService.getClassLoader());
            pluginService.onTaskRemoved(resolveTargetIntent(rootIntent));
        }
    }

    /**
     * The body runs only while pluginService is null, so the inner service is created at most once
     * per stub instance. Without a host context from PluginHolder the stub stops itself, because
     * there is nothing to load from. Any exception during lookup, instantiation, attach or the
     * inner onCreate is printed and reported through PfLogger.notifyError. In that case
     * pluginService stays null, so the next start or bind tries again.
     */
    private void loadPluginService(Intent intent) {
        if (pluginService == null) {
            Context context = PluginHolder.getInstance().getHostContext();
            if (context == null) {
                PfLogger.debugIfEnabled("StubService", "pluginContext is null. " +
                        "This service is start up by system. Stop it.");
                stopSelf();
                return;
            }

            try {
                if (intent != null) {
                    // Set before resolveServiceClass reads the extras, so they unparcel with the
                    // host context's class loader.
                    intent.setExtrasClassLoader(context.getClassLoader());
                }

                // A null or empty class name skips creation entirely, which leaves pluginService
                // null.
                String serviceClass = resolveServiceClass(intent);
                if (!TextUtils.isEmpty(serviceClass)) {
                    Service service = instantiateService(context, resolveServiceClass(intent));

                    if (service != null) {
                        this.className = serviceClass;
                        // attach must run before onCreate, because it gives the inner service its
                        // base context and the identity fields copied from this stub.
                        attachService(service, context);
                        service.onCreate();
                    }
                    pluginService = service;
                }
            } catch (Exception e) {
                e.printStackTrace();
                PfLogger.notifyError("CreateService", e.toString());
            }
        }
    }

    /**
     * An explicit "service_info" extra takes priority. Otherwise the "class" entry of the first
     * Bundle PluginHolder returns is used. A null intent or no match gives null, which
     * loadPluginService treats as nothing to load.
     */
    private String resolveServiceClass(Intent intent) {
        if (intent == null) return null;

        String serviceClass = intent.getStringExtra("service_info");
        if (!TextUtils.isEmpty(serviceClass)) return serviceClass;

        List<Bundle> bundles = PluginHolder.getInstance().findServicesForIntent(intent);

        if (bundles.size() > 0) {
            return bundles.get(0).getString("class");
        } else {
            return null;
        }
    }

    /**
     * Returns the intent wrapped in the "service_intent" extra when there is one, so the inner
     * service sees the intent meant for it. Otherwise the stub's own intent passes through
     * unchanged, and null stays null.
     */
    private Intent resolveTargetIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Intent targetIntent = intent.getParcelableExtra("service_intent");
        return targetIntent != null ? targetIntent : intent;
    }

    /**
     * The named class needs an accessible no-argument constructor. A missing class throws
     * ClassNotFoundException, and a class that is not a Service throws ClassCastException. Both
     * are caught in loadPluginService.
     */
    private Service instantiateService(Context context, String className)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (Service) context.getClassLoader().loadClass(className).newInstance();
    }

    /**
     * Reads this stub's class name, token and activity manager from fields inherited from Service.
     * It passes them, together with the host context, the current ActivityThread and this stub's
     * Application, to the inner service's attach method. The inner instance therefore runs under
     * the stub's own identity with the system.
     */
    private void attachService(Service service, Context context)
            throws IllegalAccessException, InvocationTargetException, NoSuchFieldException, NoSuchMethodException {
        ActivityThread activityThread = ActivityThread.currentActivityThread();

        // These field names and the attach signature built below must exist on the running
        // platform; otherwise reflection throws NoSuchFieldException or NoSuchMethodException.
        String className = (String) ReflectUtils.getField(this, "mClassName");
        IBinder token = (IBinder) ReflectUtils.getField(this, "mToken");
        Application application = getApplication();
        Object am = ReflectUtils.getField(this, "mActivityManager");

        Class[] paramTypes = new Class[]{Context.class, ActivityThread.class, String.class,
                IBinder.class, Application.class, Object.class};
        Object[] argValues = new Object[]{
                context, activityThread, className, token, application, am
        };

        ReflectUtils.invokeMethod(service,
                "attach",
                paramTypes,
                argValues);
    }


    /**
     * On Android O and later this creates a high-importance channel and promotes the stub to the
     * foreground with notification id 1024. Below O nothing is shown and the stub is not made
     * foreground.
     */
    private void startForegroundNotification() {
        PfLogger.info("StubService", "[createNotification]");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName
                    , NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId(channelId)
                    .build();
            startForeground(1024, notification);
        }
    }

    /**
     * Id this stub registers and unregisters under with PluginHolder. The base class reports -1,
     * and every nested subclass overrides it.
     */
    public int getServiceId(){
        return -1;
    };

    /**
     * S1 through S10 hard-code ids 1 to 10.
     */
    public static class S1 extends StubService {
        @Override
        public int getServiceId() {
            return 1;
        }
    }

    public static class S2 extends StubService {
        @Override
        public int getServiceId() {
            return 2;
        }
    }
    public static class S3 extends StubService {
        @Override
        public int getServiceId() {
            return 3;
        }
    }

    public static class S4 extends StubService {
        @Override
        public int getServiceId() {
            return 4;
        }
    }

    public static class S5 extends StubService {
        @Override
        public int getServiceId() {
            return 5;
        }
    }

    public static class S6 extends StubService {
        @Override
        public int getServiceId() {
            return 6;
        }
    }

    public static class S7 extends StubService {
        @Override
        public int getServiceId() {
            return 7;
        }
    }

    public static class S8 extends StubService {
        @Override
        public int getServiceId() {
            return 8;
        }
    }

    public static class S9 extends StubService {
        @Override
        public int getServiceId() {
            return 9;
        }
    }

    public static class S10 extends StubService {
        @Override
        public int getServiceId() {
            return 10;
        }
    }

        /**
         * From here on the id is parsed from the simple class name with every "S" removed. For
         * example, "S101" becomes "101" and then 101. Renaming a class therefore changes its id,
         * and a name that is not numeric after the removal makes Integer.valueOf throw
         * NumberFormatException.
         */
        public static class S101 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S102 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }
    public static class S103 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S104 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S105 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S106 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S107 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S108 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S109 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S110 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    /**
     * S201 through S210 yield 201 to 210 by the same parsing.
     */
    public static class S201 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S202 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }
    public static class S203 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S204 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S205 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S206 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S207 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S208 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S209 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S210 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    /**
     * S301 through S310 yield 301 to 310.
     */
    public static class S301 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S302 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S303 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S304 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S305 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S306 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S307 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S308 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S309 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S310 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    /**
     * S401 through S410 yield 401 to 410.
     */
    public static class S401 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S402 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S403 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S404 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S405 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S406 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S407 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S408 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S409 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S410 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    /**
     * S501 through S505 yield 501 to 505.
     */
    public static class S501 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S502 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S503 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S504 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S505 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }


    /**
     * S601 through S605 yield 601 to 605.
     */
    public static class S601 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S602 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S603 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S604 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S605 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }


    /**
     * S701 through S705 yield 701 to 705.
     */
    public static class S701 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S702 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S703 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S704 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S705 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }


    /**
     * S801 through S805 yield 801 to 805.
     */
    public static class S801 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S802 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S803 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S804 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S805 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }


    /**
     * S901 through S905 yield 901 to 905.
     */
    public static class S901 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S902 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S903 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S904 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S905 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }


    /**
     * "S1001" strips to "1001", so four-digit ids parse the same way: S1001 through S1005 yield
     * 1001 to 1005.
     */
    public static class S1001 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S1002 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S1003 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S1004 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

    public static class S1005 extends StubService {
        @Override
        public int getServiceId() {
            return Integer.valueOf(this.getClass().getSimpleName().replace("S",""));
        }
    }

}
