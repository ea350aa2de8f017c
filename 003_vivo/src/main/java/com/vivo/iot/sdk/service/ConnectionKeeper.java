/*
 * Keeps a connector bound to a server app while queued commands wait, retrying connect with
 * growing delays. All work runs on the looper given to the constructor. MSG_CONNECT calls
 * ServiceConnector.connect, and on a negative result it posts MSG_RETRY_ALL, which schedules the
 * next MSG_CONNECT after the next delay in the table. A package receiver tracks whether the server
 * app is installed and triggers a connect when it is added. pause, called once the service
 * connects, drops every scheduled message, and resume restarts the cycle. init must run first,
 * because it supplies the context, package and action.
 */
package com.vivo.iot.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.utils.PackageUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionKeeper implements Handler.Callback {

    /**
     * Seconds to wait before each retry, indexed by retryCount. The first retry waits 1 s and the
     * ninth waits 240 s.
     */
    private final static int[] retryDelays = {1, 4, 7, 12, 15, 30, 60, 120, 240};

    private ServiceConnector serviceConnector;

    private Handler handler;

    /**
     * Supplied by the three-argument constructor. MSG_RETRY_ALL checks its size to decide whether
     * a reconnect is worth scheduling.
     */
    private PendingList<?> pendingList;

    private String action, packageName;
    private Context context;

    private AtomicInteger retryCount = new AtomicInteger(0);
    private AtomicBoolean paused = new AtomicBoolean(false);
    private AtomicBoolean appExists = new AtomicBoolean(false);
    /**
     * When false, MSG_RETRY_ALL returns at once and schedules nothing.
     */
    private boolean needReconnect = true;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // For install and remove broadcasts, the package name is the data URI's
            // scheme-specific part, so events for other packages are ignored.
            if (intent.getData() == null || !TextUtils.equals(packageName, intent.getData().getSchemeSpecificPart())) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)) {
                appExists.set(true);
                PfLogger.debugIfEnabled("ConnectionKeeper", packageName + " add");
                // While paused (already connected), an install only updates the flag and does not
                // post a connect.
                if (!paused.get()) {
                    handler.sendEmptyMessage(MSG_CONNECT);
                }
            } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)) {
                appExists.set(false);
                PfLogger.debugIfEnabled("ConnectionKeeper", packageName + " remove");
            }
        }
    };

    ConnectionKeeper(Looper looper, ServiceConnector serviceConnector) {
        this.serviceConnector = serviceConnector;
        handler = new Handler(looper, this);
    }

    ConnectionKeeper(Looper looper, ServiceConnector serviceConnector, PendingList<?> pendingList) {
        this(looper, serviceConnector);
        this.pendingList = pendingList;
    }

    private static final int MSG_RETRY_ALL = 0x1;
    private static final int MSG_CONNECT = 0x2;

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case MSG_RETRY_ALL: {
                if (!needReconnect) {
                    return true;
                }
                // Reconnection is scheduled only while commands are queued. With nothing pending,
                // a disconnect leads to no new bind.
                if (pendingList.size() <= 0) {
                    return true;
                }

                int retryCount = this.retryCount.get();
                // Example: if the count is 9, it is reset to 0, so this round waits retryDelays[0]
                // = 1 s and the count becomes 1.
                if (retryCount >= retryDelays.length) {
                    this.retryCount.set(0);
                }

                int waitTime = retryDelays[this.retryCount.get()] * 1000;
                PfLogger.debugIfEnabled("ConnectionKeeper", "waitTime = " + waitTime);
                this.retryCount.addAndGet(1);
                handler.sendEmptyMessageDelayed(MSG_CONNECT, waitTime);
            }
            break;
            case MSG_CONNECT: {
                // Nothing is scheduled here, so the next attempt must come from a package-added
                // broadcast or another posted message.
                if (!isAppExists()) {
                    PfLogger.info("ConnectionKeeper", "server app not exist : " + packageName);
                    return false;
                }
                PfLogger.info("ConnectionKeeper", "connect to "
                        + packageName + ", " + action);
                int res = serviceConnector.connect(action, packageName);
                PfLogger.info("ConnectionKeeper", "try connection, res = " + res);
                // -1 means the action or package was empty, so the connector's defaults are used
                // for the next attempt.
                if (-1 == res) {
                    if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
                        packageName = serviceConnector.getDefaultPackage();
                        action = serviceConnector.getDefaultAction();
                    }
                } else if (-5 == res) {
                    if (!TextUtils.equals(packageName, serviceConnector.getDefaultPackage())) {
                        packageName = serviceConnector.getDefaultPackage();
                        action = serviceConnector.getDefaultAction();
                        appExists.set(PackageUtils.isApplicationExists(context, packageName));
                    }
                }
                // Any negative result, including -4 (too soon after the last bind), counts as a
                // failure. Once nine retries have been scheduled the count is 9 and retries stop,
                // until pause resets the count.
                if (res < 0 && retryCount.get() < retryDelays.length) {
                    handler.sendEmptyMessage(MSG_RETRY_ALL);
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    public void pause() {
        paused.set(true);
        // Clears every queued MSG_CONNECT and MSG_RETRY_ALL, so no delayed bind fires while
        // connected.
        handler.removeCallbacksAndMessages(null);
        retryCount.set(0);
    }

    public void resume() {
        paused.set(false);
        handler.sendEmptyMessage(MSG_RETRY_ALL);
    }

    void release() {
        // context is set only by init, which registers the receiver, so a non-null context means
        // there is a receiver to unregister.
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
        handler.removeCallbacksAndMessages(null);
    }


    public boolean isAppExists() {
        return appExists.get();
    }

    void init(String packageName, String action, Context context) {
        if (context == null) {
            throw new NullPointerException("can not init with null context");
        }
        this.context = context;
        this.action = action;
        this.packageName = packageName;
        // The receiver below is registered in both cases, so a later install of the server app
        // still leads to a connect.
        if (!PackageUtils.isApplicationExists(context, packageName)) {
            appExists.set(false);
        } else {
            appExists.set(true);
            handler.sendEmptyMessage(MSG_CONNECT);
        }
        // 订阅作为赋能端的应用被安装或者移除的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Passing the handler makes onReceive run on the same looper as handleMessage, so
        // packageName and action are read and written on one thread.
        this.context.registerReceiver(receiver, filter, null, handler);
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean getNeedReconnect() {
        return needReconnect;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }
}
