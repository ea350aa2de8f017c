/*
 * Receives the app store's install service callbacks over Binder for one AppStoreInstaller.
 * onRegisterJoin is the start signal: it marks the owner bound, checks the owner's stored path and
 * flags, reports an event, and queues an InstallTask on the owner's executor. Status changes are
 * only logged, while errors are translated through the remote service and then end the binding.
 * All decisions read fields that bindInstallService set on the owner.
 */
package com.vivo.upgrade.library.install;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;

final class InstallStatusCallback extends IApkInstallStatusCallback.Stub {
    final AppStoreInstaller owner;

    InstallStatusCallback(AppStoreInstaller owner) {
        this.owner = owner;
    }

    /**
     * Installs only when isTarget29ExternalStorageOk() is true, needInstall is set and apkPath is
     * non-empty; otherwise it logs and unbinds. With a null installService it logs and returns still bound.
     */
    public final void onRegisterJoin() {
        boolean storageOk = PathUtils.isTarget29ExternalStorageOk();
        if (storageOk) {
            // Only this branch sets bound to true; every other outcome leaves the false written by
            // bindInstallService.
            this.owner.setBound(true);
            Logger.info(new Object[]{"接收到已经注册成功的回调，可以启动安装", "needInstall :", this.owner.needInstall});
            if (this.owner.needInstall && !TextUtils.isEmpty(this.owner.apkPath)) {
                AppStoreInstaller installer = this.owner;
                String path = installer.apkPath;
                // Pre-filled with the original path; InstallTask may replace it with a copy in
                // shared storage.
                ApkInfo apkInfo = new ApkInfo();
                apkInfo.setApkPath(path);
                if (installer.installService == null) {
                    Logger.info(new Object[]{"商店可能因异常被杀，需要退出后再进入这个页面，与商店重新建立连接"});
                } else {
                    if (UpgradeManager.getInstance().getCallback() != null) {
                        UpgradeManager.getInstance();
                    }

                    if (installer.upgradeInfo != null) {
                        // Reports event 116 with the package, level and version before the task is
                        // queued; skipped when upgradeInfo is null.
                        UpgradeManager.reportWithExtras(UpgradeManager.getInstance().getContext(), installer.upgradeInfo.pkgName, installer.upgradeInfo.level, 116, installer.upgradeInfo.versionCode, false, 2);
                    }

                    installer.executor.execute(new InstallTask(installer, path, apkInfo));
                }
                // The connection stays open on this path so later status and error callbacks can
                // arrive; onInstallError releases it.
                return;
            }
        }

        // Reached when the storage check fails, no install is wanted, or the path is empty.
        Logger.info(new Object[]{"AppStoreImpl", "isTarget29ExternalStorageOk:", storageOk, " needInstall:", this.owner.needInstall, " apkPath:", this.owner.apkPath});
        this.owner.unbindInstallService();
    }

    public final void onInstallStatusChanged(String tag, int installState, int pushOrNotify) {
        String stateDesc;
        // Codes 1000, 1001 and 1002 map to pre-install check, installing and success; any other
        // code logs null.
        switch(installState) {
            case 1000:
                stateDesc = "安装前校验";
                break;
            case 1001:
                stateDesc = "安装中";
                break;
            case 1002:
                stateDesc = "安装成功";
                break;
            default:
                stateDesc = null;
        }

        Logger.info(tag, "source: " + pushOrNotify + "\n安装状态: " + stateDesc);
    }

    public final void onInstallError(String tag, int errorCode, int pushOrNotify) {
        String errorTransform;
        boolean verifyFail;
        boolean installFail;
        // With no remote service the message is fixed text and both flags are false, with no
        // remote call made.
        if (this.owner.installService == null) {
            errorTransform = "远程服务可能已经断开连接";
            verifyFail = false;
            installFail = false;
        } else {
            // Each remote query has its own try, so one failing call keeps the answers of the
            // others.
            try {
                errorTransform = this.owner.installService.transformError(errorCode);
            } catch (RemoteException e) {
                Logger.info(new Object[]{"AppStoreImpl", e.getMessage()});
                errorTransform = "调用远程服务异常";
            }

            try {
                verifyFail = this.owner.installService.isVerifyFailed(errorCode);
            } catch (RemoteException e) {
                Logger.info(new Object[]{"AppStoreImpl", e.getMessage()});
                verifyFail = false;
            }

            try {
                installFail = this.owner.installService.isInstallFailed(errorCode);
            } catch (RemoteException e) {
                Logger.info(new Object[]{"AppStoreImpl", e.getMessage()});
                installFail = false;
            }
        }

        Logger.info(tag, "\nsource: " + pushOrNotify + "\n错误码: " + errorTransform + "\n校验阶段失败: " + verifyFail + "\n安装阶段失败: " + installFail);
        // Every error ends the session by unbinding, whatever the queries returned.
        this.owner.unbindInstallService();
    }
}
