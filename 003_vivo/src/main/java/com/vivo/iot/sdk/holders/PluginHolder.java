/*
 * Keeps the per-process state for running plugin code: the app context, process index and SDK
 * level, one PluginLoader and one TaskWorker per vendor package, and a registry of stub services.
 * loadPlugin creates a loader for a vendor, and when the load succeeds it starts a thread that
 * drains that vendor's TaskWorker queue. enqueueTask adds PluginTask items to the queue. The
 * worker passes each one to executeTask, which runs it on TaskManager and either starts a stub
 * activity or forwards the action to the vendor's invoker. Service intents from plugins are
 * rewritten to target StubService$S<n> classes, where n is getStubPortBase plus a slot from 1 to
 * 5. init must run first, because loadPlugin rejects every call while context is null, and the
 * shared instance is a ProxyPluginHolder.
 */
package com.vivo.iot.sdk.holders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.iot.host.remote.IPluginCaller;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.IPluginLoadListener;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.holders.plugin.PluginLoader;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.task.TaskManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class PluginHolder {

    /**
     * Guards the check-and-insert on vendorHolders and vendorTaskWorkers and the assignment of
     * pluginCaller. The stub service map is locked separately on the map itself, so the two locks
     * never nest here.
     */
    protected final Object lock = new Object();

    /**
     * Stays -1 until init stores this process's id.
     */
    protected int pid = -1;
    /**
     * Selects the stub activity class suffix and the stub service port base. In executeTask a
     * value of -1 turns off the activity lookup.
     */
    protected int processIndex;

    /**
     * Holds the default of 1 until init supplies the real level.
     */
    protected int sdkLevel = 1;
//  stub service 和 plugin service 一一映射
    protected final HashMap<String, String> stubToServiceName = new HashMap<>();

//  一个插件 ServiceInfo 会被分配一个 stub service
    protected final HashMap<String, String> serviceToStubName = new HashMap<>();

    /**
     * Keyed by the vendor's rpk package name. An entry is added only in the loader's onSuccess, so
     * a present key means the plugin finished loading.
     */
    protected final Map<String/*vendorName*/, PluginLoader> vendorHolders = new ConcurrentHashMap<>();

    /**
     * A worker can be created here by enqueueTask before its plugin loads. Its queued tasks then
     * wait until loadPlugin's onSuccess starts a thread for it.
     */
    protected final Map<String/*vendorName*/, TaskWorker> vendorTaskWorkers = new ConcurrentHashMap<>();

    protected Context context;

    protected Resources resources;

    protected Context hostContext;

    protected SdkPluginInfo pluginInfo;

    /**
     * Keyed by stub number (port base plus slot 1 to 5). Every access synchronizes on this map.
     */
    private HashMap<Integer, StubService> stubServices = new HashMap<Integer, StubService>();


    /**
     * Created during class initialization, so getInstance always returns the subclass.
     */
    protected static final PluginHolder INSTANCE = new ProxyPluginHolder();

    protected PluginHolder() {
    }

    public Context getContext() {
        return context;
    }

    public static PluginHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call takes effect. Later calls are ignored even if they pass a different
     * level or index, because context is already set.
     */
    public void init(Context context, int sdkLevel, int processIndex) {
        if (this.context != null) {
            return;
        } else {
            this.context = context;
            this.pid = Process.myPid();
            this.sdkLevel = sdkLevel;
            this.processIndex = processIndex;
        }
    }

    public int getProcessIndex() {
        return processIndex;
    }

    /**
     * Reports through callback. A null info, a null vendor info or a missing init gives code
     * -1001. A vendor that is already loaded gets immediate success without a reload.
     */
    public void loadPlugin(SdkPluginInfo pluginInfo, IVOptCallback callback) {
        if (pluginInfo == null
                || pluginInfo.getSdkVendorInfo() == null
                || this.context == null) {
            PfLogger.notifyError("Client", "handleLoadClass null return : " + pluginInfo);
            CallbackAdapter.errorCallback(-1001, "handle load with null pluininfo", callback);
            return;
        }
        // The lock is held across load. onSuccess takes the same lock, which is reentrant if load
        // calls back on this thread; from another thread, onSuccess waits until load returns.
        synchronized (lock) {
            if (vendorHolders.get(pluginInfo.getSdkVendorInfo().getRpkPackageName()) != null) {
                CallbackAdapter.successCallback(0, "plugin app create success", callback);
                return;
            }
            final PluginLoader loader = new PluginLoader(this.context);
            // The app class loader is passed: the plugin's class loaders ask it first, so the SDK
            // and invoker classes this app was built with are the ones host and plugin share.
            loader.load(this.context, pluginInfo, callback,
                    this.context.getClassLoader(), new IPluginLoadListener() {
                        @Override
                        public void onSuccess(String message) {
                            PfLogger.verbose("Client", "plugin app create success! " + message);
                            synchronized (lock) {
                                String vendor = pluginInfo.getSdkVendorInfo().getRpkPackageName();
                                // Registered only here, so getVendorHolder returns null for a
                                // vendor whose load is still running or has failed.
                                vendorHolders.put(vendor, loader);
                                TaskWorker taskWorker = vendorTaskWorkers.get(vendor);
                                if (null == taskWorker) {
                                    taskWorker = new TaskWorker();
                                    vendorTaskWorkers.put(vendor, taskWorker);
                                }
                                // running is set before start, because run checks the flag first
                                // and would exit at once if it were still false.
                                Thread taskThread = new Thread(taskWorker);
                                taskWorker.setRunning(true);
                                taskThread.start();
                            }
                            CallbackAdapter.successCallback(0, "plugin app create success", callback);
                        }

                        @Override
                        public void onError(String msg) {
                            String errorMsg = "load error & get message " + msg;
                            PfLogger.notifyError("Client", errorMsg);
                            CallbackAdapter.errorCallback(-1001, errorMsg, callback);
                        }
                    });
        }
    }

    public int getSdkLevel() {
        return sdkLevel;
    }

    /**
     * Returns null for an unknown or not yet loaded vendor. The map read is done under the lock,
     * but getInvoker is called outside it.
     */
    public PluginInvoker getVendorHolder(String vendorName) {
        PluginLoader loader = null;
        synchronized (lock) {
            loader = vendorHolders.get(vendorName);
        }
        if (loader == null) {
            return null;
        }
        PfLogger.debugIfEnabled("Client", String.format("get for vendor %s -> %s", vendorName, loader));
        return loader.getInvoker();
    }

    /**
     * Runs the collection request on the TaskManager queue rather than on the caller's thread.
     */
    void triggerGc() {
        TaskManager.getInstance().addTask(new com.vivo.iot.sdk.task.Task() {
            @Override
            public void execute() {
                super.execute();
                System.gc();
                PfLogger.debugIfEnabled("Client", "try to gc");
            }
        });
    }

    /**
     * Lets task bodies throw reflection exceptions, which runTask catches and reports.
     */
    private interface Task {
        void execute() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    }

    /**
     * Any exception from the body is logged, reported as program code 10002 and followed by
     * notifyUnhandledError, which sends every loaded vendor name to the caller. A null task does
     * nothing.
     */
    private static void runTask(final Task task) {
        TaskManager.getInstance().addTask(new com.vivo.iot.sdk.task.Task() {
            @Override
            public void execute() {
                super.execute();
                if (task != null) {
                    try {
                        task.execute();
                    } catch (Exception e) {
                        PfLogger.notifyError("Client", "Plugin Client invoke error");
                        e.printStackTrace();
                        PluginHolder.getInstance().reportProgram(10002, "run: " + e);
                        PluginHolder.getInstance().notifyUnhandledError();
                    }
                }
            }
        });
    }

    /**
     * Defers the whole load, including its precondition checks and callbacks, to the TaskManager
     * queue.
     */
    public void loadPluginAsync(final SdkPluginInfo pluginInfo, final IVOptCallback callback) {
        runTask(new Task() {
            @Override
            public void execute() {
                loadPlugin(pluginInfo, callback);
            }
        });
    }

    /**
     * Only puts the task on the vendor's queue. A worker created here has no thread until that
     * vendor's plugin loads. Exceptions, such as one from a null pkg, are only printed, and the
     * callback is not called.
     */
    public void enqueueTask(String action, SdkVendorInfo pkg, String extra, IVOptCallback callback) {
        try {
            TaskWorker taskWorker;
            synchronized (lock) {
                taskWorker = vendorTaskWorkers.get(pkg.getRpkPackageName());
                if (null == taskWorker) {
                    taskWorker = new TaskWorker();
                    vendorTaskWorkers.put(pkg.getRpkPackageName(), taskWorker);
                }
            }
            taskWorker.taskQueue.add(new PluginTask(action, pkg, extra, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body runs on TaskManager, so the worker thread only dequeues and hands off tasks.
     */
    protected void executeTask(final PluginTask task) {
        runTask(new Task() {
            @Override
            public void execute() throws IllegalAccessException,
                    NoSuchMethodException, InvocationTargetException {
                if (task.vendorInfo == null) {
                    PfLogger.warnIfEnabled("Client", "task.sdkVendorInfo is null");
                } else {
                    boolean ret = false;
                    String vendor = null;
                    PluginInvoker invoker = null;
                    // "startActivity" reads activity_action from the JSON data and starts the
                    // first plugin activity whose "action" bundle entry equals it. Every other
                    // action goes to the vendor's invoker.
                    switch (task.action) {
                        case "startActivity":
                            try {
                                JSONObject jsonObject = new JSONObject(task.data);
                                String actionName = jsonObject.getString("activity_action");
                                // With processIndex -1 no activity is searched, so the task ends
                                // in the -1 "not found activity" error.
                                if (PluginHolder.this.processIndex != -1) {
                                    List<Bundle> activityInfos = PluginHolder.this.pluginInfo.getActivityInfos();
                                    for (Bundle activityInfo : activityInfos) {
                                        String action = activityInfo.getString("action");
                                        PfLogger.debugIfEnabled("Client", "action = " + action);
                                        if (TextUtils.equals(action, actionName)) {
                                            // Passes -1 as the provider index. Because
                                            // processIndex is not -1 here, the index is never
                                            // multiplied: processIndex 3 gives StubActivity$A3 (or
                                            // $C3).
                                            Intent intent = PluginHolder.this.buildStubActivityIntent(activityInfo, task.data, null, -1);
                                            if (intent != null) {
                                                PluginHolder.this.context.startActivity(intent);
                                                ret = true;
                                            }
                                            if (ret) {
                                                CallbackAdapter.successCallback(0, "success", task.callback);
                                            }
                                            // Leaves only the bundle loop. The switch's own break
                                            // follows.
                                            break;
                                        }
                                    }
                                }
                                if (!ret) {
                                    String errorMsg = "not found activity for " + actionName;
                                    PfLogger.warnIfEnabled("Client", errorMsg);
                                    CallbackAdapter.errorCallback(-1, errorMsg, task.callback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CallbackAdapter.errorCallback(-1, "start activity error: " + e, task.callback);
                            }
                            break;
                        default:
                            // invoker is null when the vendor has not loaded. It is passed to
                            // invokeCustom as is.
                            vendor = task.vendorInfo.getRpkPackageName();
                            invoker = getVendorHolder(vendor);
                            com.vivo.iot.sdk.holders.plugin.PluginInvoker.invokeCustom("Client", invoker, task.vendorInfo, task.action, task.data, task.callback);
                            break;
                    }

                }

            }
        });
    }

    /**
     * Runs one consumer loop per vendor thread. take blocks until an element arrives, so clearing
     * running takes effect only after the next element. An interrupt is printed and the loop
     * continues. Elements that are not PluginTask are dropped.
     */
    protected class TaskWorker implements Runnable {
        final LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();
        private volatile boolean running = false;

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Object element = taskQueue.take();
                    if (element instanceof PluginTask) {
                        PluginTask task = (PluginTask) element;
                        PfLogger.verboseDefaultIfEnabled("take " + task.action + ", left " + taskQueue.size());
                        executeTask(task);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Holds the arguments of one enqueueTask call, unchanged, until executeTask reads them.
     */
    protected static class PluginTask {
        private final String action;
        private final SdkVendorInfo vendorInfo;
        private final String data;
        private final IVOptCallback callback;

        public IVOptCallback getCallback() {
            return callback;
        }

        public String getAction() {
            return action;
        }

        public String getData() {
            return data;
        }

        PluginTask(String action, SdkVendorInfo vendorInfo, String data, IVOptCallback callback) {
            this.action = action;
            this.vendorInfo = vendorInfo;
            this.data = data;
            this.callback = callback;
        }
    }

    public boolean hasVendor(String vendorName) {
        // An empty or null name is answered without touching the map.
        if (TextUtils.isEmpty(vendorName)) {
            return false;
        }
        return getVendorHolder(vendorName) != null;
    }

    /**
     * Returns the live key view of the concurrent map, not a copy. The lock covers only obtaining
     * it, not later iteration.
     */
    Set<String> getVendorNames() {
        synchronized (lock) {
            return vendorHolders.keySet();
        }
    }

    /**
     * Copies the invokers under the lock so the callback runs outside it. The set merges duplicate
     * invokers. Each invoker is delivered as Message.obj, and a failure for one invoker is logged
     * without stopping the rest.
     */
    void dispatchToVendors(Handler.Callback callback) {
        Set<PluginInvoker> holders = new HashSet<PluginInvoker>();
        synchronized (lock) {
            for (Map.Entry<String, PluginLoader> entry : vendorHolders.entrySet()) {
                holders.add(entry.getValue().getInvoker());
            }
        }
        try {
            for (PluginInvoker invoker : holders) {
                try {
                    Message msg = new Message();
                    msg.obj = invoker;
                    callback.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    PfLogger.notifyError("Client", e.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected IPluginCaller pluginCaller;

    /**
     * After the caller is replaced, the current stub service list is pushed to it at once.
     */
    void setPluginCaller(IPluginCaller pluginCaller) {
        synchronized (lock) {
            this.pluginCaller = pluginCaller;
        }
        notifyPluginServices();
    }

    public IPluginCaller getPluginCaller() {
        return pluginCaller;
    }

    /**
     * Sends a copy of all loaded vendor names together with this process id. With no caller it
     * only logs.
     */
    public void notifyUnhandledError() {
        synchronized (lock) {
            if (pluginCaller != null) {
                try {
                    List<String> vendors = new ArrayList<String>();
                    for (String vendor : vendorHolders.keySet()) {
                        vendors.add(vendor);
                    }
                    PfLogger.debugIfEnabled("Client", "notify about " + vendors);
                    pluginCaller.handleUnhandleError(vendors, Process.myPid());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                PfLogger.notifyError("Client", "mPluginCaller is null");
            }
        }
    }

    /**
     * Does nothing when no caller is set. RemoteException is printed and not rethrown.
     */
    public void notifyActivityState(int activityState) {
        if (pluginCaller != null) {
            try {
                pluginCaller.notifyActivityState(activityState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no caller is set. Any exception is logged and not rethrown.
     */
    public void reportProgram(int code, String desc) {
        if (pluginCaller != null) {
            try {
                pluginCaller.programeReport(code, desc);
            } catch (Exception e) {
                e.printStackTrace();
                PfLogger.notifyError("Client", e.toString());
            }
        }
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public void setHostContext(Context hostContext) {
        this.hostContext = hostContext;
    }

    public SdkPluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public void setPluginInfo(SdkPluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    /**
     * A null action matches bundles that have no "action" entry, because TextUtils.equals treats
     * two nulls as equal. A missing pluginInfo or activity list yields an empty list.
     */
    public List<Bundle> findActivities(String action) {
        List<Bundle> ret = new ArrayList<>();
        List<Bundle> certainInfos;
        if (pluginInfo != null && (certainInfos = pluginInfo.getActivityInfos()) != null) {
            for (Bundle bundle : certainInfos) {
                if (TextUtils.equals(action, bundle.getString("action"))) {
                    ret.add(bundle);
                }
            }
        }
        return ret;
    }

    /**
     * Unlike findActivities, an empty or null action returns an empty list.
     */
    public List<Bundle> findServices(String action) {
        List<Bundle> ret = new ArrayList<Bundle>();
        if (pluginInfo == null || TextUtils.isEmpty(action)) {
            return ret;
        }
        List<Bundle> certainInfos;
        if ((certainInfos = pluginInfo.getServiceInfos()) != null) {
            for (Bundle bundle : certainInfos) {
                if (TextUtils.equals(action, bundle.getString("action"))) {
                    ret.add(bundle);
                }
            }
        }
        return ret;
    }

    /**
     * Matches on the bundle's "class" entry against the component's class name.
     */
    public List<Bundle> findServicesByComponent(ComponentName component) {
        List<Bundle> ret = new ArrayList<Bundle>();
        if (pluginInfo == null || component == null) {
            return ret;
        }
        List<Bundle> certainInfos;
        if ((certainInfos = pluginInfo.getServiceInfos()) != null) {
            for (Bundle bundle : certainInfos) {
                String className = bundle.getString("class");
                if (TextUtils.equals(component.getClassName(), className)) {
                    ret.add(bundle);
                }
            }
        }
        return ret;
    }

    /**
     * Component matching is used only when no service declares the intent's action.
     */
    public List<Bundle> findServicesForIntent(Intent intent) {
        List<Bundle> ret = findServices(intent.getAction());
        if (ret.size() == 0) {
            ret = findServicesByComponent(intent.getComponent());
        }
        return ret;
    }

    /**
     * Picks the lowest slot from base+1 to base+5 with no registered stub, without reserving it.
     * The slot counts as taken only after registerStubService, so calls made before that can
     * return the same name. Example: processIndex 2 gives base 100, so the result is S101 if 101
     * is free. An unknown index gives base -1 and slots 0 to 4.
     */
    public String allocateStubService() {
        int index = -1;
        int pidBase = getStubPortBase();
        synchronized (stubServices) {
            int poolSize = 5;
            if (stubServices.size() == poolSize) {
                return null;
            }
            for (int k = 1; k < poolSize + 1; k++) {
                Integer curKey = pidBase + k;
                if (stubServices.get(curKey) == null) {
                    index = curKey;
                    break;
                }
            }
        }
        if (index == -1) {
            return null;
        }
        return "com.vivo.iot.sdk.holders.StubService$S" + index;
    }

    /**
     * A "flag" containing "configChange" selects the $C stub family, otherwise $A. The suffix is
     * processIndex, multiplied by 10 when the provider index equals it: index 2 with provider 2
     * gives $A20. A missing class throws ClassNotFoundException.
     */
    public Intent buildStubActivityIntent(Bundle activityInfo, String extra,
                                          Intent originIntent, int activityStubProviderIndex) throws ClassNotFoundException {
        if (activityInfo == null) {
            return null;
        }
        String className = activityInfo.getString("class");
        String flag = activityInfo.getString("flag");
        String stubActivityName;
        if (!TextUtils.isEmpty(flag) && flag.contains("configChange")) {
            stubActivityName = "com.vivo.iot.sdk.holders.StubActivity$C";
        } else {
            stubActivityName = "com.vivo.iot.sdk.holders.StubActivity$A";
        }
        PfLogger.debugIfEnabled("Client", "activity index = " + activityStubProviderIndex);
        int stubIndex = processIndex;
        if (activityStubProviderIndex == stubIndex) {
            stubIndex *= 10;
        }
        // Built on hostContext, so setHostContext must have been called. The act_info bundle
        // carries only the target class name.
        Intent intent = new Intent(hostContext, Class.forName(stubActivityName + stubIndex));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle infoBundle = new Bundle();
        infoBundle.putString("class", className);
        intent.putExtra("act_info", infoBundle);
        intent.putExtra("act_data", extra);
        intent.putExtra("act_intent", originIntent);
        return intent;
    }

    /**
     * The first resolved service's class is routed to a stub that already runs it. Otherwise a new
     * slot is allocated unless forClose is set. If resolution fails or throws, a component that
     * the host class loader can load gets a new slot. Otherwise the original intent is returned
     * unchanged.
     */
    public Intent convertToStubServiceIntent(Context context, Intent intent, boolean forClose, PluginCallback callback) {
        PfLogger.debugIfEnabled("Client", "convertStubServiceIntent " + intent);
        if (intent == null) {
            return null;
        }
        Intent ret = intent;

        try {
            List<Bundle> serviceInfos = findServicesForIntent(intent);
            PfLogger.debugIfEnabled("Client", "resolvePluginService result : " + serviceInfos.size());
            if (serviceInfos.size() > 0) {
                Bundle serviceInfo = serviceInfos.get(0);
                String className = serviceInfo.getString("class");
                String stubServicePath = null;
                synchronized (stubServices) {
                    for (Integer key : stubServices.keySet()) {
                        StubService stubService = stubServices.get(key);
                        if (stubService != null &&
                                stubService.matchesClassName(className)) {
                            stubServicePath = "com.vivo.iot.sdk.holders.StubService$S" + key;
                            break;
                        }
                    }
                }

                // When forClose is set no new slot is taken, so only a stub already running the
                // class can be targeted.
                if (!forClose && stubServicePath == null) {
                    stubServicePath = allocateStubService();
                }
                PfLogger.debugIfEnabled("Client", "[convertStubServiceIntent] stubServicePath = " + stubServicePath);

                Intent wrapppedIntent = new Intent(context, Class.forName(stubServicePath));
                wrapppedIntent.putExtra("service_info", className);
                wrapppedIntent.putExtra("service_intent", intent);

                // The extras are copied to the wrapper's top level and are also kept inside the
                // wrapped service_intent.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    wrapppedIntent.putExtras(extras);
                }

                return wrapppedIntent;
            }
        } catch (ClassNotFoundException e) {
            PfLogger.debugIfEnabled("Client", "[convertStubServiceIntent] e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
            PfLogger.debugIfEnabled("Client", "[convertStubServiceIntent] e = " + e);
        }

        // This fallback is reached when no plugin service matched or the lookup threw. loadClass
        // confirms the class exists before a stub slot is spent on it.
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String className = componentName.getClassName();
            try {
                getInstance().getHostContext().getClassLoader().loadClass(className);
                String stubServicePath = allocateStubService();
                Intent wrapppedIntent = new Intent(context, Class.forName(stubServicePath));
                wrapppedIntent.putExtra("service_info", className);
                wrapppedIntent.putExtra("service_intent", intent);
                return wrapppedIntent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Registration makes the slot unavailable to allocateStubService. The caller is notified after
     * the map lock is released.
     */
    public void registerStubService(int i, StubService stubService) {
        synchronized (stubServices) {
            stubServices.put(i, stubService);
        }
        notifyPluginServices();
    }

    public void unregisterStubService(int i, StubService stubService) {
        synchronized (stubServices) {
            stubServices.remove(Integer.valueOf(i));
        }
        notifyPluginServices();
    }

    /**
     * Sends the class names of all registered stubs. It is skipped when no caller is set, and
     * failures are ignored.
     */
    private void notifyPluginServices() {
        if (pluginCaller == null) {
            return;
        }
        List<String> serices = new ArrayList<String>();
        synchronized (stubServices) {
            for (StubService s : stubServices.values()) {
                if (s != null) {
                    serices.add(s.getClass().getName());
                }
            }
        }
        try {
            pluginCaller.notifyPluginService(serices);
        } catch (Exception e) {

        }
    }

    /**
     * Maps indices 1 to 11 to (index - 1) * 100, for example 11 gives 1000. Any other index gives
     * -1.
     */
    public int getStubPortBase() {
        int ret = -1;
        int index = getProcessIndex();
        switch (index) {
            case 1:
                ret = 0;
                break;
            case 2:
                ret = 100;
                break;
            case 3:
                ret = 200;
                break;
            case 4:
                ret = 300;
                break;
            case 5:
                ret = 400;
                break;
            case 6:
                ret = 500;
                break;
            case 7:
                ret = 600;
                break;
            case 8:
                ret = 700;
                break;
            case 9:
                ret = 800;
                break;
            case 10:
                ret = 900;
                break;
            case 11:
                ret = 1000;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Looks up the reverse name map, which the subclass fills. It returns null for an unknown stub
     * name.
     */
    public String getMappedServiceName(String stubServiceName) {
        String serviceName;
        synchronized (stubToServiceName) {
            serviceName = stubToServiceName.get(stubServiceName);
        }
        return serviceName;
    }

    /**
     * The base version resolves nothing. ProxyPluginHolder overrides it.
     */
    public Intent resolveServiceIntent(ServiceInfo targetService) {
        return null;
    }

    public Intent resolveActivityIntent(String action) {
        return null;
    }
}
