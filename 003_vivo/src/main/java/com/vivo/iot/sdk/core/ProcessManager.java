/*
 * Manages a pool of plugin host sub-processes. It finds them among services in this app's own
 * package, hands plugin load requests to one of them on a dedicated handler thread, and tracks
 * which rpk each process has loaded. A load request enters through enqueueLoad as message 4, and
 * handleLoadRequest picks a connection through the PluginFactory, marks it loading and calls
 * loadPlugin with a LoadTask stub. That stub posts the result back as message 1, 2 or 3, so
 * handleLoadResult can clear the loading flag and forward the result to the caller. The maps,
 * lists and pluginStatus are guarded by lock, while the listener list uses its own monitor; no
 * load runs until initTask, posted from the constructor, has set initialized.
 */
package com.vivo.iot.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.iot.host.remote.IPluginSession;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.PluginFilter;
import com.vivo.iot.sdk.core.iotfaces.PluginRegistry;
import com.vivo.iot.sdk.core.iotfaces.PluginResolver;
import com.vivo.iot.sdk.core.scheduler.ParallelScheduler;
import com.vivo.iot.sdk.exception.InitException;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.task.Task;
import com.vivo.iot.sdk.task.TaskManager;
import com.vivo.iot.sdk.utils.SystemPropertiesProxy;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessManager implements SubProcessConnection.ConnectionListener, ProcessConnection.DeathListener {
    /** prefix **/
    private final String logTag = "ProcessManager";
    private final Context context;

    /**
     * Guards processes, vendorIds, subProcesses, quickAppProcesses and pluginStatus;
     * ProcessManagerEx synchronizes on it too.
     */
    protected final Object lock = new Object();

    /** 调用者注册进程返回是通知回调 **/
    private List<ProcessRemovedListener> listeners = new ArrayList<>();
    /**
     * Maps an rpk package name to the connection that has loaded or is loading it; one connection
     * can sit under several keys, which is why onDisconnected scans every entry.
     */
    private Map<String, SubProcessConnection> processes = new HashMap<>();

    /** 保存rpk和vendorid的对应信息 **/
    private Map<String, String> vendorIds = new HashMap<>();

    /** 子进程信息 **/
    private final List<SubProcessConnection> subProcesses = new ArrayList<>();

    /**
     * Quick app connections added by onProcessAttach and removed by onDied; they are matched by
     * identity.
     */
    private List<ProcessConnection> quickAppProcesses = new ArrayList<>();

    /** 状态机维护 **/
    protected PluginResolver pluginHost;
    /**
     * Read and updated only under lock, and handed to the factory on every updatePluginStatus
     * call.
     */
    private PluginEventListener pluginStatus = new PluginEventListener();

    /**
     * Runs on handlerThread. Codes 1 to 3 are load results posted by LoadTask (success, error,
     * timeout) and code 4 is a request from enqueueLoad; any other code falls through and is
     * reported as handled.
     */
    private final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                case 3: {
                    handleLoadResult(msg);
                    break;
                }
                case 4: {
                    // A request with no object or no plugin info is reported as not handled, and
                    // its callback is never called.
                    if (msg.obj == null) {
                        return false;
                    }
                    LoadRequest request = (LoadRequest) msg.obj;
                    if (request.pluginInfo == null) {
                        return false;
                    }
                    handleLoadRequest(request);
                    break;
                }
            }
            return true;
        }
    };

    private boolean autoLoad = true;
    /** 当前都是单进程模式(初始化跑在单独的线程中) **/
    private final int processLimit;

    private HandlerThread handlerThread;
    protected Handler handler;

    public Context getContext() {
        return context;
    }

    PluginRegistry getPluginHost() {
        return pluginHost;
    }

    /**
     * Queries services for the given action with signatures and makes one SubProcessConnection for
     * each service whose package is this app's own; services of other packages are skipped. A
     * service whose connection cannot be built is printed and skipped, so one bad entry does not
     * stop the rest. If the collector ends up empty, an InitException is always printed but is
     * thrown only when throwOnInitError is set; from initTask that throw lands on the handler
     * thread and leaves initialized false.
     */
    protected final void collectSubProcesses(String intentAction, List<SubProcessConnection> collector) {
        Intent intent = new Intent(intentAction);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_SIGNATURES);
        PfLogger.debugIfEnabled(logTag, "init, resolve info size " + infos.size());
        String pkgName = context.getPackageName();
        for (ResolveInfo info : infos) {
            SubProcessConnection connection = null;
            try {
                ServiceInfo serviceInfo = info.serviceInfo;
                if (!TextUtils.equals(pkgName, serviceInfo.packageName)) {
                    continue;
                }
                connection = new SubProcessConnection(this, serviceInfo, this);
                collector.add(connection);
                String logMsg = String.format("create sub process info for %s, %s", serviceInfo.packageName, serviceInfo.name);
                PfLogger.debugIfEnabled(logTag, logMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (collector != null && collector.size() == 0) {
            InitException e = new InitException("iotfraemwork init error, maybe application manifest wrong define!");
            e.printStackTrace();
            if (throwOnInitError) {
                throw e;
            }
        }
    }

    /**
     * Set from the config's debug mode before initTask is posted, so the init thread sees its
     * final value.
     */
    private final boolean throwOnInitError;

    /**
     * Order matters: pluginHost must exist before initTask is posted, because the task calls
     * pluginHost.init on the handler thread. The factory is built on the same looper.
     */
    ProcessManager(Context context, PluginFilter filter, PluginManagerConfig config) {
        this.context = context;
        autoLoad = config.getEnabled();
        throwOnInitError = config.getDebugMode();

        String abi=SystemPropertiesProxy.get(this.context, "ro.product.cpu.abilist", "");

        String[] abases = abi.split(",");
        if(abases!= null){
            for (String s:abases){
                // ABI 检查结果当前未使用
                if(TextUtils.equals("arm64-v8a", s)){
                } else if(s.startsWith("arm")){
                } else  {
                }
            }
        }
        // Fixed at 1; getProcessLimit only reports it.
        processLimit = 1;

        /** 初始化由一个单独的线程完成 */
        handlerThread = new HandlerThread("ProcessManager");
        handlerThread.start();
        // Every load request and load result is handled through this one handler, so
        // handleLoadRequest and handleLoadResult never run at the same time.
        handler = new Handler(handlerThread.getLooper(), messageCallback);

        this.pluginHost = new PluginInfoManager(context, this, filter);
        this.filter = filter;

        /** 这里只是初始化的任务添加到另一个执行线程  **/
        handler.post(initTask);

        factory = new ParallelScheduler(this, handlerThread.getLooper());
    }

    private PluginFactory factory;

    /** 初始化的标记 **/
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Collects the base pool, lets a subclass collect its own pool, then schedules a TaskManager
     * task. That task rebinds each collected connection whose service process name matches an
     * already running process. If the running-process list is null, the task only logs a warning
     * and stops.
     */
    private void bindSubProcesses() {
        collectSubProcesses("vivo.intent.action.VHOME_SUB_PROC", subProcesses);
        registerSubProcessAction();

        TaskManager.getInstance().addTask(new Task() {
            @Override
            public void execute() {
                super.execute();
                synchronized (lock) {
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
                    if (infos == null) {
                        PfLogger.warnIfEnabled(logTag,"cat not query any running process");
                        return;
                    }
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        for (SubProcessConnection connection : subProcesses) {
                            if (connection.getServiceInfo() != null) {
                                if (TextUtils.equals(connection.getServiceInfo().processName,
                                        info.processName)) {

                                    connection.rebind();

                                    String logMsg = String.format("rebind %s", info.processName);
                                    PfLogger.debugIfEnabled(logTag, logMsg);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing here; it is called during init after the base pool is collected, and
     * ProcessManagerEx fills its second pool in it.
     */
    protected void registerSubProcessAction() {

    }

    /** 应用一些初始化中的工作，移到任务线程中 **/
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            // initialized is set only after pluginHost.init returns, so a throw during init leaves
            // it false, and later requests are dropped.
            if (initialized.get()) {
                return;
            }
            synchronized (lock) {
                bindSubProcesses();

                pluginHost.init(context);
                initialized.set(true);
            }
        }
    };

    /**
     * Returns the first connection in the base pool whose package name equals targetProcess, or
     * null.
     */
    protected SubProcessConnection findProcess(String targetProcess) {
        synchronized (lock) {
            for (SubProcessConnection process : subProcesses) {
                if (TextUtils.equals(targetProcess, process.getPkgName())) {
                    return process;
                }
            }
        }
        return null;
    }

    /**
     * Before init the call returns without calling callback. When no connection is mapped to the
     * rpk, the plugin is looked up by name and enqueued with processIndex -1 and option 0; after a
     * successful load the map is read again and the call is forwarded. A failed or timed-out load
     * is reported to callback as -1002, while an unknown plugin is reported nowhere.
     */
    void customInvoke(final String rpk, final SdkVendorInfo vendorInfo, final String encodePath, final IVOptCallback callback) {
        if (!initialized.get()) {
            return;
        }
        SubProcessConnection connection = null;
        synchronized (lock) {
            connection = processes.get(vendorInfo.getRpkPackageName());
        }

        if (connection == null) {
            SdkPluginInfo sdkPluginInfo = pluginHost.findPluginByName(vendorInfo.getRpkPackageName());
            Log.d("ProcessManager", "current load plug for customInvoke " + rpk + ", " + vendorInfo + ", sdkPluginInfo = " + sdkPluginInfo);
            if (sdkPluginInfo != null) {
                enqueueLoad(sdkPluginInfo, new IVOptCallback.Stub() {
                    @Override
                    public void onSccuess(int code, String message) throws RemoteException {
                        SubProcessConnection sub = null;
                        synchronized (lock) {
                            sub = processes.get(vendorInfo.getRpkPackageName());
                        }
                        if (sub != null) {
                            sub.invokeCustom(rpk, vendorInfo, encodePath, callback);
                        }
                    }

                    @Override
                    public void onError(int code, String message) throws RemoteException {
                        notifyError(callback, -1002, "can not found any process with vendor id");
                    }

                    @Override
                    public void onTimeout(int code, String message) throws RemoteException {
                        notifyError(callback, -1002, "can not found any process with vendor id");
                    }
                }, -1, 0);
            }
        } else {
            connection.invokeCustom(rpk, vendorInfo, encodePath, callback);
        }
    }

    private PluginFilter filter;

    /** 处理加载请求：enqueueLoad 放入异步队列后，在处理线程中执行 **/
    private void handleLoadRequest(LoadRequest request) {
        // Requests that arrive before init finishes are dropped without notifying the callback.
        if (!initialized.get()) {
            return;
        }
        PfLogger.logTagged(context, logTag,
                "### 1 loadPlugstart : " + request.pluginInfo.getVendorID() + " run at " + Thread.currentThread().getId());
        // The plugin is resolved again from its vendor info; a miss or an empty rpk name ends in
        // the -1000 error below.
        SdkPluginInfo sdk = pluginHost.findPluginByVendor(request.pluginInfo.getSdkVendorInfo());

        if (sdk != null && sdk.getSdkVendorInfo() != null
                && !TextUtils.isEmpty(sdk.getSdkVendorInfo().getRpkPackageName()))
        {
            SubProcessConnection actualProcess = getProcessByName(sdk.getSdkVendorInfo().getRpkPackageName());
            // An rpk already loaded in its mapped process counts as success: an rpk_load event is
            // recorded and the callback gets code 0.
            if (actualProcess != null && actualProcess.isLoad(sdk.getSdkVendorInfo().getRpkPackageName())) {
                PfLogger.debugIfEnabled(logTag, "already load for : " + sdk + " at "
                        + actualProcess + "(" + actualProcess.getPid() + ")");
                synchronized (lock) {
                    pluginStatus.markEvent("rpk_load");
                }
                notifySuccess(request.callback, 0, "load success [done]");
                return;
            }

            PfLogger.debugIfEnabled(logTag, "### 2 next load setup : " + sdk);
            try {
                SubProcessConnection process = null;
                synchronized (lock) {
                    process = processes.get(sdk.getSdkVendorInfo().getRpkPackageName());
                    PfLogger.debugIfEnabled(logTag, "target process stub is " + process);
                    // A mapped process that is still loading rejects the request with -1001 rather
                    // than starting a second load.
                    if (process != null && process.isLoading()) {
                        Log.e(logTag, "loading, ignore duplicate reload " + process.describe());
                        notifyError(request.callback, -1001, "loading, ignore duplicate reload");
                    } else {
                        // processIndex is boxed into a one-element list, so -1 from customInvoke
                        // becomes [-1]. A null choice falls back to the first pooled connection;
                        // with an empty pool get(0) throws, and the outer catch reports -1001.
                        process = factory.createPlugin(context, subProcesses, sdk, Arrays.asList(request.processIndex));
                        if (process == null) {
                            process = subProcesses.get(0);
                        }
                        final LoadTask task = new LoadTask(process, request.callback, handler);
                        // The flag and both map entries are set before loadPlugin, so a second
                        // request for the same rpk sees it loading; handleLoadResult clears the
                        // flag once the LoadTask result comes back.
                        process.setLoading(true);
                        process.setMode(request.options);
                        processes.put(sdk.getSdkVendorInfo().getRpkPackageName(), process);
                        vendorIds.put(sdk.getSdkVendorInfo().getRpkPackageName(), sdk.getSdkVendorInfo().getVendorID());
                        try {
                            process.loadPlugin(sdk, task.getCallbackStub(), sdk.getPkgName());
                            pluginHost.touch(sdk);
                        } catch (Exception e) {
                            // If loadPlugin or touch throws, the flag and both map entries are
                            // rolled back and the exception is rethrown, so the outer catch
                            // reports -1001 with its message.
                            process.setLoading(false);
                            processes.remove(sdk.getSdkVendorInfo().getRpkPackageName());
                            vendorIds.remove(sdk.getSdkVendorInfo().getRpkPackageName());
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                PfLogger.notifyError(logTag, e.toString());
                notifyError(request.callback, -1001, e.getMessage());
            }
        } else {
            String msg = "loadPlugstart (null return): " + sdk;
            PfLogger.notifyError(logTag, msg);
            notifyError(request.callback, -1000, msg);
        }
    }

    /**
     * Wraps the request as message 4, so it is handled on the handler thread in arrival order;
     * processIndex goes to the factory and format becomes the connection's mode.
     */
    public void enqueueLoad(SdkPluginInfo info, IVOptCallback callback, int processIndex, int format) {
        Message msg = handler.obtainMessage(4, new LoadRequest(info, callback, processIndex, format));
        handler.sendMessage(msg);
    }

    /**
     * 当前只有单进程
     * @return 进程数量限制。
     */
    public int getProcessLimit() {
        return processLimit;
    }

    /**
     * Removes every rpk mapped to the disconnected connection and calls the removal listeners once
     * for each removed rpk, while lock and the listener monitor are both held.
     */
    @Override
    public void onDisconnected(SubProcessConnection connection) {
        synchronized (lock) {
            Iterator<Map.Entry<String, SubProcessConnection>> it = processes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SubProcessConnection> entry = it.next();
                if (connection == entry.getValue()) {
                    it.remove();
                    PfLogger.debugIfEnabled(logTag, "onDisconnect remote : " + connection);
                    notifyListeners(entry.getKey());
                }
            }
        }
    }

    /**
     * 进程移除监听:当前隔离模式时，在调用者注册了某一个rpk到某一个进程后，进程被移除时，通知调用者
     */
    public interface ProcessRemovedListener {
        /**
         * 当进程被移除后回调
         * @param targetRpk 目标进程所装载的rpk
         */
        void onProcessRemoved(String targetRpk);
    }

    /**
     * A listener already present is not added again; removal likewise only acts on a present
     * listener.
     */
    public void addProcessRemovedListener(ProcessRemovedListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
             }
        }
    }

    public void removeProcessRemovedListener(ProcessRemovedListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Calls the listeners in the order they were added.
     */
    private void notifyListeners(String rpkName) {
        synchronized (listeners) {
            for (ProcessRemovedListener listener : listeners) {
                listener.onProcessRemoved(rpkName);
            }
        }
    }

    /**
     * 进程attach，更新进程信息
     * @param binder stub session binder
     */
    void onProcessAttach(int processID, int quickAppPid, int clientPid, String clientPackageName, IBinder binder) {
        PfLogger.debugIfEnabled(logTag, "processAttach " + clientPid + ", " + clientPackageName);
        // The binder is wrapped as an IPluginSession only when present, so the session may be
        // null.
        IPluginSession session = binder != null ? IPluginSession.Stub.asInterface(binder) : null;

        // Only processID 3 is handled; any other value is ignored. An existing entry is reused
        // when its pid equals clientPid and its getExitCode equals quickAppPid; the loop does not
        // stop at a match, so the last match wins.
        if (processID == 3) {
            synchronized (lock) {
                ProcessConnection quickAppProcess = null;
                for (ProcessConnection connection : quickAppProcesses) {
                    if (connection.getPid() == clientPid && connection.getExitCode() == quickAppPid) {
                        quickAppProcess = connection;
                    }
                }
                if (quickAppProcess == null) {
                    quickAppProcess = new ProcessConnection(this, clientPid, quickAppPid, session, this);
                    quickAppProcesses.add(quickAppProcess);
                    PfLogger.logTagged(context, logTag, String.format("add quick app process : %s", quickAppProcess));
                }
                try {
                    // A null binder, which session also allows, is not linked to death.
                    if (binder != null) {
                        binder.linkToDeath(quickAppProcess, 0);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks the plugin up in the plugin host by rpk name.
     */
    SdkPluginInfo getPluginInfo(String rpk) {
        return pluginHost.findPluginByName(rpk);
    }

    /** 更新状态机信息 **/
    void updatePluginStatus(String rpk, int processIndex, String buildVersion) {
        // The status update and the re-registration of the whole processes map happen under one
        // lock, so the factory gets the map together with the new status.
        synchronized (lock) {
            pluginStatus.updateStatus(processIndex, rpk, buildVersion);
            factory.registerPlugins(processes, pluginStatus);
        }
    }

    void attachProcess(SubProcessConnection connection, int processIndex) {
        synchronized (lock) {
            // Done under lock, so it does not interleave with load handling that also uses the
            // factory.
            factory.attachPlugin(connection, processIndex);
        }
    }

    /**
     * 当前进程绑定后，存储当前的运行信息
     * @param recentRpk process connection load rpk
     * @param process process connection
     */
    void registerProcess(String recentRpk, SubProcessConnection process) {
        synchronized (lock) {
            // Unlike handleLoadRequest, no vendor id is recorded here, so an rpk registered only
            // this way gets no name in getProcessInfos.
            processes.put(recentRpk, process);
            process.setLoading(false);

            String logMsg = String.format("register %s to %s", recentRpk, process.getServiceInfo() != null ? process.getServiceInfo().processName : "(not a stub)");
            PfLogger.logTagged(context, logTag, logMsg);
        }
    }

    /**
     * Handles codes 1 to 3 on the handler thread. The task's process stops loading first, whatever
     * the outcome, and then the stored code and message go to the original callback as success,
     * error or timeout. A message with no object is only logged.
     */
    private void handleLoadResult(Message msg) {
        if (msg == null || msg.obj == null) {
            PfLogger.notifyError(logTag, "error, miss load result");
            return;
        }
        synchronized (lock) {
            LoadTask task = (LoadTask) msg.obj;
            task.getProcess().setLoading(false);
            if (msg.what == 1) {
                notifySuccess(task.getCallback(), task.getResultCode(), task.getResultMessage());
            } else if (msg.what == 2) {
                notifyError(task.getCallback(), task.getResultCode(), task.getResultMessage());
            } else if (msg.what == 3) {
                notifyTimeout(task.getCallback(), task.getResultCode(), task.getResultMessage());
            }
        }
    }

    /**
     * Uses TextUtils.equals, so a null name matches a null key; returns null when nothing matches.
     */
    public SubProcessConnection getProcessByName(String name) {
        synchronized (lock) {
            for (Map.Entry<String, SubProcessConnection> entry : processes.entrySet()) {
                if (TextUtils.equals(name, entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * A null callback is skipped, and a RemoteException from the caller is printed rather than
     * thrown to the handler thread.
     */
    private static void notifyError(IVOptCallback callback, int code, String message) {
        if (callback != null) {
            try {
                callback.onError(code, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static void notifyTimeout(IVOptCallback callback, int code, String message) {
        if (callback != null) {
            try {
                callback.onTimeout(code, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static void notifySuccess(IVOptCallback callback, int code, String message) {
        if (callback != null) {
            try {
                callback.onSccuess(code, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载结果回调：记录结果并转发到处理线程
     */
    protected static class LoadTask {
        /**
         * Given to the sub-process as the load callback. Each method stores the code and message
         * and then posts this LoadTask as code 1, 2 or 3, moving the result off the calling thread
         * onto the handler thread. The handler field is read when a result arrives, after the
         * constructor has set it.
         */
        private IVOptCallback hookCallback = new IVOptCallback.Stub() {
            @Override
            public void onSccuess(int code, String message) throws RemoteException {
                resultCode = code;
                resultMessage = message;

                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = LoadTask.this;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String message) throws RemoteException {
                resultCode = code;
                resultMessage = message;

                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = LoadTask.this;
                handler.sendMessage(msg);
            }

            @Override
            public void onTimeout(int code, String message) throws RemoteException {
                resultCode = code;
                resultMessage = message;

                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = LoadTask.this;
                handler.sendMessage(msg);
            }
        };

        private int resultCode;
        private String resultMessage;
        private Handler handler;
        private IVOptCallback callback;
        private SubProcessConnection process;
        public LoadTask(SubProcessConnection connection, IVOptCallback cb, Handler h) {
            process = connection;
            callback = cb;
            handler = h;
        }

        public IVOptCallback getCallbackStub() {
            return hookCallback;
        }

        public SubProcessConnection getProcess() {
            return process;
        }

        public IVOptCallback getCallback() {
            return callback;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getResultMessage() {
            return resultMessage;
        }
    }

    /**
     * Kills the connection mapped to pkg, if any; the map entry is not removed here.
     */
    public void disposeProcess(String pkg) {
        SubProcessConnection process = getProcessByName(pkg);
        if (process != null) {
            process.kill();
        }
    }

    /**
     * Always returns true. A null list does nothing; otherwise, if the list holds the plugin name
     * in pluginStatus, the pid kept in pluginStatus is killed, and the pid argument appears only
     * in the log.
     */
    boolean onPluginDied(SubProcessConnection process, List<String> plugins, int pid) {
        if (plugins == null) {
            return true;
        }
        synchronized (lock) {
            if (plugins.contains(pluginStatus.getPluginName())) {
                ProcessKiller.killProcessWithLog(logTag,
                        pluginStatus.getPid(), "plugin die -> " + pid);
            }
        }
        return true;
    }

    /**
     * Removes only the first quick app entry identical to the dead connection.
     */
    @Override
    public void onDied(ProcessConnection connection) {
        synchronized (lock) {
            Iterator<ProcessConnection> it = quickAppProcesses.iterator();
            while (it.hasNext()) {
                ProcessConnection proc = it.next();
                if (proc == connection) {
                    it.remove();
                    PfLogger.debugIfEnabled(logTag, String.format("remove quickapp proc %s", connection));
                    break;
                }
            }
        }
    }

    /**
     * 请求类
     */
    private static class LoadRequest {
        /**
         * A fixed snapshot of one request carried in message 4; processIndex goes to the factory
         * and options to setMode.
         */
        final SdkPluginInfo pluginInfo;
        final IVOptCallback callback;
        final int options;
        final int processIndex;
        public LoadRequest(SdkPluginInfo info, IVOptCallback cb, int num, int launchOption) {
            pluginInfo = info;
            callback = cb;
            processIndex = num;
            options = launchOption;
        }
    }

    public PluginEventListener getPluginStatus() {
        // Returns the live object rather than a copy; the lock covers only the read of the field.
        synchronized (lock) {
            return pluginStatus;
        }
    }

    /**
     * Builds one record per mapped rpk, with its connection and the vendor id stored for that rpk
     * (null if none), so a connection serving two rpks appears twice.
     */
    public List<PluginManager.PluginRecord> getProcessInfos() {
        List<PluginManager.PluginRecord> infos = new ArrayList<>();
        synchronized (lock) {
            Iterator<Map.Entry<String, SubProcessConnection>> it = processes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SubProcessConnection> entry = it.next();
                String rpk = entry.getKey();
                SubProcessConnection sub = processes.get(rpk);
                PluginManager.PluginRecord record = new PluginManager.PluginRecord();
                infos.add(record);
                record.setPlugin(sub);
                record.setName(vendorIds.get(rpk));
            }
        }
        return infos;
    }

    /**
     * Lists the pool size and each mapped rpk with its connection, numbered from 1, under lock.
     * The plugin host part is appended after the lock is released, and writer is only passed on to
     * pluginHost.dump.
     */
    public String dump(PrintWriter writer) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("# [Proceess Manager]");
        builder.append("\n");
        synchronized (lock) {
            builder.append("\t *");
            builder.append("<process infos> : ");
            builder.append(subProcesses.size());
            builder.append("\n");

            builder.append("\t *");
            builder.append("<running process");
            builder.append("> ");
            builder.append("\n");

            int index = 1;
            for (Map.Entry<String, SubProcessConnection> entry : processes.entrySet()) {
                builder.append("\t\t");
                builder.append(index);
                builder.append("  ");
                builder.append(entry.getKey());
                builder.append("-->");
                builder.append("\n");
                builder.append(entry.getValue());
                builder.append("\n");
                index++;
            }
        }

        builder.append("\t *");
        builder.append("<plugin info>");
        builder.append(" ");
        builder.append("\n");
        builder.append(pluginHost.dump(writer));

        return builder.toString();
    }

    /** 子类重载方法 **/

    Intent createServiceIntent(int processIndex, String vendorId, String targetProcess, ServiceInfo serviceInfo) {
        // These three return null here; ProcessManagerEx overrides all of them.
        return null;
    }

    Intent createProcessIntent(String rpk, String vendorID, ActivityInfo activityInfo, boolean empty, ServiceInfo serviceInfo, ProviderInfo providerInfo, IVOptCallback callback) {
        return null;
    }

    SubProcessConnection findRunningProcess(String targetProcessName, String vendorId) {
        return null;
    }
}
