/*
 * Decides and starts app upgrades through UpgradeManager based on the daemon's minimum version.
 * When that minimum exceeds the built-in version 22710, a forced upgrade runs on the main thread.
 * Otherwise the callback gets false, and a normal check runs once per gamepad for a non-debug call
 * on an allowed network, unless the vendor's plugin proxy is already in vendor mode. The
 * UpgradeManager is created lazily and reused.
 */
package com.vivo.iotserver.gamepad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.IotServerUtils;
import com.vivo.iotserver.util.NetworkUtils;
import com.vivo.upgrade.iot.UpgradeManager;

public class UpgradeTrigger {
    private UpgradeManager mUpgrader = null;
    private Context mContext;
    private Handler mMainHandler;

    public UpgradeTrigger(Context context) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * True only when the daemon's minimum version is above 22710 and the daemon also asks for a
     * forced upgrade; a missing daemon gives false.
     */
    public boolean isForceUpgradeRequired(GamepadInfo info) {
        boolean required = false;
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            int minVerisonCode = daemon.getMinVersion();
            // 当前版本 22710 低于最低版本时需要强制升级
            if (22710 < minVerisonCode && minVerisonCode > 0) {
                required = daemon.needForceUpgrade(info);
            }
        }
        return required;
    }

    public void checkUpgrade(GamepadInfo info, boolean isDebug,
                             final UpgradeManager.UpgradeCallback callback) {
        if (!IotServerUtils.isUserInstructionAllowed()) {
            IotLog.error("UpgradeTrigger", "checkUpgrade: no network permit");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        final DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        int minVerisonCode = daemon.getMinVersion();
        if (22710 < minVerisonCode && minVerisonCode > 0) {
            IotLog.error("UpgradeTrigger",
                "checkUpgrade: force upgrade. current version: 22710, minVersion: " + minVerisonCode);
            // The callback goes to forceUpgrade and is not called here, so its result comes from
            // the upgrader.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initUpgrader();
                    mUpgrader.forceUpgrade(callback);
                }
            });
            return;
        }

        // The callback always gets false before the optional normal check, so its result never
        // reflects that check.
        if (callback != null) {
            callback.onResult(false);
        }
        if (!isDebug && !daemon.hasCheckUpgrade(info) && NetworkUtils.isNetworkAllowed()) {
            // Marked as checked before the vendor-mode test, so a gamepad whose proxy is already
            // in vendor mode is not checked again either.
            daemon.setHasCheckUpgrade(info, true);
            PluginProxy pluginProxy = GamepadCenter.getInstance().getPluginProxy(info);
            if (pluginProxy != null && pluginProxy.getVendorMode()) {
                // 如果是原生模式，不做升级检查
                return;
            } else if (pluginProxy != null) {
                // A later call for the same proxy that reaches here finds vendor mode set and
                // returns before checking.
                pluginProxy.setVendorMode(true);
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initUpgrader();
                    mUpgrader.checkUpgrade();
                }
            });
        }
    }

    /**
     * Only acts on an upgrader that already exists; before the first check it does nothing.
     */
    public void runUpgradeTask() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mUpgrader != null) {
                    mUpgrader.enableCancel();
                }
            }
        });
    }

    private void initUpgrader() {
        if (mUpgrader != null) {
            return;
        }
        mUpgrader = new UpgradeManager(mContext);
    }

    /**
     * Runs the task inline on the main thread and posts it otherwise, so mUpgrader is only touched
     * on the main thread.
     */
    private void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }
}
