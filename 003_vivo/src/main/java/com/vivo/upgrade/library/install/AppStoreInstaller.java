/*
 * Connects to the app store's install service and hands it an upgrade apk. bindInstallService
 * stores the apk path, the install flag and the upgrade info, then binds with connection. Once the
 * store reports registration, InstallStatusCallback reads those fields and installService, and
 * queues an InstallTask on executor. state records whether the store has confirmed the link and
 * when that flag last changed.
 */
package com.vivo.upgrade.library.install;

import android.content.Intent;
import android.content.ServiceConnection;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppStoreInstaller {
    private final String tag = "AppStoreImpl";
    private ServiceConnection connection;
    /**
     * Starts unbound; bindInstallService clears it and onRegisterJoin sets it.
     */
    private InstallState state = new InstallState();
    String apkPath;
    boolean needInstall;
    IApkInstallInterface installService;
    UpgradeInfo upgradeInfo;

    public static final class InstallState {
        boolean bound = false;
        long bindTime = 0L;

        public InstallState() {
        }

        public boolean isBound() {
            return this.bound;
        }

        public long getBindTime() {
            return this.bindTime;
        }
    }

    /**
     * One worker thread, so install tasks run in submission order and off the thread that delivers
     * the callback.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppStoreInstaller() {
        this.connection = new InstallServiceConnection(this);
        this.installCallback = new InstallStatusCallback(this);
    }

    final IApkInstallStatusCallback.Stub installCallback;

    final InstallState getState() {
        return this.state;
    }

    final void setBound(boolean bound) {
        // The time is stamped on every change, true or false, so bindTime is the last change, not
        // the last successful bind.
        this.state.bound = bound;
        this.state.bindTime = System.currentTimeMillis();
    }

    public final void unbindInstallService() {
        try {
            UpgradeManager.getInstance().getContext().unbindService(this.connection);
        } catch (Exception e) {
            Logger.info("AppStoreImpl", e.getMessage());
        }
    }

    public final boolean bindInstallService(String apkPath, boolean needInstall, UpgradeInfo upgradeInfo) {
        this.setBound(false);
        this.apkPath = apkPath;
        this.needInstall = needInstall;
        this.upgradeInfo = upgradeInfo;
        Intent intent = new Intent();
        intent.setAction("com.vivo.appstore.action.INSTALL_SERVICE");
        intent.setPackage("com.vivo.appstore");

        try {
            // Drops any earlier connection first so only one binding is live; unbinding when
            // nothing is bound only logs.
            this.unbindInstallService();
            // Flag 1 is Context.BIND_AUTO_CREATE. True only means the bind was accepted;
            // installing starts later from the callback.
            boolean bindResult = UpgradeManager.getInstance().getContext().bindService(intent, this.connection, 1);
            return bindResult;
        } catch (Exception e) {
            Logger.info(new Object[]{"bindService failed : ", e.getMessage()});
            return false;
        }
    }
}
