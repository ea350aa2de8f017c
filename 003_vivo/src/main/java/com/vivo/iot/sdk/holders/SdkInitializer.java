/*
 * Sets up the SDK for an application. It installs a crash handler, initializes the framework gate
 * and creates the SdkContext singleton from the host provider. It then registers activity
 * callbacks that report activity state to the PluginHolder singleton.
 */
package com.vivo.iot.sdk.holders;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.iot.sdk.core.iotfaces.SdkHost;
import com.vivo.iot.sdk.exception.CrashHandler;
import com.vivo.iot.sdk.log.FrameworkGate;

public class SdkInitializer {
    public static final void initSdk(Application application, final SdkHost provider, boolean debug) {
        //install crash handler
        if(!FrameworkGate.isInitialized()) {
            CrashHandler.install(application);
        }
        //initialize framework
        FrameworkGate.init(application, debug);

        //initialize Sdk context
        SdkContext.InstanceBuilder builder = new SdkContext.InstanceBuilder();
        builder.setProvider(provider);
        // On a second call the first context is kept, because build returns any existing instance.
        builder.build();

        // Each call registers another listener, and each listener has its own counter.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private  int activityCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // State 2 is sent on every resume, not only the first one.
                PluginHolder.getInstance().notifyActivityState(2);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
                // The counter is creations minus destructions: after two activities are created
                // and both destroyed, it returns to 0 and state 1 is sent.
                if(activityCount < 1) {
                    PluginHolder.getInstance().notifyActivityState(1);
                }
            }
        });
    }
}
