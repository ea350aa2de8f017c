/*
 * Extends ProcessManager with a second pool of sub-processes, collected during init from another
 * service action, and a map from an Android component's process name to the connection started for
 * it. createProcessIntent loads the plugin into a connection for that process name and records the
 * parent base connection's pid as its process index. createServiceIntent later finds that
 * connection by process name and pid and asks it for a stub intent. On disconnect, entries on the
 * lost connection and entries whose process index equals its pid are dropped, and the latter are
 * also killed.
 */
package com.vivo.iot.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.iotfaces.PluginFilter;
import com.vivo.iot.sdk.core.scheduler.ParallelScheduler;
import com.vivo.iot.sdk.log.PfLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProcessManagerEx extends ProcessManager {

    /**
     * Keyed by the requested component's process name and guarded by the base lock; entries are
     * added when a load starts and removed on load error, timeout or disconnect.
     */
    private final Map<String, SubProcessConnection> subProcessMap = new HashMap<>();
    /**
     * Made by registerSubProcessAction: the base constructor posts the init task that calls it to
     * its own thread, which may run it before this class's field initialisers have run.
     */
    private List<SubProcessConnection> subProcessList;
    /**
     * A second scheduler on the base handler's looper, used only to choose connections from
     * subProcessList.
     */
    private final PluginFactory ipcMessenger;

    ProcessManagerEx(Context context, PluginFilter filter, PluginManagerConfig config) {
        super(context, filter, config);
        ipcMessenger = new ParallelScheduler(this, handler.getLooper());
    }

    @Override
    protected void registerSubProcessAction() {
        // An empty result follows the base rule: it is printed, and thrown only in debug mode.
        subProcessList = new ArrayList<>();
        collectSubProcesses("vivo.intent.action.VHOME_SUB_PROC_TWO", subProcessList);
    }

    /**
     * Returns a mapped connection whose package name equals targetProcess and whose rpk equals
     * hook, or null.
     */
    @Override
    SubProcessConnection findRunningProcess(String targetProcess, String hook) {
        PfLogger.debugIfEnabled("ProcessManagerEX", "isPluginProcessRunning = " + targetProcess + ", processName = " + hook);
        synchronized (lock) {
            for (String process : subProcessMap.keySet()) {
                SubProcessConnection connection = subProcessMap.get(process);
                if (TextUtils.equals(targetProcess, connection.getPkgName())) {
                    if (TextUtils.equals(hook, connection.getRpk())) {
                        return connection;
                    }
                }
            }
        }
        return null;
    }

    @Override
    Intent createServiceIntent(int processIndex, String vendorId, String targetProcess, ServiceInfo serviceInfo) {
        SubProcessConnection connection = null;
        synchronized (lock) {
            Iterator<Map.Entry<String, SubProcessConnection>> it = subProcessMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SubProcessConnection> entry = it.next();
                if (TextUtils.equals(serviceInfo.processName, entry.getKey())) {
                    if (entry.getValue().getPid() == processIndex) {
                        connection = entry.getValue();
                    }
                }
            }
        }

        if (connection != null) {
            try {
                return connection.resolveStubIntent(serviceInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    Intent createProcessIntent(String rpk, String vendorID, ActivityInfo activityInfo, boolean empty, ServiceInfo serviceInfo, ProviderInfo providerInfo, IVOptCallback callback) {
        PfLogger.debugIfEnabled("requestNewProcess", "rpk = " + rpk + ", pkg = " + vendorID
                + ", s = " + serviceInfo + ", a = " + activityInfo + ", p = " + providerInfo);
        SdkPluginInfo pluginInfo = pluginHost.findPluginByName(rpk);
        if (pluginInfo == null) {
            return null;
        }
        // The process name comes from the service, else the provider, else the activity; with none
        // of them, the key is null.
        String hook = null;
        if (serviceInfo != null) {
            hook = serviceInfo.processName;
        } else if (providerInfo != null) {
            hook = providerInfo.processName;
        } else if (activityInfo != null) {
            hook = activityInfo.processName;
        }
        synchronized (lock) {
            SubProcessConnection process = subProcessMap.get(hook);
            // A connection still loading for this process name makes the call return null without
            // starting anything.
            if (process != null && process.isLoading()) {
                PfLogger.error("requestNewProcess", "handle loading " + process);
                return null;
            }

            if (process == null) {
                process = ipcMessenger.createPlugin(getContext(), subProcessList, pluginInfo, new ArrayList<Integer>());
                if (process == null) {
                    process = subProcessList.get(0);
                }
                subProcessMap.put(hook, process);
                process.setLoading(true);

                // Expects findProcess to find a base connection whose package name equals
                // vendorID; that connection's pid is stored, so onDisconnected can kill this one
                // when that base connection goes away.
                process.setProcessIndex(findProcess(vendorID).getPid());

                final SubProcessConnection owner = process;
                final String key = hook;
                final IVOptCallback resultCallback = callback;
                // The LoadTask posts the result to the base handler, where handleLoadResult clears
                // loading and calls this stub. Success reports the chosen connection's pid as the
                // message, while error and timeout also drop the map entry so that a later request
                // can retry.
                process.loadPlugin(pluginInfo, new LoadTask(process, new IVOptCallback.Stub() {
                    @Override
                    public void onSccuess(int i, String s) throws RemoteException {
                        if (resultCallback != null) {
                            resultCallback.onSccuess(i, String.valueOf(owner.getPid()));
                        }
                    }

                    @Override
                    public void onError(int i, String s) throws RemoteException {
                        if (resultCallback != null) {
                            resultCallback.onError(i, s);
                        }
                        synchronized (lock) {
                            subProcessMap.remove(key);
                        }
                    }

                    @Override
                    public void onTimeout(int i, String s) throws RemoteException {
                        if (resultCallback != null) {
                            resultCallback.onTimeout(i, s);
                        }
                        synchronized (lock) {
                            subProcessMap.remove(key);
                        }
                    }
                }, handler).getCallbackStub(), hook);
                PfLogger.debugIfEnabled("ProcessManagerEX", "sub process = " + process.getRpk());
            }

        }
        // Returns null even after starting a load; the caller learns the outcome only through
        // callback.
        return null;
    }

    @Override
    public void onDisconnected(SubProcessConnection connection) {
        super.onDisconnected(connection);
        synchronized (lock) {
            Iterator<Map.Entry<String, SubProcessConnection>> it = subProcessMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SubProcessConnection> entry = it.next();
                if (connection == entry.getValue()) {
                    it.remove();
                    PfLogger.debugIfEnabled("ProcessManagerEX", "onDisconnect **remote : " + connection);
                } else if (connection.getPid() == entry.getValue().getProcessIndex()) {
                    it.remove();
                    entry.getValue().kill();
                    PfLogger.debugIfEnabled("ProcessManagerEX", "onDisconnect ***remote : " + connection);
                }
            }
        }
    }

    @Override
    boolean onPluginDied(SubProcessConnection process, List<String> plugins, int pid) {
        // After the base handling, for each named plugin known to the plugin host, every
        // second-pool connection with the same package name is killed; unknown names are skipped,
        // and the result is always true.
        super.onPluginDied(process, plugins, pid);
        synchronized (lock) {
            if (plugins != null) {
                for (String plugin : plugins) {
                    SdkPluginInfo sdkPluginInfo = pluginHost.findPluginByName(plugin);
                    if (sdkPluginInfo == null) {
                        continue;
                    }
                    for (SubProcessConnection connection : subProcessList) {
                        if (TextUtils.equals(connection.getPkgName(), sdkPluginInfo.getPkgName())) {
                            ProcessKiller.killProcessWithLog("ProcessManagerEX", connection.getPid(), "kill plugin sub proc");
                        }
                    }
                }
            }
        }
        return true;
    }
}
