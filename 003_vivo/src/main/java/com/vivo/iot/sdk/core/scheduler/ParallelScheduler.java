/*
 * Decides which sub-process hosts a plugin and schedules kills of idle plugin processes on a
 * Handler bound to the supplied Looper. createPlugin picks a free process or evicts the least
 * recently chosen one, which recentProcesses tracks. registerPlugins and attachPlugin turn
 * app-state and activity-state events into delayed messages. messageCallback later runs those
 * messages on the looper thread, checking the ProcessManager's current top record before it kills
 * a process or queues a plugin load. Message what 1 is a pending kill, 2 a reload for the top
 * package and 3 an initial load.
 */
package com.vivo.iot.sdk.core.scheduler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.iot.sdk.core.PluginFactory;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.PluginEventListener;
import com.vivo.iot.sdk.core.ProcessManager;
import com.vivo.iot.sdk.core.SubProcessConnection;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.log.FrameworkGate;
import com.vivo.iot.sdk.log.PfLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * 多进程调度器
 *
 */
public class ParallelScheduler implements PluginFactory {
    private final long stopKillInterval;
    protected final Handler handler;
    private final long destroyKillInterval;
    /**
     * Processes in order of last selection by createPlugin, least recent at the head; this is the
     * eviction order when no free process exists.
     */
    private LinkedList<SubProcessConnection> recentProcesses = new LinkedList<>();
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                PfLogger.debugIfEnabled(logTag, "handle " + msg.what);
                switch (msg.what) {
                    // Delayed kill. The checks below run in order, and any one can spare the
                    // process: mode bit 1 or 2 set, the top record still loading, or the process
                    // still serving the current top package that has not reached "destroy".
                    case 1:
                        Bundle bundle = msg.getData();
                        PluginEventListener topRecord = mProcessManager.getPluginStatus();
                        if (bundle == null || topRecord == null || msg.obj == null) {
                            return false;
                        }
                        PfLogger.debugDefaultIfEnabled("current record " + topRecord + ", obj = " + msg.obj + ", state = " + msg.arg1);
                        SubProcessConnection svcPi = (SubProcessConnection) msg.obj;
                        if ((svcPi.getMode() & 2) != 0 || (svcPi.getMode() & 1) != 0) {
                            return true;
                        }

                        // arg1 of 1 is set by attachPlugin's activity-state path; when the top
                        // state is "rpk_unknow", that kill happens at once.
                        if (TextUtils.equals(topRecord.getState(), "rpk_unknow") && msg.obj != null && msg.arg1 == 1) {
                            PfLogger.verbose(logTag, "kill for activity destroy at : " + svcPi.getPid());
                            svcPi.kill();
                            return true;
                        }

                        // While the top app is loading, the decision is postponed. Its state is
                        // downgraded to "rpk_unknow" and a copy of this message, with the same
                        // obj, data and arg1, is retried 2000 ms later, so no further retry
                        // follows unless the state is set back to "rpk_load".
                        if (TextUtils.equals("rpk_load", topRecord.getState())) {
                            topRecord.setState("rpk_unknow");
                            Message newMsg = Message.obtain(msg);
                            handler.sendMessageDelayed(newMsg, 2000);
                            return true;
                        }
                        String rpkPkg = bundle.getString("app");
                        PfLogger.debugIfEnabled(logTag, "rpk => " + rpkPkg);

                        if (TextUtils.equals(rpkPkg, topRecord.getRpkPackage()) && !TextUtils.equals("destroy", topRecord.getState())) {
                            PfLogger.verbose(logTag, "ignore kill, top rpk = " + rpkPkg);
                            return true;
                        }

                        svcPi.kill();
                        PfLogger.verbose(logTag, String.format("kill %s for %s ", svcPi, msg.getData().getString("state")));
                        break;
                    case 2:
                        if (msg.obj == null)
                            return false;
                        // obj here is a package name, not a process; the plugin is reloaded only
                        // if that package is still on top and PluginManager returns info for it.
                        String rpkTopPkg = (String) msg.obj;
                        PluginEventListener topRecord2 = mProcessManager.getPluginStatus();
                        if (topRecord2 != null && TextUtils.equals(rpkTopPkg, topRecord2.getRpkPackage())) {
                            SdkVendorInfo vendorQuery = new SdkVendorInfo();
                            vendorQuery.setRpkPackageName(rpkTopPkg);
                            SdkPluginInfo sdkPluginInfo = PluginManager.getInstance().querySdkPluginInfo(vendorQuery);
                            if (sdkPluginInfo != null) {
                                PfLogger.debugIfEnabled(logTag, "reload plugin for top " + rpkTopPkg);
                                mProcessManager.enqueueLoad(sdkPluginInfo, null, -1, 0);
                            }
                        }
                        break;
                    case 3:
                        // Loads the plugin for the package named in the message data without
                        // checking the top record.
                        Bundle bundleTopInit = msg.getData();
                        String topRpkInit = bundleTopInit.getString("app");
                        SdkVendorInfo vendorQueryInit = new SdkVendorInfo();
                        vendorQueryInit.setRpkPackageName(topRpkInit);
                        SdkPluginInfo sdkPluginInfoInit = PluginManager.getInstance().querySdkPluginInfo(vendorQueryInit);
                        if (sdkPluginInfoInit != null) {
                            PfLogger.debugIfEnabled(logTag, "try init plugin for top " + topRpkInit);
                            mProcessManager.enqueueLoad(sdkPluginInfoInit, null, -1, 0);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };
    protected String logTag = "ParallelScheduler";
    private ProcessManager mProcessManager;

    /**
     * Defaults are 300000 ms (5 minutes) for stopKillInterval and 120000 ms (2 minutes) for
     * destroyKillInterval.
     */
    public ParallelScheduler(ProcessManager pm, Looper looper) {
        this(pm, looper, 300000L,
                120000L);
    }

    public ParallelScheduler(ProcessManager pm, Looper looper, long stopKillInterval, long destroyKillInterval) {
        this.stopKillInterval = stopKillInterval;
        this.destroyKillInterval = destroyKillInterval;
        this.handler = new Handler(looper, messageCallback);
        this.mProcessManager = pm;
        PfLogger.debugIfEnabled(logTag, "STOP_KILL_INTERVAL = " + this.stopKillInterval + ", DESTROY_KILL_INTERVAL = " + this.destroyKillInterval);
    }

    @Override
    public SubProcessConnection createPlugin(Context context, List<SubProcessConnection> processInfos, SdkPluginInfo info, List<Integer> excludePids) {
        // choose pi
        PfLogger.debugIfEnabled(logTag, "looking processInfos size = " + processInfos.size());
        SubProcessConnection targetPi = null, oldest = null;
        // Scans every entry and keeps the last eligible one: a process whose pid is -1, or one
        // that is not excluded, not alive and lacks mode bit 1. For [A alive, B pid -1, C dead
        // with pid 1234], both B and C qualify and C is chosen.
        for (SubProcessConnection pi : processInfos) {
            if (pi.getPid() != -1 && (excludePids.contains(pi.getPid()) || pi.isAlive() || (pi.getMode() & 1) != 0)) {
                PfLogger.debugIfEnabled(logTag, "skip " + pi);
                continue;
            }
            targetPi = pi;
        }
        // With no free process, entries are taken from the head of recentProcesses, those with
        // mode bit 1 are rotated to the tail, and the scan stops at the first entry without it.
        if (targetPi == null) {
            try {
                if (recentProcesses.size() > 0) {
                    for (int i = 0; i < recentProcesses.size(); i++) {
                        oldest = recentProcesses.removeFirst();
                        if ((oldest.getMode() & 1) != 0) {
                            recentProcesses.addLast(oldest);
                            continue;
                        }
                        break;
                    }
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            }
            // With no history, the first entry of processInfos is reused as is, which throws if
            // that list is empty; an evicted process is killed before it is handed out.
            targetPi = oldest != null ? oldest : processInfos.get(0);
            if (oldest != null) {
                String logInfo = oldest.toString();
                oldest.kill();
                PfLogger.logTagged(mProcessManager.getContext(), logTag, "kill process which not being use most long enough -> " + logInfo);
            }
        }
        // Removing before appending keeps each process at most once in the history and marks it as
        // most recently used.
        if (targetPi != null) {
            recentProcesses.remove(targetPi);
            recentProcesses.addLast(targetPi);
        }
        PfLogger.debugIfEnabled(logTag, "found target " + targetPi);
        return targetPi;
    }

    @Override
    public void registerPlugins(Map<String, SubProcessConnection> activeInfos, final PluginEventListener listener) {
        PfLogger.verbose(logTag, "notifyQuickAppState");
        // Only events for a package that already has an active process schedule anything.
        SubProcessConnection targetProcess = activeInfos.get(listener.getRpkPackage());
        if (targetProcess == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.obj = targetProcess;
        Bundle b = new Bundle();
        b.putString("state", listener.getState());
        b.putString("app", listener.getRpkPackage());
        message.setData(b);

        long delay = 0;
        // A switch on a String throws NullPointerException for a null state. "init" is sent with
        // no delay, and states other than "init" and "destroy" leave what at 0, which the callback
        // ignores.
        switch (listener.getState()) {
            case "init":
                message.what = 3;
                break;
            case "destroy":
                // removeMessages(1) drops every pending kill, for any process, before this one is
                // scheduled after destroyKillInterval.
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                message.what = 1;
                delay = destroyKillInterval;
                break;
        }
        if (FrameworkGate.isInitialized()) {
            PfLogger.debugIfEnabled(logTag, "what = " + message.what + ", state = " + listener.getState() + ", delay = " + delay);
        }
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    public void attachPlugin(SubProcessConnection pi, int activityState) {
        PfLogger.debugIfEnabled(logTag, "notify activity state " + activityState + " act " + pi.getPid());
        // The activity state is stored on the process first. State 2 cancels every pending kill,
        // and state 1 replaces them with a single kill for this process.
        pi.setState(activityState);
        switch (activityState) {
            case 2:
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                break;
            case 1:
                // This message carries no "app" or "state" data; arg1 = 1 lets the callback kill
                // at once when the top record is "rpk_unknow".
                Message h = handler.obtainMessage();
                h.obj = pi;
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                h.what = 1;
                h.arg1 = activityState;
                handler.sendMessageDelayed(h, destroyKillInterval);
                break;
        }
    }
}
