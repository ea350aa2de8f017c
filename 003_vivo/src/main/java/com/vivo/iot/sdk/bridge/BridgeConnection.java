/*
 * Bridges a plugin process to a host service over Binder, as one process-wide instance. init
 * stores the context, prepares the video helper and listens for local broadcasts of the running
 * app's state. A call made while no host stub is held starts binding and parks its request.
 * onServiceConnected then attaches this process to the host and ties this process's life to the
 * host's. Invocations and video calls go through the host stub in mMainProcReq, and mSync guards
 * its swap on connect and disconnect.
 */
package com.vivo.iot.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.iot.bridge.remote.IHostStub;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.ProcessKiller;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.holders.PluginSessionImpl;
import com.vivo.iot.sdk.log.FrameworkGate;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.service.BaseCommand;
import com.vivo.iot.sdk.service.ServiceConnector;
import com.vivo.iot.sdk.utils.AmHelper;

import org.json.JSONObject;

public class BridgeConnection extends ServiceConnector<Request> {
    private static final String TAG = "BridgeConnection";

    /**
     * Host stub: null until bound and null again after disconnect. It is volatile so readers
     * outside mSync see the latest value.
     */
    private volatile IHostStub mMainProcReq;
    /**
     * Created eagerly at class load, so every caller, including IotInterfaces and IotVideo through
     * getInstance, shares this one instance.
     */
    private static BridgeConnection sInstance = new BridgeConnection();
    /**
     * Binder object handed to the host in processAttach; it is built once over the shared
     * PluginHolder.
     */
    private final PluginSessionImpl mPluginSessionStub;

    private BridgeConnection() {
        PluginHolder pHolder = PluginHolder.getInstance();
        mPluginSessionStub = new PluginSessionImpl(pHolder, TAG);
    }

    @Override
    protected String getName() {
        return TAG;
    }

    @Override
    public void init(Context context, String hostServicePkg, String serviceName) {
        super.init(context, hostServicePkg, serviceName);
        PluginManager.initSK(context);

        mQuickAppVideo = new QuickAppVideo(context);
        // Passes false to setIsNeedReconnect; binding is instead started on demand by
        // isNeedRetryConnect when a request finds no stub.
        setIsNeedReconnect(false);

        FrameworkGate.init(context, false);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(QUICK_APP_RUN_ACTION);
        // The receiver feeds mCurrentRPK, which the video methods fall back to when they are given
        // an empty rpk.
        LocalBroadcastManager.getInstance(context).registerReceiver(mQuickAppReceiver, mFilter);
    }

    public static BridgeConnection getInstance() {
        return sInstance;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // The stub is assigned and attached inside mSync, so quickAppInvoke and the state receiver
        // wait until the attach has been attempted before they use it.
        synchronized (mSync) {
            mMainProcReq = IHostStub.Stub.asInterface(service);
            try {
                // Registers this process with the host: the constant 3, its uid, pid, process name
                // and the session binder. A failure is only printed, and the death link below is
                // still set.
                mMainProcReq.processAttach(
                        3,
                        android.os.Process.myUid(),
                        android.os.Process.myPid(),
                        AmHelper.getCurProcessName(getContext()),
                        mPluginSessionStub.asBinder());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // When the host's binder dies, this process kills itself, so it does not keep
                // running after the host connection is lost.
                mMainProcReq.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        ProcessKiller.killMyProcess(TAG, "main process linkToDeath active");
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        synchronized (mSync) {
            // Cleared inside mSync so the next quickAppInvoke sees no stub and rebinds through
            // isNeedRetryConnect.
            mMainProcReq = null;
        }
    }

    @Override
    public String getDefaultPackage() {
        return mKeeper.getPackageName();
    }

    @Override
    public String getDefaultAction() {
        return mKeeper.getAction();
    }

    //QUICK APP CODE >>---------------------------------------------------------------------------

    private static final String QUICK_APP_RUN_ACTION = "local.iot.action.BROADCAST_ACTIVITY_STATE";
    /**
     * Package of the app named in the last state broadcast; it is null if that broadcast lacked
     * the "app" extra.
     */
    private String mCurrentRPK;

    private QuickAppVideo mQuickAppVideo;

    /**
     * Returns true when the request cannot go out now; the caller holds mSync. With no context it
     * returns true without queueing, so the request is not sent and its callback never fires. With
     * no stub it starts binding and adds a BaseCommand carrying the request and tag to
     * mPendingList.
     */
    private boolean isNeedRetryConnect(Request req, String tag) {
        Context context = getContext();
        boolean isntInit;
        if (context == null) {
            PfLogger.warnIfEnabled(TAG, "[Init fail!!] context is null");
            isntInit = true;
        } else {
            isntInit = false;
        }
        if (isntInit) {
            return true;
        }

        if (mMainProcReq == null) {
            // Binds to the host service that init named: its action in the host's package.
            Intent intent = new Intent(getDefaultAction());
            intent.setPackage(getDefaultPackage());
            getContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
            mPendingList.add(req, new BaseCommand(new RetryOperation(), req, tag));
            return true;
        }
        return false;
    }

    public static void onLowMemory() {
        if (sInstance != null) {
            sInstance.lowMemory();
        }
    }

    /**
     * Wraps the caller's plain callback in an IVOptCallback.Stub so the host can report results
     * across Binder. Each result is logged and then forwarded, and a null callback is allowed. The
     * Request built from the wrapper is what isNeedRetryConnect queues.
     */
    public void quickAppInvoke(String input, final String rpkPackageName, final IOperationCallback callback) {
        PfLogger.debugIfEnabled(TAG, "quickAppInvoke");

        final String inputData = input;
        IVOptCallback time =  new IVOptCallback.Stub() {
            @Override
            public void onSccuess(int i, String s) throws RemoteException {
                PfLogger.debugIfEnabled(TAG,
                        ">> rpk = " + rpkPackageName + ", onSccuess " + i + ", s = " + s + ", callback = " + callback + ", inputData = " + inputData);
                if (callback != null) {
                    callback.onSccuess(i, s);
                }
            }

            @Override
            public void onError(int i, String s) throws RemoteException {
                PfLogger.debugIfEnabled(TAG,
                        ">> rpk = " + rpkPackageName + ", onError " + i + ", s = " + s + ", callback = " + callback + ", inputData = " + inputData);
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onTimeout(int i, String s) throws RemoteException {
                PfLogger.debugIfEnabled(TAG,
                        ">> rpk = " + rpkPackageName + ", onTimeout " + ", callback = " + callback + ", inputData = " + inputData);
                if (callback != null) {
                    callback.onTimeout(i, s);
                }
            }
        };


        Request request = new Request(this, inputData, rpkPackageName, time);
        synchronized (mSync) {
            // not connected yet: the request is queued until the host service binds
            if (isNeedRetryConnect(request , "invoke")) {
                return;
            }
            // The stub was checked non-null just above while mSync is still held, so
            // onServiceDisconnected cannot clear it in between.
            quickAppInvokeInner(input, rpkPackageName, time);
        }
    }

    /**
     * Calls the host stub without checking it, so callers must make sure it is set. A
     * RemoteException is logged and the callback is not told.
     */
    void quickAppInvokeInner(String input, String rpkPackageName, IVOptCallback callback) {
        PfLogger.debugIfEnabled(TAG, "quickAppInvokeInternal");
        try {
            mMainProcReq.quickAppInvoke(input, rpkPackageName, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            PfLogger.debugIfEnabled(TAG, "remote invoke error " + e.getMessage());
        }
    }

    /**
     * Resolves the plugin for rpk through the host and hands it to QuickAppVideo, which builds the
     * view inside group. An empty rpk falls back to mCurrentRPK, and an unknown one reports
     * onError(-1, ...).
     */
    public void initVideoView(String rpk, ViewGroup group, String inputJson, IOperationCallback callback) {
        PfLogger.debugIfEnabled(TAG, "initVideoView");
        try {
            if (TextUtils.isEmpty(rpk)) {
                rpk = mCurrentRPK;
                PfLogger.debugIfEnabled(TAG, "video-debug, rpk = " + rpk);
            }
            // Needs a bound host stub; only RemoteException is caught here.
            SdkPluginInfo  sdkPlugin = mMainProcReq.getSdkPluginInfoByRPK(rpk);
            if (sdkPlugin == null) {
                PfLogger.debugIfEnabled(TAG, "getSdkPluginInfoByRPK return null");
                if (callback != null) {
                    callback.onError(-1, "CAN NOT FIND ANY RPK for " + rpk);
                }
                return;
            }

            mQuickAppVideo.createVideoView(sdkPlugin, rpk, group, inputJson, callback);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the JSON "action" field. For example, {"action":"iot.video.setView"} goes to
     * initVideoView, and any other action looks up the plugin and passes its vendor info to
     * QuickAppVideo.videoCall. Malformed JSON or a missing "action" throws a JSONException, which
     * the broad catch prints without notifying the callback.
     */
    public void videoCall(String rpk, ViewGroup group, String inputJson, IOperationCallback callback) {
        PfLogger.debugIfEnabled(TAG, "videoCall");
        try {
            if (TextUtils.isEmpty(rpk)) {
                rpk = mCurrentRPK;
                PfLogger.debugIfEnabled(TAG, "video-debug, rpk = " + rpk);
            }
            JSONObject json = new JSONObject(inputJson);
            String cmd = json.getString("action");
            if (TextUtils.equals("iot.video.setView", cmd)) {
                initVideoView(rpk, group, inputJson, callback);
            } else {
                SdkPluginInfo  sdkPlugin = mMainProcReq.getSdkPluginInfoByRPK(rpk);
                if (sdkPlugin == null) {
                    PfLogger.debugIfEnabled(TAG, "getSdkPluginInfoByRPK return null");
                    if (callback != null) {
                        callback.onError(-1, "CAN NOT FIND ANY RPK for " + rpk);
                    }
                    return;
                }
                mQuickAppVideo.videoCall(sdkPlugin.getSdkVendorInfo(), rpk, inputJson, group, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void lowMemory() {
    }

    /**
     * Tracks the foreground app from local broadcasts. It stores the "app" extra, reads "state"
     * and "pid" (default -1), and relays them to the host only when a stub is bound, checked under
     * mSync.
     */
    private BroadcastReceiver mQuickAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, QUICK_APP_RUN_ACTION)) {
                // Overwritten on every matching broadcast, even when the extra is missing.
                mCurrentRPK = intent.getStringExtra("app");
                String state = intent.getStringExtra("state");
                int pid = intent.getIntExtra("pid", -1);
                PfLogger.debugIfEnabled(TAG, "mCurrentRPK = " + mCurrentRPK + " pid = " + pid + ", state = "
                        + state);
                try {
                    synchronized (mSync) {
                        if (mMainProcReq != null) {
                            mMainProcReq.notifyQuickAppState(mCurrentRPK, pid, state);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //<<---------------------------------------------------------------------------
}
