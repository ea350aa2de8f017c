/*
 * Bridges a quick app's video requests to a plugin loaded through the shared PluginHolder
 * singleton. createVideoView first makes sure the vendor's plugin is loaded, loading it
 * asynchronously if needed. setView then finds the plugin's setView method by reflection and runs
 * it on the main thread, where the ViewGroup is touched. videoCall passes the work, with the same
 * main-thread Handler, to the plugin package's invoker helper. Results reach the caller's
 * IOperationCallback through the null-safe static helpers, or through callbackAdapter, which turns
 * plugin Handler messages into those calls.
 */
package com.vivo.iot.sdk.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ViewGroup;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.holders.PluginInvoker;
import com.vivo.iot.sdk.log.PfLogger;

import java.lang.reflect.Method;

public class QuickAppVideo {

    private static final String TAG = "QuickAppVideo";

    /**
     * Shared singleton, initialised in the constructor before it is stored; every plugin lookup
     * and load here goes through it.
     */
    private PluginHolder mClient;
    /**
     * Bound to the main looper so setView's reflective call runs on the UI thread; it is also
     * handed to the video-call helper.
     */
    private Handler mainHandler;

    /**
     * PluginHolder must be initialised with the context before the instance is kept, so mClient
     * always refers to a holder that has been set up.
     */
    QuickAppVideo(Context context) {
        PluginHolder.getInstance().init(context, 2, -1);
        mClient = PluginHolder.getInstance();
        new HandlerThread(TAG).start();
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * The loaded-check uses the vendor info's rpk package name, while setView looks the invoker up
     * by the rpk argument, so both must name the same plugin for the view to be set.
     */
    void createVideoView(final SdkPluginInfo sdkPluginInfo, final String rpk, final ViewGroup viewGroup, final String inputJson, final IOperationCallback callback) {
        try {
            final boolean hasVendor = mClient.hasVendor(sdkPluginInfo.getSdkVendorInfo().getRpkPackageName());
            if (!hasVendor) {
                // The view is only set after an asynchronous load; on load error or timeout the
                // callback is told instead.
                mClient.loadPluginAsync(sdkPluginInfo, new IVOptCallback.Stub() {
                    @Override
                    public void onSccuess(int what, String obj) {
                        // Runs on whichever thread delivers the load result; setView posts the
                        // reflective call to the main thread itself, so no thread switch is needed
                        // here.
                        setView(sdkPluginInfo.getSdkVendorInfo(), rpk, inputJson, viewGroup, callback);
                    }

                    @Override
                    public void onError(int what, String s) {
                        errorCallback(what, s, callback);
                    }

                    @Override
                    public void onTimeout(int what, String s) {
                        timeoutCallback(what, s, callback);
                    }
                });
            } else {
                setView(sdkPluginInfo.getSdkVendorInfo(), rpk, inputJson, viewGroup, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the plugin's invoker by rpk and goes on only for SDK major version 1; a null
     * invoker or another version just logs and returns without calling callback. getMethod finds
     * setView(Object, String, String, ViewGroup, Handler.Callback) only if it is public on the
     * instrumentation class or a superclass.
     */
    private void setView(final SdkVendorInfo vendorInfo, final String rpk, final String inputJson, final ViewGroup viewGroup, final IOperationCallback callback) {
        PfLogger.debugIfEnabled(TAG, "set view for " + rpk);
        final PluginInvoker invoker = mClient.getVendorHolder(rpk);
        if (invoker == null) {
            PfLogger.error(TAG, "invoker is null");
            return;
        }
        if (invoker.getSdkMajorVersion() != 1) {
            PfLogger.warnIfEnabled(TAG, "setview can not find invoker for " + invoker.getSdkMajorVersion());
            return;
        }
        try {
            final Class[] paramType = new Class[]{
                    Object.class, String.class, String.class, ViewGroup.class, Handler.Callback.class
            };
            // Arguments match paramType one to one: the vendor info is serialised to JSON, and
            // callback is wrapped so the plugin can reply with Handler messages.
            final Object[] argValue = new Object[]{
                    invoker.getAppImpl(), SdkVendorInfo.getJson(vendorInfo), inputJson, viewGroup, callbackAdapter(callback)
            };
            final Method method = invoker.getInstrumentationInstance().getClass().getMethod("setView", paramType);
            method.setAccessible(true);
            // Posted rather than called directly so the plugin touches viewGroup on the main
            // thread; the method is looked up first, so a missing method fails at once in the
            // outer catch.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(invoker.getInstrumentationInstance(), argValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reflection wraps plugin failures in InvocationTargetException, whose
                        // getMessage may be null; in either case the caller gets code -1.
                        errorCallback(-1, e.getMessage(), callback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorCallback(-1, e.getMessage(), callback);
        }
    }

    /**
     * Unlike setView, a missing invoker is reported to callback with code -1; the rest, including
     * the use of mainHandler, is done by the plugin-package helper.
     */
    void videoCall(SdkVendorInfo sdkVendorInfo, String rpk, String inputJson, ViewGroup viewGroup, IOperationCallback callback) {
        PfLogger.debugIfEnabled(TAG, "videoCall for " + rpk);
        PluginInvoker invoker = mClient.getVendorHolder(rpk);
        if (invoker == null) {
            errorCallback(-1, "video call with null invoker", callback);
            return;
        }

        com.vivo.iot.sdk.holders.plugin.PluginInvoker.invokeVideoCall(TAG, invoker, sdkVendorInfo, inputJson, viewGroup, mainHandler, callback);
    }


    /**
     * These three helpers are null-safe: a null callback makes them no-ops, so callers may pass
     * null to ignore results.
     */
    public static void successCallback(int msgw, String arg1, IOperationCallback callback) {
        if (callback != null) {
            callback.onSccuess(msgw, arg1);
        }
    }


    public static void errorCallback(int msgw, String arg1, IOperationCallback callback) {
        if (callback != null) {
            callback.onError(msgw, arg1);
        }
    }

    public static void timeoutCallback(int msgw, String arg1, IOperationCallback callback) {
        if (callback != null) {
            callback.onTimeout(msgw, arg1);
        }
    }

    // Message codes: 1 = success, 2 = error, 3 = timeout
    public static Handler.Callback callbackAdapter(final IOperationCallback listener) {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.arg1 becomes the result code and msg.obj must be a String or null, or the
                // cast throws; any other what value is ignored. Returning true marks every message
                // as handled.
                switch (msg.what) {
                    case 1:
                        if (listener != null) {
                            successCallback(msg.arg1, (String) msg.obj, listener);
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            errorCallback(msg.arg1, (String) msg.obj, listener);
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            timeoutCallback(msg.arg1, (String) msg.obj, listener);
                        }
                        break;
                }
                return true;
            }
        };
    }
}
