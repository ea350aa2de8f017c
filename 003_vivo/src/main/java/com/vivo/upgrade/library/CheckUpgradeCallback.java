/*
 * Turns the outcome of an upgrade check request into a state change, a cached UpgradeInfo and one
 * notifyCheckResult call. On success the server state picks the result code: 200 gives 2, 300
 * gives 3, and any other state gives a code that depends on whether an apk with a matching SHA-256
 * already sits at the download path. Only that last path sends report 10. On error the request's
 * own error code is passed on with null info.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.request.RequestCallback;
import com.vivo.upgrade.library.install.PathUtils;

/**
 * Receives the result of an upgrade check and forwards it to the listener.
 */
final class CheckUpgradeCallback implements RequestCallback {

    final UpgradeManager manager;
    final String packageName;
    final OnCheckUpgradeListener listener;

    CheckUpgradeCallback(UpgradeManager manager, String packageName, OnCheckUpgradeListener listener) {
        this.manager = manager;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object object) {
        // The cast assumes the request always delivers an UpgradeInfo; any other object throws
        // ClassCastException before the state or cache is touched.
        UpgradeInfo info = (UpgradeInfo) object;
        Logger.info("VivoUpgradeManager", "check upgrade success ");
        AppUpgradeInfo upgradeInfo = UpgradeManager.toAppUpgradeInfo(info);
        manager.updateState(packageName, UpgradeState.CHECK_DONE);
        // update upgrade info
        manager.upgradeInfoMap.put(packageName, info);
        if (info.state == 200) {
            manager.notifyCheckResult(listener, 2, upgradeInfo);
            return;
        }
        if (info.state == 300) {
            manager.notifyCheckResult(listener, 3, upgradeInfo);
            return;
        }
        // The existing file counts only when storage is usable and its checksum equals
        // info.apkSha256; otherwise deleteErrorApk is never called and code 0 is sent.
        if (SdkConfig.isStorageOk() && PathUtils.verifyFileChecksum(PathUtils.getDownloadApkPath(manager.context, packageName), info.apkSha256)) {
            int checkExistingResult = manager.deleteErrorApk(packageName);
            // deleteErrorApk results 0, 1 and 2 map to codes 0, 7 and 8; any other value sends no
            // notification at all, though the report below still runs.
            if (0 == checkExistingResult) {
                manager.notifyCheckResult(listener, 0, upgradeInfo);
            } else if (1 == checkExistingResult) {
                Logger.info("VivoUpgradeManager", "apk already downloaded, md5 match.");
                manager.notifyCheckResult(listener, 7, upgradeInfo);
            } else if (2 == checkExistingResult) {
                Logger.info("VivoUpgradeManager", "silent install , delete error apk over max number.");
                manager.notifyCheckResult(listener, 8, upgradeInfo);
            }
        } else {
            manager.notifyCheckResult(listener, 0, upgradeInfo);
        }
        // Reached for every state other than 200 and 300, whichever branch ran above.
        UpgradeManager.report(manager.context, packageName, info.level, 10, info.versionCode);
    }

    @Override
    public final void onError(int errorCode) {
        Logger.info("VivoUpgradeManager", "check upgrade failed: " + errorCode);
        manager.updateState(packageName, UpgradeState.CHECK_FAILED);
        // The listener can tell this from a success only by the code and the null info.
        manager.notifyCheckResult(listener, errorCode, null);
    }
}
