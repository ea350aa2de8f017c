/*
 * Wraps another Instrumentation and forwards every override to it unchanged, apart from extra
 * steps around application and activity creation. Both callActivityOnCreate overloads first run
 * injectPluginResources, which swaps the activity's resources, base context and window layout
 * inflater for the ones PluginHolder supplies. They also put back the Intent stored under the
 * extra iot_old_intent. Only then is the wrapped instance asked to create the activity. The
 * wrapped instance is set once by the package-private constructor and never checked for null, so
 * it must be non-null.
 */
package com.vivo.iot.sdk.holders.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.log.PfLogger;

public class PluginInstrumentation extends Instrumentation {
    /**
     * Target of every forwarded call; nothing here replaces it after construction.
     */
    private Instrumentation baseInstrumentation;

    PluginInstrumentation(Instrumentation base) {
        baseInstrumentation = base;
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        baseInstrumentation.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        baseInstrumentation.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        baseInstrumentation.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        baseInstrumentation.callActivityOnPostCreate(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        baseInstrumentation.callActivityOnPostCreate(activity, savedInstanceState, persistentState);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        baseInstrumentation.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        baseInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        baseInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        baseInstrumentation.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        baseInstrumentation.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        baseInstrumentation.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        baseInstrumentation.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        baseInstrumentation.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        baseInstrumentation.callActivityOnUserLeaving(activity);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        baseInstrumentation.callApplicationOnCreate(app);
    }

    /**
     * Only adds a debug log of the class name; creation itself is left to the wrapped instance.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        PfLogger.debugDefaultIfEnabled ("inject application " + className);
        return baseInstrumentation.newApplication(cl, className, context);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws IllegalAccessException, InstantiationException {
        // Plain forward; resource injection happens later, in callActivityOnCreate, not at
        // construction.
        return baseInstrumentation.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return baseInstrumentation.newActivity(cl, className, intent);
    }

    /**
     * Injection must come before the forward so that the activity's own onCreate, such as
     * setContentView and getResources, already sees the plugin resources and host context.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        injectPluginResources(activity);
        baseInstrumentation.callActivityOnCreate(activity, icicle);
    }

    /**
     * Three reflective writes followed by Intent restoration; each failure is printed and creation
     * goes on with whatever was not replaced.
     */
    private void injectPluginResources(Activity activity) {
        //注入插件的资源
        try {
            // Writes the fields named mResources and mBase on the activity by name through
            // ReflectUtils, bypassing their normal setters.
            ReflectUtils.setField(activity, "mResources", PluginHolder.getInstance().getResources());
            PfLogger.debugDefaultIfEnabled ("inject resource " + PluginHolder.getInstance().getResources());
            // With mBase replaced, the activity's ContextWrapper calls are delegated to the host
            // context from PluginHolder.
            ReflectUtils.setField(activity, "mBase", PluginHolder.getInstance().getHostContext());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Catches any Exception, so a null window or a missing mLayoutInflater field only prints a
        // trace.
        try {
            LayoutInflater newLayoutInflater = LayoutInflater.from(PluginHolder.getInstance().getHostContext());
            // Views inflated through the window then use an inflater built on the host context.
            ReflectUtils.setField(activity.getWindow(), "mLayoutInflater", newLayoutInflater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //恢复原始的Intent
        Intent intent = activity.getIntent();
        // If the launching Intent carries a wrapped Intent under iot_old_intent, getIntent()
        // afterwards returns that wrapped one; without the extra the Intent is left as it was.
        if(intent != null){
            Intent intentReset = intent.getParcelableExtra("iot_old_intent");
            if(intentReset != null){
                activity.setIntent(intentReset);
            }
        }
    }

    /**
     * Same order as the two-argument overload: inject first, then forward with the persistent
     * state.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        injectPluginResources(activity);
        baseInstrumentation.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        baseInstrumentation.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        baseInstrumentation.setInTouchMode(inTouch);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        baseInstrumentation.sendTrackballEventSync(event);
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return baseInstrumentation.startActivitySync(intent);
    }

    @Override
    public void startPerformanceSnapshot() {
        baseInstrumentation.startPerformanceSnapshot();
    }

    @Override
    public void startProfiling() {
        baseInstrumentation.startProfiling();
    }

    @Override
    public void startAllocCounting() {
        baseInstrumentation.startAllocCounting();
    }

    @Override
    public void start() {
        baseInstrumentation.start();
    }

    @Override
    public void onStart() {
        baseInstrumentation.onStart();
    }

    @Override
    public void onCreate(Bundle arguments) {
        baseInstrumentation.onCreate(arguments);
    }

    @Override
    public void onDestroy() {
        baseInstrumentation.onDestroy();
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        // The return value, which tells whether the exception is treated as handled, comes
        // entirely from the wrapped instance.
        return baseInstrumentation.onException(obj, e);
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        baseInstrumentation.runOnMainSync(runner);
    }

    @Override
    public ComponentName getComponentName() {
        return baseInstrumentation.getComponentName();
    }
}
