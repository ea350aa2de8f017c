/*
 * Process-wide singleton in front of the plugin framework: init builds it once, keeping the host
 * tool and creating a ProcessManagerEx that owns the plugin registry and plugin processes. Load,
 * SDK-level, Wi-Fi, scan and custom requests are queued on TaskManager, so callers return at once
 * and results come back later through StatusListener or IVOptCallback. loadPlugin checks the
 * request, brings the registry in line with it through installPlugin, then asks the process
 * manager to load the stored record. Static helpers build quick-app activity requests, report
 * status events through the host's EventReporter and return the platform level.
 */
package com.vivo.iot.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.bridge.IOperationCallback;
import com.vivo.iot.sdk.bridge.IotInterfaces;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.EventReporter;
import com.vivo.iot.sdk.core.iotfaces.IPluginManagerListener;
import com.vivo.iot.sdk.core.iotfaces.PluginFilter;
import com.vivo.iot.sdk.core.iotfaces.PluginRegistry;
import com.vivo.iot.sdk.core.iotfaces.SdkHost;
import com.vivo.iot.sdk.core.iotfaces.StatusListener;
import com.vivo.iot.sdk.log.FrameworkGate;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.task.Task;
import com.vivo.iot.sdk.task.TaskManager;
import com.vivo.iot.sdk.utils.PluginUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {
    private static final String TAG = "PluginManager";
    /**
     * Stays null until init has run, so getInstance returns null before then.
     */
    private static PluginManager sPluginManager = null;
    private ProcessManager mProcessManager;
    /**
     * Single-bit values, so several of these flags can be combined with OR in one int.
     */
    public static final int FLAG_PROCESS_RUN_PERSISTENT = 0x00000001;
    public static final int FLAG_PROCESS_RUN_UNDER_HOME = 0x00000002;
    public static final int FLAG_PROCESS_RUN_SHARED = 0x00000004;
    /**
     * Returned by getPlatformLevel and sent as "level" in the getSDKLevel reply.
     */
    public static final int PLUGIN_MAJOR_VERSION = 3007;
    private IPluginManagerListener pluginManagerListener;
    /**
     * Static so that reportProgram and QuickAppServer can reach the host tool without an instance;
     * it is set in the constructor and stays null before init.
     */
    private static SdkHost mPluginExtendTool;
    /**
     * -1 means no scan yet: Math.abs(now - (-1)) is far above either throttle window, so the first
     * getWifiList always starts a scan.
     */
    private long lastScanTime = -1;

    public static String getVersion() {
        // The tab-separated text is logged by init and also begins the dump output.
        return String.format("*\t[iot-pf version] %s\t", "3.0.0.7");
    }

    private PluginManager(Context context, PluginFilter filter, PluginManagerConfig config) {
        // Must be set before initSK runs, because initSK's failure path calls reportProgram, which
        // reads this field to find the EventReporter.
        mPluginExtendTool = config.getDevice();
        initSK(context);
        // Created last, after the reflective initSK load, and given the same context.
        mProcessManager = new ProcessManagerEx(context, filter, config);
    }

    public static void init(Context context, PluginFilter filter, PluginManagerConfig config) {
        // Locking on the class means concurrent init calls build at most one instance; later calls
        // return quietly and ignore their arguments.
        synchronized (PluginManager.class) {
            if (sPluginManager != null) {
                return;
            }
            // Global switches are set before the instance is built: the persistent setting goes to
            // PluginConfig.enabled and the debug mode to FrameworkGate.
            PluginConfig.enabled = config.getPersistent();
            FrameworkGate.init(context, config.getDebugMode());
            Log.d(TAG, getVersion());
            // The singleton lives for the whole process, so it keeps the application context
            // rather than whatever context the caller passed.
            sPluginManager = new PluginManager(context.getApplicationContext(), filter, config);
        }
    }

    public static PluginManager getInstance() {
        return sPluginManager;
    }

    public ProcessManager getProcessManager() {
        return this.mProcessManager;
    }

    public void setPluginManagerListener(IPluginManagerListener pluginManagerListener) {
        this.pluginManagerListener = pluginManagerListener;
    }

    /**
     * Looks up the registry by vendor info; QuickAppServer treats a null result as no installed
     * plugin for that quick app.
     */
    public SdkPluginInfo querySdkPluginInfo(SdkVendorInfo vendorInfo) {
        return getProcessManager().getPluginHost().findPluginByVendor(vendorInfo);
    }

    /**
     * Brings the registry in line with the requested plugin and returns whether it ended up
     * installed or kept. Cases: nothing stored installs; forceUpdate uninstalls then installs;
     * same package and vendor at the same version keeps the copy when scan returns 0 and
     * reinstalls otherwise; a different version is first checked against the file's own version
     * code. Example: stored 5, requested 6, file parses as 6, so installOrUpdate runs; requested 4
     * with the file at 4 uninstalls 5 and installs 4.
     */
    private boolean installPlugin(SdkPluginInfo targetInfo, boolean forceUpdate) {
        PfLogger.debugIfEnabled(TAG, "installPlugin -> " +
                (targetInfo == null ? "null" : (targetInfo.getPkgName() + "," + targetInfo.getVendorID())));
        PfLogger.logTagged(mProcessManager.getContext(), TAG, "installPlugin -> " + targetInfo);
        // Starts true, so the branches that keep the stored copy report success without an install
        // call.
        boolean isInstallSuccessOrExist = true;
        if (targetInfo == null) {
            PfLogger.error(TAG, "installPlugin with null");
            return false;
        }
        // The stored entry is found by vendor info, so the comparisons below are between that
        // entry and the request.
        SdkPluginInfo data = getProcessManager().getPluginHost().findPluginByVendor(
                targetInfo.getSdkVendorInfo());
        if (data == null) {
            PfLogger.verbose(TAG, "data is null, installP " + targetInfo.getSdkVendorInfo().getRpkPackageName());
            isInstallSuccessOrExist = getProcessManager().getPluginHost().install(targetInfo);
        } else if (forceUpdate) {
            PfLogger.verbose(TAG, "force update");
            PluginRegistry localManger = getProcessManager().getPluginHost();
            localManger.uninstall(data);
            isInstallSuccessOrExist = localManger.install(targetInfo);
        } else if (TextUtils.equals(targetInfo.getPkgName(), data.getPkgName())
                && TextUtils.equals(targetInfo.getVendorID(), data.getVendorID())) {
            if (targetInfo.getVersionCode() == data.getVersionCode()) {
                // A scan result of 0 keeps the stored copy untouched; any other value replaces it
                // with a fresh install at the same version.
                if (getProcessManager().getPluginHost().scan(data) == 0) {
                } else {
                    getProcessManager().getPluginHost().uninstall(data);
                    isInstallSuccessOrExist = getProcessManager().getPluginHost().install(targetInfo);
                }
            } else {
                // A fresh info built from the vendor info is filled by reading the package at the
                // download path, so the version code that counts is the one inside the file, not
                // the one the caller claims.
                SdkPluginInfo infoLocal = new SdkPluginInfo(targetInfo.getSdkVendorInfo());
                PluginInfoLoader.readPackageInfo(targetInfo.getApkDownloadPath(), infoLocal);
                // When the file's version differs from the requested one, the mismatch is only
                // logged and no install or uninstall runs.
                if (infoLocal.getVersionCode() != targetInfo.getVersionCode()) {
                    PfLogger.verbose(TAG, "parse fail when upgrade/downgrade, plugin version is not "
                            + targetInfo.getVersionCode());
                } else {
                    PluginRegistry localManger = getProcessManager().getPluginHost();
                    // An upgrade goes through installOrUpdate without removing the old entry; a
                    // downgrade must uninstall the stored copy first and then install.
                    if (targetInfo.getVersionCode() > data.getVersionCode()) {
                        localManger.installOrUpdate(targetInfo);
                    } else {
                        localManger.uninstall(data);
                        isInstallSuccessOrExist = localManger.install(targetInfo);
                    }
                }
            }
        } else {
            // Reached when the entry stored for this vendor has a different package name or vendor
            // id; it installs over it without uninstalling.
            PfLogger.verbose(TAG, "unexpected case, installP "
                    + targetInfo.getSdkVendorInfo().getRpkPackageName());
            isInstallSuccessOrExist = getProcessManager().getPluginHost().install(targetInfo);
        }
        return isInstallSuccessOrExist;
    }

    /**
     * A null info fails at once on the caller's thread with code -1000; all other work runs later
     * as a TaskManager task. The listener gets onReady or onFailure from that task or from the
     * process manager's callback, never from this call directly.
     */
    public void loadPlugin(SdkPluginInfo info, StatusListener listener, boolean forceUpdate, int flag) {
        if (info == null) {
            if (listener != null) {
                listener.onFailure(-1000, "loadlugin info is null");
            }
            PfLogger.notifyDebug(TAG, "loadlugin info is null");
            return;
        }

        TaskManager.getInstance().addTask(new Task() {
            @Override
            public void execute() {
                super.execute();
                boolean goon = true;
                String errLog = null;
                // A request needs vendor info with a vendor id and quick-app package name, plus a
                // download path and verify key; missing any of them fails with -1000 and skips the
                // install.
                if (info.getSdkVendorInfo() == null || TextUtils.isEmpty(info.getSdkVendorInfo().getVendorID())
                        || TextUtils.isEmpty(info.getSdkVendorInfo().getRpkPackageName()) ||
                        TextUtils.isEmpty(info.getApkDownloadPath()) || TextUtils.isEmpty(info.getmVerifyKey())) {
                    goon = false;
                    String err = "load with illegal data : " + info;
                    PfLogger.error(TAG, err);
                    if (listener != null) {
                        listener.onFailure(-1000, err);
                    }
                    PfLogger.notifyDebug(TAG, err);
                }
                boolean isInstalled = false;
                if (goon) {
                    try {
                        isInstalled = installPlugin(info, forceUpdate);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        errLog = e.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errLog = e.toString();
                    }

                    if (isInstalled) {
                        // Adapts the framework's Binder callback to the caller's listener: success
                        // becomes onReady, and both error and timeout become onFailure with the
                        // code and message passed through.
                        IVOptCallback ivOptCallback = new IVOptCallback.Stub() {
                            @Override
                            public void onSccuess(int code, String msg) {
                                if (listener != null) {
                                    listener.onReady();
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                if (listener != null) {
                                    listener.onFailure(code, msg);
                                }
                            }

                            @Override
                            public void onTimeout(int code, String msg) {
                                if (listener != null) {
                                    listener.onFailure(code, msg);
                                }
                            }
                        };
                        // The record is read again from the registry, so the load uses what was
                        // actually stored, not the caller's argument.
                        SdkPluginInfo infoInDb = getProcessManager().getPluginHost().findPluginByVendor(info.getSdkVendorInfo());
                        PfLogger.debugIfEnabled(TAG, "==> final target : " + infoInDb);
                        // The flag argument of loadPlugin is passed on to the process manager
                        // unchanged.
                        getProcessManager().enqueueLoad(infoInDb, ivOptCallback, 0, flag);
                    } else {
                        if (errLog != null) {
                            PfLogger.notifyDebug(TAG, errLog);
                        }
                        // The listener only gets a fixed message; any exception text goes to the
                        // debug log alone.
                        if (listener != null) {
                            PfLogger.errorDefaultIfEnabled("install goon check error");
                            listener.onFailure(-1000, "install goon check error");
                        }
                    }
                }
            }
        });

        return;
    }

    /**
     * Queued on TaskManager; with a null callback the task does nothing. The reply JSON holds the
     * host app's versionName, the platform level and the plugin's version code, e.g.
     * {"name":"1.2","level":3007,"sdkversion":12}.
     */
    public void getSDKLevel(SdkVendorInfo vendorInfo, IVOptCallback callback) {
        TaskManager.getInstance().addTask(new Task() {
            @Override
            public void execute() {
                super.execute();
                PfLogger.debugDefaultIfEnabled("getSDKLevel()");
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    PackageManager pm = mProcessManager.getContext().getPackageManager();
                    try {
                        SdkPluginInfo pluginInfo = mProcessManager.getPluginHost().findPluginByVendor(
                                vendorInfo);
                        // Without an installed plugin for the vendor the caller gets onError(-1)
                        // and no JSON is built.
                        if (pluginInfo == null) {
                            if (callback != null) {
                                try {
                                    callback.onError(-1, "can not found plugin info with " + vendorInfo.getVendorID());
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        // "name" comes from the host application's own package, not from the
                        // plugin.
                        PackageInfo info = pm.getPackageInfo(mProcessManager.getContext().getPackageName(), 0);
                        jsonObject.put("name", info.versionName);
                        jsonObject.put("level", getPlatformLevel());
                        jsonObject.put("sdkversion", pluginInfo.getVersionCode());
                        if (callback != null) {
                            try {
                                callback.onSccuess(0, jsonObject.toString());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            callback.onError(-1, e.getMessage());
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                        PfLogger.notifyDebug(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * Queued on TaskManager; it replies with {"wifiList":[...]} built from the latest results
     * WifiManager holds, starting a new scan only when the throttle window has passed.
     */
    public void getWifiList(SdkVendorInfo vendorInfo, IVOptCallback callback) {
        TaskManager.getInstance().addTask(new Task() {
            @Override
            public void execute() {
                super.execute();
                WifiManager wifiManager = (WifiManager) mProcessManager.getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    // The array is put into the object before it is filled; the object keeps a
                    // reference to it, so entries added later still appear in the reply.
                    jsonObject.put("wifiList", array);
                    // Math.abs turns a negative gap, such as after the clock moves back, into a
                    // positive one that can still pass the check.
                    long tmpTime = Math.abs(System.currentTimeMillis() - lastScanTime);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // From Android P the window is 21000 ms, before it 2000 ms. Example: last
                        // scan at 0, call at 15000 ms: on P no new scan starts and cached results
                        // are returned; on older releases a scan starts.
                        if (tmpTime > 21000) {
                            wifiManager.startScan();
                            lastScanTime = System.currentTimeMillis();
                        }
                    } else if (tmpTime > 2000) {
                        wifiManager.startScan();
                        lastScanTime = System.currentTimeMillis();
                    }
                    // startScan is asynchronous, so these results may predate a scan that was just
                    // started.
                    List<ScanResult> results = wifiManager.getScanResults();
                    if (results != null) {
                        PfLogger.debugIfEnabled(TAG, "list size = " + results.size());
                        for (ScanResult result : results
                        ) {
                            JSONObject tmpJson = new JSONObject();
                            tmpJson.put("ssid", result.SSID);
                            tmpJson.put("BSSID", result.BSSID);
                            tmpJson.put("capabilities", result.capabilities);
                            // "level" is sent as a string while "frequency" stays numeric; "Is5G"
                            // comes from is5GHz.
                            tmpJson.put("level", String.valueOf(result.level));
                            tmpJson.put("frequency", result.frequency);
                            tmpJson.put("Is5G", is5GHz(result.frequency));
                            array.put(tmpJson);
                        }
                    }
                    if (callback != null) {
                        try {
                            callback.onSccuess(0, jsonObject.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        try {
                            callback.onError(-1, "json error : " + e.getMessage());
                        } catch (RemoteException remoteException) {
                            remoteException.printStackTrace();
                        }
                    }
                    PfLogger.notifyDebug(TAG, e.toString());
                }

            }
        });
    }

    /**
     * Wraps the timeout as {"timeout":timeout} and sends it as custom id "scanDevice". This task
     * calls customInvoke, which queues a second task, so the process manager sees the request two
     * task hops after this call.
     */
    public void scanDevices(SdkVendorInfo vendorInfo, IVOptCallback callback, long timeout) {
        TaskManager.getInstance().addTask(new Task() {
            @Override
            public void execute() {
                super.execute();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("timeout", timeout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonStr = jsonObject.toString();
                customInvoke("scanDevice", vendorInfo, jsonStr, callback);
            }
        });
    }

    public IPluginManagerListener getPluginManagerListener() {
        return pluginManagerListener;
    }

    public static SdkHost getPluginExtendTool() {
        return mPluginExtendTool;
    }

    /**
     * Builds {"action":"startActivity","data":"..."} where data is the extras JSON as a string,
     * not a nested object, matching how handleQuickAppInvoke reads "data" with getString. It sends
     * that through IotInterfaces.invoke on the caller's thread. A JSON error only prints a trace
     * and the partly built request is still sent; any other failure goes to callback.onError(-1).
     */
    public static void startPluginActivity(String action, Map<String, String> extras, String callerPackage,
                                           IOperationCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "startActivity");
                JSONObject dataJson = new JSONObject();
                dataJson.put("activity_action", action);
                if (extras != null) {
                    // The raw iterator needs casts; Map<String, String> guarantees that both the
                    // key and the value are strings.
                    Iterator iterator = extras.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        dataJson.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                jsonObject.put("data", dataJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            IotInterfaces.invoke(jsonObject.toString(), callerPackage, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, e.toString());
            }
            PfLogger.notifyDebug(TAG, e.toString());
        }
    }

    /**
     * Runs the call on a TaskManager task and passes all arguments to the process manager
     * unchanged.
     */
    public void customInvoke(String customId, SdkVendorInfo info, String invokeJson,
                             IVOptCallback callback) {
        TaskManager.getInstance().addTask(new Task() {
            @Override
            public void execute() {
                super.execute();
                mProcessManager.customInvoke(customId, info, invokeJson, callback);
            }
        });
    }

    public List<PluginRecord> getRunningPlugins() {
        return mProcessManager.getProcessInfos();
    }

    public String dump(PrintWriter pw) {
        // The version banner comes first, followed by whatever the process manager writes and
        // returns.
        return getVersion()
                +mProcessManager.dump(pw);
    }

    /**
     * Plain holder pairing a running plugin's connection with its name; both stay null until the
     * setters are called.
     */
    public static class PluginRecord {
        private SubProcessConnection plugin;
        private String name;

        public SubProcessConnection getPlugin() {
            return plugin;
        }

        public void setPlugin(SubProcessConnection plugin) {
            this.plugin = plugin;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static int getPlatformLevel() {
        return PLUGIN_MAJOR_VERSION;
    }

    /**
     * Strict bounds in MHz: 5180 gives true, 2437 gives false, and exactly 4900 or 5900 gives
     * false.
     */
    public static boolean is5GHz(int freq) {
        return freq > 4900 && freq < 5900;
    }

    /**
     * Runs only for the Iot plugin type. It loads a class by a name built at runtime and calls its
     * load(Context, String) with a fixed key, passing the Class object as receiver, which only
     * works when load is static. Any failure (class or method missing, or an exception from the
     * call) is reported as status 10005 and logged, and is never thrown.
     */
    public static void initSK(Context context){
        if(PluginUtils.PluginType.isIot()){
            try {
                String file = "com.vi-vo.iot.m.Loa-dD".replace("-","");
                Class localClass = Class.forName(file);
                Method loadMethod = localClass.getMethod("load", Context.class, String.class);
                String key = "p:in-vok:ers/d:at-a:Con:fig".replace(":","").replace("-","");
                loadMethod.invoke(localClass, context, key);
            } catch (Exception e) {
                e.printStackTrace();
                String err = "initSK with " + e.toString();
                reportProgram(10005, err);
                PfLogger.notifyDebug(TAG, err);
            }
        }
    }

    /**
     * Silently drops the report when the host tool or its EventReporter is missing, e.g. before
     * init has set the host tool.
     */
    public static void reportProgram(int code, String msg) {
        if (mPluginExtendTool != null) {
            EventReporter eventReporter = mPluginExtendTool.getEventReporter();
            if (eventReporter != null) {
                eventReporter.reportStatus(code, msg);
            }
        }
    }
}
