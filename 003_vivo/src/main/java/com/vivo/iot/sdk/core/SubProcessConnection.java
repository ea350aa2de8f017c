/*
 * Manages one binding from the host to a plug-in sub-process service: it binds the component in
 * serviceInfo, takes the IPluginSession on connect, and attaches pluginCaller so the sub-process
 * can call back for process registration, component lookup, new process or service intents and
 * bundle invocations. loadPlugin, rebind and invokeCustom all go through bindPlugin under mSync.
 * If the session binder is alive they call the session at once. Otherwise they queue a ProcRequest
 * in the inherited pending list and start binding. The session, pid, processIndex and loading flag
 * are reset together by clearConnectionState on disconnect, on unbind, or from a delayed
 * main-thread message after kill.
 */
package com.vivo.iot.sdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.vivo.iot.host.remote.IPluginCaller;
import com.vivo.iot.host.remote.IPluginSession;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.compact.ActivityBean;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.PluginResolver;
import com.vivo.iot.sdk.core.iotfaces.SdkHost;
import com.vivo.iot.sdk.log.FrameworkGate;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.service.BaseCommand;
import com.vivo.iot.sdk.service.ServiceConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SubProcessConnection extends ServiceConnector<ProcRequest> {
    private static final String TAG = "SubProcess";
    /**
     * Component to bind; null only when built with the listener-only constructor, which describe
     * reports as not a stub.
     */
    private final ServiceInfo serviceInfo;
    /**
     * Set in onServiceConnected and nulled on clear or kill; whether its binder is alive decides
     * if requests run now or wait for a bind.
     */
    private IPluginSession pluginSession;
    private int processIndex = -1;
    /**
     * -1 means no connected process; isAlive treats only values above zero as alive.
     */
    private int pid = -1;
    private ProcessManager host;
    private final List<ConnectionListener> listeners = new ArrayList<>();
    /**
     * Kept as a flag, but isLoading forces it to false whenever the session is missing or its
     * binder is dead.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Replaced by notifyPluginService and guarded by its own monitor; stopServices stops each
     * listed class and then empties it.
     */
    private List<String> serviceClasses = new ArrayList<>();

    private Handler handler;
    private static final int MSG_DISCONNECT = 1;
    /**
     * Milliseconds kill waits before the posted MSG_DISCONNECT may clear the remaining state.
     */
    private static final int DISCONNECT_DELAY = 500;
    private volatile int state;
    private String rpk;
    private String pkgName;
    private int mode;

    /**
     * Binder handed to the sub-process through attach and rebind; its AIDL methods run on binder
     * threads and relay to the ProcessManager host or to PluginManager.
     */
    private final IPluginCaller pluginCaller = new IPluginCaller.Stub(){
        @Override
        public void onJsonResult(String qResult, int serialNumber) {
            PfLogger.debugIfEnabled(TAG, "json result " + qResult + ", serial number = " + serialNumber);
        }

        @Override
        public void onProcessReady(String pkgName) {
            // Registers this connection under the package name that the sub-process reports once
            // it is ready.
            SubProcessConnection.this.host.registerProcess(pkgName, SubProcessConnection.this);
        }

        @Override
        public void handleUnhandleError(List<String> stackList, int pid) {
            // Forwards the crash stack and the crashing pid so the host can treat this plug-in as
            // dead.
            SubProcessConnection.this.host.onPluginDied(SubProcessConnection.this, stackList, pid);
        }

        @Override
        public void programeReport(int reason, String code) {
            PluginManager.reportProgram(reason, code);
        }

        public void notifyActivityState(int state) throws RemoteException {
            SubProcessConnection.this.host.attachProcess(SubProcessConnection.this, state);
        }

        // Dispatches by module: IotActivity and IotDebug are handled here, and any other module
        // goes to the SdkHost bundle invoker when one exists. The result is an empty Bundle unless
        // that invoker returns one, and a RemoteException still yields the current result.
        public Bundle pluginServerInvoke(String module, String method, final Bundle value, final IVOptCallback callback) {
            Bundle ret = new Bundle();
            // Lets Parcelables inside the bundle, such as SdkVendorInfo, be unmarshalled with this
            // class's loader.
            value.setClassLoader(getClass().getClassLoader());
            try {
                switch (module) {
                    case "IotActivity":
                        handleIotActivity(module, method, value, callback);
                        break;
                    case "IotDebug":
                        handleIotDebug(module,method,value,callback);
                        break;
                    default:
                        SdkHost tool = PluginManager.getPluginExtendTool();
                        if (tool != null && tool.getBundleInvoker() != null) {
                            ret = tool.getBundleInvoker().invoke(module, method, value, callback);
                        }
                        break;
                }
            } catch (RemoteException e){
                e.printStackTrace();
            }
            return ret;
        }


        // This and the following query methods return null unless the plug-in host implements
        // PluginResolver.
        public ActivityInfo queryActivityInfo(String hostPkgName, Intent intent) {
            if (SubProcessConnection.this.host.getPluginHost() instanceof PluginResolver) {
                return ((PluginResolver) SubProcessConnection.this.host.getPluginHost()).resolveActivity(hostPkgName, intent);
            }
            return null;
        }

        public ActivityInfo queryReceiverInfo(String pkgName, Intent intent){
            if(SubProcessConnection.this.host.getPluginHost() instanceof PluginResolver) {
                return ((PluginResolver) SubProcessConnection.this.host.getPluginHost()).resolveExportedActivity(pkgName, intent);
            }
            return null;
        }

        public ServiceInfo queryServiceInfo(String pkgName, Intent intent){
            if(SubProcessConnection.this.host.getPluginHost() instanceof PluginResolver) {
                return ((PluginResolver) SubProcessConnection.this.host.getPluginHost()).resolveService(pkgName, intent);
            }
            return null;
        }

        public ProviderInfo queryProviderInfo(String pkgName, Intent intent){
            if(SubProcessConnection.this.host.getPluginHost() instanceof PluginResolver){
                return ((PluginResolver) SubProcessConnection.this.host.getPluginHost()).resolveProvider(pkgName, intent);
            }
            return null;
        }

        @Override
        public ApplicationInfo queryApplication(String pkgName) {
            if(SubProcessConnection.this.host.getPluginHost() instanceof  PluginResolver) {
                return ((PluginResolver) SubProcessConnection.this.host.getPluginHost()).storeProfile(pkgName);
            }
            return null;
        }

        @Override
        public List<ActivityBean> getAllReceivers(String pkgName) {
            if(SubProcessConnection.this.host.getPluginHost() instanceof  PluginResolver) {
                return ((PluginResolver) SubProcessConnection.this.host.getPluginHost()).getActivities(pkgName);
            }
            return null;
        }

        // Gives the pid of a running process matching the package and class, or -1 when none is
        // found.
        public int isProcessRunning(String pkgName, String className) {
            SubProcessConnection exist = SubProcessConnection.this.host.findRunningProcess(pkgName, className);
            return exist == null ? -1 : exist.getPid();
        }

        public Intent requestNewProcess(String targetClz, String rpkName, ActivityInfo activityInfo, boolean bForceNew, ServiceInfo serviceInfo, ProviderInfo pInfo, final IVOptCallback callback) {
            final Intent proxy = SubProcessConnection.this.host.createProcessIntent(targetClz, rpkName, activityInfo, bForceNew, serviceInfo, pInfo, callback);
            return proxy;
        }

        // The index arrives as a string and goes through Integer.valueOf, so a non-numeric value
        // throws NumberFormatException.
        public Intent getServiceProxy(String processIndex, String pkgName, String clsName, ServiceInfo info) {
            return SubProcessConnection.this.host.createServiceIntent(Integer.valueOf(processIndex), pkgName, clsName, info);
        }

        public void notifyPluginService(List<String> list) {
            synchronized (serviceClasses) {
                // Replaces rather than appends, so the latest report from the sub-process is the
                // full set stopServices will act on.
                serviceClasses.clear();
                serviceClasses.addAll(list);
            }
        }
    };

    /**
     * Needs an SdkVendorInfo under "jovi_vendorinfo" and reports error -1 without it. A method
     * name matching neither case gets no callback at all.
     */
    private void handleIotActivity(String module, String method, Bundle value, IVOptCallback callback){
        SdkVendorInfo vendorInfo = value.getParcelable("jovi_vendorinfo");
        if(vendorInfo == null) {
            CallbackAdapter.errorCallback(-1, "sdk vendor info is null", callback);
            return;
        }
        String data;
        switch(method){
            case "jumpMainPage":
                // Opens the main page for the vendor's rpk package and then reports success with
                // code 0.
                PluginManager.getInstance().getPluginManagerListener().jumpMainPage(vendorInfo.getRpkPackageName());
                CallbackAdapter.successCallback(0,"done",callback);
                break;
            case "configNetworkFinish":
                data = value.getString("data");
                // Passes the raw "data" string on, leaving QuickAppServer to answer the callback.
                QuickAppServer.handleConfigNetwork(data, vendorInfo, callback);
                break;
        }
    }

    private void handleIotDebug(String module, String method, Bundle value, IVOptCallback callback){
        switch (method){
            case "debugSwitch":
                break;
            case "reportStatistic":
                break;
            default:
               break;

        }
    }

    public String getRpk() {
        return rpk;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setProcessIndex(int index) {
        processIndex = index;
    }

    public int getProcessIndex() {
        return processIndex;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    /**
     * 未连接时先绑定服务并排队请求, 已连接时直接加载插件.
     */
    public void loadPlugin(SdkPluginInfo info, final IVOptCallback callback, final String rpk) {
        // A fresh options bundle is set on info each call, replacing any options it carried.
        Bundle options = new Bundle();
        // The mock flag comes from the static PluginConfig, not PluginManagerConfig.
        options.putBoolean("plugin_debug_mock", PluginConfig.enabled);
        info.setOptions(options);
        PfLogger.debugIfEnabled(TAG, "set isMockActive = " + PluginConfig.enabled);
        ProcRequest r = new ProcRequest(this, info, rpk, callback);
        synchronized (mSync) {
            // True means the request was queued to run after connection, or that binding failed,
            // so the session must not be called here.
            boolean needWaitConnected = bindPlugin(r, "run_plugin");
            if (!needWaitConnected) {
                if (pluginSession != null) {
                    try {
                        pluginSession.loadPlugin(info, callback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            // pkgName and rpk are recorded only for a PluginResolver host; otherwise getPkgName
            // and getRpk keep their previous values.
            if(host.getPluginHost() instanceof PluginResolver) {
                try {
                    this.pkgName = info.getPkgName();
                    this.rpk = rpk;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void rebind() {
        // Carries no plug-in info or rpk; it only asks for the caller to be re-attached once a
        // session exists.
        ProcRequest r = new ProcRequest(this, null, null);
        synchronized (mSync) {
            boolean needWaitConnected = bindPlugin(r, "rebind");
            if (!needWaitConnected) {
                PfLogger.debugIfEnabled(TAG, "real rebind " + pluginSession);
                if (pluginSession != null) {
                    try {
                        pluginSession.rebind(pluginCaller);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Removes any pending MSG_DISCONNECT first so the delayed clear cannot run after this one. A
     * failing detach is caught, and the session is still nulled.
     */
    private void clearConnectionState() {
        handler.removeMessages(MSG_DISCONNECT);
        try {
            setLoading(false);
            pid = -1;
            processIndex = -1;
            if (pluginSession != null) {
                pluginSession.detach(pluginCaller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pluginSession = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The session and pid are set before calling super, so the inherited connection handling
        // runs with them already in place.
        pluginSession = IPluginSession.Stub.asInterface(service);
        try {
            pid = pluginSession.getPid();
            pluginSession.attach(pluginCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Order: unbind, stop reported services, notify listeners, then clear state, so listeners
        // still see the pid and processIndex of the lost process.
        super.onServiceDisconnected(name);
        try {
            // Unbinding a connection that is not bound throws on Android; that is ignored here.
            host.getContext().unbindService(this);
        } catch (Exception e) {
        }
        stopServices();
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                listener.onDisconnected(this);
            }
        }
        clearConnectionState();
    }

    private void stopServices() {
        synchronized (serviceClasses) {
            Context context = host.getContext();
            if (context != null) {
                // Each class is loaded by name and stopped on its own, so one failure does not
                // stop the rest; the list is cleared even when the context is null.
                for (String cls : serviceClasses) {
                    try {
                        Intent intent = new Intent(context, Class.forName(cls));
                        context.stopService(intent);
                    } catch (Exception e) {
                    }
                }
            }
            serviceClasses.clear();
        }
    }

    @Override
    public String getDefaultPackage() {
        return serviceInfo.packageName;
    }

    @Override
    protected String getName() {
        return serviceInfo.name;
    }

    @Override
    public String getDefaultAction() {
        return "vivo.intent.action.VHOME_SUB_PROC";
    }

    /**
     * Follows the same bind-or-call pattern as loadPlugin, with the method name and params kept in
     * the queued request.
     */
    void invokeCustom(String methodName, SdkVendorInfo pluginInfo, String params, final IVOptCallback callback) {
        PfLogger.debugIfEnabled(TAG, "customInvoke => " + pluginInfo);
        ProcRequest r = new ProcRequest(this, methodName, pluginInfo, params, callback);
        synchronized (mSync) {
            boolean needWaitConnected = bindPlugin(r, "customInvoke");
            if (!needWaitConnected) {
                if (pluginSession != null) {
                    try {
                        pluginSession.customInvoke(methodName, pluginInfo, params, callback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public Intent resolveStubIntent(final ServiceInfo targetActivity) throws RemoteException {
        // Reads the field once, so a concurrent clear cannot null it between the check and the
        // call.
        IPluginSession session = pluginSession;
        if (session == null) return null;
        return session.resolveStubIntent(targetActivity);
    }

    /**
     * False when there is no session or the remote call fails.
     */
    public boolean isLoad(String rpk) {
        try {
            if (pluginSession != null) {
                return pluginSession.isLoad(rpk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isLoading() {
        try {
            if (pluginSession == null || (pluginSession != null && !pluginSession.asBinder().isBinderAlive())) {
                setLoading(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loading.get();
    }

    public void setLoading(boolean loading) {
        this.loading.set(loading);
    }

    private boolean bindPlugin(ProcRequest r, String log) {
        try {
            // Rebinding is needed when the session, its binder, or binder liveness is missing. For
            // example, a session whose process has died has isBinderAlive false, so the request is
            // queued and binding restarts.
            boolean needReBind = !(pluginSession != null && pluginSession.asBinder() != null && pluginSession.asBinder().isBinderAlive());
            if (!needReBind) {
                return false;
            }
            PfLogger.debugIfEnabled(TAG, "check isNeedRetryConnect " + (pluginSession == null));
            Context context = host.getContext();
            ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            Intent intent = new Intent();
            intent.setPackage(serviceInfo.packageName);
            intent.setComponent(component);
            // Adds the request only if it is not already pending, so repeated attempts for one
            // request do not queue it twice.
            if (!mPendingList.contains(r)) {
                mPendingList.add(r, new BaseCommand(new ProcOperationHandler(), r, log));
            }
            // BIND_AUTO_CREATE starts the sub-process service if it is not running.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception; callers treat it like a pending bind and skip the
        // direct session call.
        return true;
    }

    public int getPid() {
        return pid;
    }

    public boolean isAlive() {
        return getPid() > 0;
    }

    /**
     * Drops this binding to the plug-in process and resets the session state, without killing the
     * process or telling the listeners (a listener may unbind from its own disconnect handling).
     */
    public void unbind() {
        try {
            host.getContext().unbindService(this);
        } catch (Exception e) {
        }
        clearConnectionState();
    }

    /**
     * Order: unbind, notify listeners, kill the pid, stop services, drop the session, then post a
     * delayed clear. pid stays set until that message runs or another clear happens.
     */
    public void kill() {
        try {
            host.getContext().unbindService(this);
        } catch (Exception e) {
        }
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                listener.onDisconnected(this);
            }
        }
        // Copied to a local so a concurrent clearConnectionState resetting pid cannot change the value that
        // gets killed.
        int tmpPid = pid;
        if (tmpPid > 0) {
            ProcessKiller.killProcessWithLog(TAG, tmpPid, "killSelf");
        }
        stopServices();
        pluginSession = null;
        handler.sendEmptyMessageDelayed(MSG_DISCONNECT, DISCONNECT_DELAY);
        // Prints a stack trace of who asked for the kill when FrameworkGate is initialized.
        if (FrameworkGate.isInitialized()) {
            RuntimeException e = new RuntimeException("debug kill trace");
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        List<String> rpks = new ArrayList<>();
        try {
            if (pluginSession != null && pluginSession.asBinder().isBinderAlive()) {
                // Fills the passed list with the loaded rpks, only while the binder is alive; any
                // failure leaves it empty.
                pluginSession.queryLoadRPKS(rpks);
            }
        } catch (Exception e) {}
        builder.append("pid = ").append(pid).append(", ")
                .append("service = ").append(serviceInfo).append(", ")
                .append("is loading ").append(isLoading()).append(",")
                .append("rpk = ").append(getPkgName()).append(",")
                .append("rpks = ").append(rpks).append(", ");
        return builder.toString();
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Bound to the main looper, so the delayed disconnect runs on the main thread whatever thread
     * called kill.
     */
    private class MainThreadHandler extends Handler {

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISCONNECT:
                    // Clears only if no new session arrived during the delay and a pid is still
                    // set, so a reconnect within 500 ms keeps its state.
                    if (pluginSession == null && pid > 0) {
                        clearConnectionState();
                    }
                    break;
            }
        }
    }

    /**
     * Rejects a null host or info, registers the listener, turns off the base class's automatic
     * reconnect and calls init with empty strings before the handler exists.
     */
    public SubProcessConnection(ProcessManager host, ServiceInfo info, ConnectionListener listener) {
        if (info == null || host == null) {
            throw new NullPointerException("Not allow assign null value!");
        }
        this.serviceInfo = info;
        this.host = host;
        synchronized (listeners) {
            listeners.add(listener);
        }
        setIsNeedReconnect(false);
        init(host.getContext(), "", "");
        handler = new MainThreadHandler();
    }

    /**
     * Listener-only constructor that leaves serviceInfo null.
     */
    public SubProcessConnection(ProcessManager host, ConnectionListener listener) {
        this.serviceInfo = null;
        this.host = host;
        synchronized (listeners) {
            listeners.add(listener);
        }
        setIsNeedReconnect(false);
        init(host.getContext(), "", "");
        handler = new MainThreadHandler();
    }

    /**
     * Gives the stub's service name and process name, or a fixed note when there is no
     * serviceInfo.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        if (serviceInfo != null) {
            builder.append(serviceInfo.name);
            builder.append(", processName=");
            builder.append(serviceInfo.processName);
        } else {
            builder.append("this is not a stub");
        }
        return builder.toString();
    }

    public interface ConnectionListener {
        void onDisconnected(SubProcessConnection process);
    }
}
