/*
 * Binds to a remote service by intent action and package, and manages reconnection and queued
 * requests around that binding. All instances share one started handler thread, whose looper
 * serves both the PendingList and the ConnectionKeeper, so their messages are handled in order on
 * that thread. init stores the context and, when reconnection is wanted, starts the keeper, which
 * calls connect. onServiceConnected pauses the keeper and replays queued commands, and
 * onServiceDisconnected clears readiness and resumes the keeper. Subclasses pair requests with
 * callbacks through increaseSerial and decreaseSerial, and call serviceReady once the remote side
 * is usable.
 */
package com.vivo.iot.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.iot.sdk.log.PfLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ServiceConnector<T> implements ServiceConnection {


    private static HandlerThread sConnectionThread = new HandlerThread("Connection-Thread");

    static {
        // Started in the static initializer, so the looper already exists when instance field
        // initializers call getLooper.
        sConnectionThread.start();
    }

    private Context mContext;
    private long mLastConnectTime;

    private int mSerial = 0;
    protected final Object mSync = new Object();
    private final Map<Integer, T> mCallbacks = new HashMap<>();

    protected final AtomicBoolean isServiceReady = new AtomicBoolean(false);

    private final String TAG = getClass().getName();

    protected final PendingList<T> mPendingList = new PendingList<>(sConnectionThread.getLooper());

    protected final ConnectionKeeper mKeeper = new ConnectionKeeper(
            sConnectionThread.getLooper(), this, mPendingList);

    public void init(Context context, String packageName, String action) {
        if (context == null) {
            throw new NullPointerException("abs connection init , context is null");
        }
        this.mContext = context;
        // With reconnection off the keeper is never initialized, so init neither binds nor
        // registers the package receiver. setIsNeedReconnect must therefore be called before init
        // to have any effect here.
        if (mKeeper.getNeedReconnect()) {
            mKeeper.init(packageName, action, context);
        }
    }

    public void setIsNeedReconnect(boolean needReconnect) {
        mKeeper.setNeedReconnect(needReconnect);
    }

    public abstract String getDefaultPackage();

    public abstract String getDefaultAction();

    protected abstract String getName();

    int connect(String service, String pkg) {
        if (TextUtils.isEmpty(service) || TextUtils.isEmpty(pkg)) {
            PfLogger.warnIfEnabled(TAG, "Connection error, parameter empty :" + service + "," + pkg);
            // Returns -1 for an empty action or package, -4 if called within 500 ms of the last
            // attempt, and 0 otherwise, even when bindService throws a SecurityException.
            return -1;
        }
        long now = System.currentTimeMillis();

        // Example: after an attempt at 1000 ms, a call at 1300 ms returns -4 and leaves
        // mLastConnectTime at 1000.
        if (now - mLastConnectTime < 500) {
            return -4;
        }
        mLastConnectTime = now;
        Intent intent = new Intent(service);
        intent.setPackage(pkg);
        try {
            mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            PfLogger.error(TAG, "bindService error " + e);
        }
        PfLogger.debugIfEnabled(TAG, "connect to " + service + ", " + pkg);
        return 0;
    }

    private void disconnect() {
        mKeeper.release();
        mPendingList.cancelAll();
        mContext.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Pausing cancels pending reconnect messages and resets the retry count. retryAll is then
        // posted to the same looper and replays the queue after this callback returns.
        mKeeper.pause();
        mPendingList.retryAll();
        PfLogger.debugIfEnabled(TAG, "onServiceConnected " + name);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Readiness is cleared first, so nothing treats the lost service as usable while the
        // keeper schedules reconnects.
        isServiceReady.set(false);
        mKeeper.resume();
        PfLogger.debugIfEnabled(TAG, "onServiceDisconnected : " + name);
    }

    protected final int increaseSerial(T callback) {
        synchronized (mSync) {
            // Serials start at 0 and go up by one per call. Each stays mapped to its callback
            // until decreaseSerial removes it, which returns null for an unknown serial.
            int serial = mSerial++;
            mCallbacks.put(serial, callback);
            return serial;
        }
    }

    protected final T decreaseSerial(int serial) {
        synchronized (mSync) {
            T callback = mCallbacks.get(serial);
            mCallbacks.remove(serial);
            return callback;
        }
    }

    protected void serviceReady() {
        PfLogger.debugIfEnabled(TAG, "on service Ready");
        isServiceReady.set(true);
        // A second replay, so commands queued after connecting but before the service became ready
        // are sent now.
        mPendingList.retryAll();
    }

    protected final Context getContext() {
        return mContext;
    }

    boolean isRemoteServiceReady() {
        return isServiceReady.get();
    }

    public void destroy() {
        try {
            // onDestroy runs before disconnect. Both are inside one try, so an exception thrown by
            // onDestroy skips the disconnect.
            onDestroy();
            disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
    }
}
