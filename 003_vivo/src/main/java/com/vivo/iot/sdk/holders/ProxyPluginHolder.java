/*
 * Extends the holder with a second path, used when PluginLoader.isHighSdkLevel() is true. On that
 * path services and activities are resolved by asking the IPluginCaller for ServiceInfo or
 * ActivityInfo. Services in this plugin's own process are pinned to stub services through the
 * inherited stubToServiceName and serviceToStubName maps. Services in another process are reached
 * through a proxy intent from the caller, and a new process is requested first when none is
 * running. If the level check fails, or the remote path throws or resolves nothing, each override
 * falls back to the base behavior.
 */
package com.vivo.iot.sdk.holders;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.iot.host.remote.IPluginCaller;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.holders.plugin.PluginLoader;
import com.vivo.iot.sdk.log.PfLogger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ProxyPluginHolder extends PluginHolder {

    /**
     * Holds every slot handed out by this class. It is private and only ever added to, so once all
     * five slots of this process are taken, allocation returns null.
     */
    private Set<Integer> pendingStubIds = new HashSet<Integer>();

    ProxyPluginHolder() {
        super();
    }

    // 返回可供使用的 stubServicePath
    @Override
    public String allocateStubService() {
        int index = -1;
        int pidBase = getStubPortBase();
        // Unlike the base, the chosen slot is reserved at once, so consecutive calls differ.
        // Example: processIndex 1 gives base 0, so the first call returns S1 and the second S2.
        synchronized (pendingStubIds) {
            int poolSize = 5;
            if (pendingStubIds.size() == poolSize) {
                return null;
            }

            for (int k = 1; k < poolSize + 1; k++) {
                Integer curKey = pidBase + k;
                if (!pendingStubIds.contains(curKey)) {
                    index = curKey;
                    break;
                }
            }
            pendingStubIds.add(index);
        }
        if (index == -1) {
            return null;
        }
        return "com.vivo.iot.sdk.holders.StubService$S" + index;
    }

    /**
     * The result is the caller's answer for this plugin package. convertToStubServiceIntent treats
     * a value of 0 or less as "not running".
     */
    public int queryProcessPid(String processName) throws RemoteException {
        return getPluginCaller().isProcessRunning(pluginInfo.getPkgName(), processName);
    }

    /**
     * A null name counts as this package. Callers pass a service's processName, so a service in
     * the default process (named after the package) is handled locally.
     */
    public boolean isCurrentPackage(String packageName) {
        boolean ret = false;
        if (TextUtils.equals(pluginInfo.getPkgName(), packageName) || packageName == null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns null below the high SDK level. A service that already has a stub reuses it.
     * Otherwise a new slot is allocated and both maps are updated under the stubToServiceName
     * lock, so the two directions stay consistent.
     */
    public Intent buildServiceIntent(Context context, ServiceInfo serviceInfo) throws ClassNotFoundException {

        if (!PluginLoader.isHighSdkLevel()) {
            return null;
        }

        String stubServicePath = null;
        synchronized (stubToServiceName) {
            stubServicePath = serviceToStubName.get(serviceInfo.name);
            if (!TextUtils.isEmpty(stubServicePath)) {
                // 返回已分配的
                return new Intent(context, Class.forName(stubServicePath));
            }
        }
        // 否则从有剩余的池中获取一个新分配的
        // 两处 mapping 表变更需要加锁
        stubServicePath = allocateStubService();
        // An exhausted pool is reported as ClassNotFoundException, which resolveServiceIntent
        // turns into null.
        if (stubServicePath == null) {
            throw new ClassNotFoundException("no stub service available for " + serviceInfo.name);
        }

        synchronized (stubToServiceName) {

            stubToServiceName.put(stubServicePath, serviceInfo.name);

            serviceToStubName.put(serviceInfo.name, stubServicePath);
        }

        return new Intent(context, Class.forName(stubServicePath));
    }


    @Override
    public Intent convertToStubServiceIntent(Context context, Intent intent, boolean forClose, PluginCallback callback) {
        if (!PluginLoader.isHighSdkLevel()) {
            return super.convertToStubServiceIntent(context, intent, forClose, callback);
        }
        // Used only to log how long a new-process request took before its success callback.
        final long startTime = System.currentTimeMillis();
        try {
            IPluginCaller pluginCaller = getPluginCaller();
            // A null result means the caller has no matching service, and the base conversion is
            // used.
            final ServiceInfo serviceInfo = pluginCaller.queryServiceInfo(pluginInfo.getPkgName(), intent);
            if (serviceInfo != null) {

                if (isCurrentPackage(serviceInfo.processName)) {
                    return buildServiceIntent(context, serviceInfo);
                } else {
                    final PluginCallback fCallback = callback;
                    // 构造一个 callback，获取 process 运行进度
                    IVOptCallback.Stub newCallback = new IVOptCallback.Stub() {
                        @Override
                        public void onSccuess(int code, String extra) throws RemoteException {
                            // extra is passed to getServiceProxy in the same position as the pid
                            // string in the running-process branch below.
                            PfLogger.debugDefaultIfEnabled("success request start new process " + (System.currentTimeMillis() - startTime) + ", => " + extra);
                            if (fCallback != null) {
                                Intent serviceProxy = getPluginCaller().getServiceProxy(extra, pluginInfo.getSdkVendorInfo().getRpkPackageName(), pluginInfo.getPkgName(), serviceInfo);
                                PfLogger.debugDefaultIfEnabled("proxy intent = " + serviceProxy);
                                fCallback.handleIntent(serviceProxy);
                            }
                        }

                        @Override
                        public void onError(int code, String extra) {
                            PfLogger.debugDefaultIfEnabled("error");
                            if (fCallback != null) {
                                fCallback.handleString(extra);
                            }
                        }

                        @Override
                        public void onTimeout(int code, String extra) {
                            PfLogger.debugDefaultIfEnabled("timeout");
                            if (fCallback != null) {
                                fCallback.handleString(extra);
                            }
                        }
                    };
                    // 根据 processName 获取对应进程的 pid
                    int pid = queryProcessPid(serviceInfo.processName);

                    Intent newProcessIntent;
                    // When no process is running, a new one is requested. The returned intent, or
                    // the original intent if none comes back, is marked iot_new_process. The proxy
                    // intent arrives later through newCallback.
                    if (pid <= 0) {
                        newProcessIntent = getPluginCaller().requestNewProcess(pluginInfo.getSdkVendorInfo().getRpkPackageName(), pluginInfo.getPkgName(), null, false, serviceInfo, null, newCallback);
                        if (newProcessIntent == null) {
                            newProcessIntent = intent;
                        }
                        newProcessIntent.putExtra("iot_new_process", true);
                        PfLogger.debugDefaultIfEnabled("newProcessIntent = " + newProcessIntent);
                    } else {
                        newProcessIntent = getPluginCaller().getServiceProxy(String.valueOf(pid), pluginInfo.getSdkVendorInfo().getRpkPackageName(), pluginInfo.getPkgName(), serviceInfo);
                    }
                    return newProcessIntent;
                }
            }
        } catch (Exception e) {
            // Any failure, including a null caller, falls back to the base conversion.
            e.printStackTrace();
        }
        return super.convertToStubServiceIntent(context, intent, forClose, callback);
    }

    @Override
    protected void executeTask(final PluginTask task) {
        // Only a "startActivity" resolved through the caller is handled here. ret stays false
        // otherwise, so every other action, an unresolved action or a failure continues into the
        // base executeTask.
        if (!PluginLoader.isHighSdkLevel()) {
            super.executeTask(task);
        } else {
            PfLogger.debugDefaultIfEnabled("task action = " + task.getAction() + ", data = " + task.getData()
                    + ", " + getPluginInfo().getMinIotSdkLevel());
            boolean ret = false;
            switch (task.getAction()) {
                case "startActivity":
                    try {
                        JSONObject jsonObject = new JSONObject(task.getData());
                        String actionName = jsonObject.getString("activity_action");
                        Intent actionIntent = resolveActivityIntent(actionName);
                        if (actionIntent != null) {
                            actionIntent.putExtra("iot_activity_extra_data", task.getData());
                            actionIntent.putExtra("iot_flag", true);
                            context.startActivity(actionIntent);
                            CallbackAdapter.successCallback(0, "success", task.getCallback());
                            ret = true;
                        }
                    } catch (Exception e) {
                        CallbackAdapter.errorCallback(0, "start activity ex fail : " + e.getMessage(), task.getCallback());
                    }
                    break;
            }
            if (!ret) {
                super.executeTask(task);
            }
        }
    }

    @Override
    public Intent resolveActivityIntent(String action) {
        // Stores the stub class name mapped to the resolved activity name in stubToServiceName, so
        // getMappedServiceName can find it. Each process has a single $A<processIndex> stub, so a
        // newer resolution replaces the older entry. Example: processIndex 3 maps StubActivity$A3.
        if (pluginInfo == null) {
            return null;
        }
        IPluginCaller pluginCaller = getPluginCaller();
        ActivityInfo activityInfo = null;

        try {
            activityInfo = pluginCaller.queryActivityInfo(pluginInfo.getPkgName(), new Intent(action));
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }

        if (activityInfo == null) {
            return null;
        }
        String stubActivityClassName = "com.vivo.iot.sdk.holders.StubActivity$A" + processIndex;

        try {
            Class activityClass = Class.forName(stubActivityClassName);
            Intent intent = new Intent(hostContext, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            synchronized (stubToServiceName) {
                stubToServiceName.put(stubActivityClassName, activityInfo.name);
            }
            return intent;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Intent resolveServiceIntent(ServiceInfo targetService) {
        // On the high path the result comes from buildServiceIntent. A ClassNotFoundException,
        // including from an exhausted pool, gives null.
        if (!PluginLoader.isHighSdkLevel()) {
            return super.resolveServiceIntent(targetService);
        } else {

            try {
                return buildServiceIntent(getContext(), targetService);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
