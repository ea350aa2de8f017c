/*
 * Bridges download events to the manager: each result updates the package state and goes to the
 * listener currently held in downloadListenerRef, and each progress value is forwarded the same
 * way.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.download.DownloadListener;

/**
 * Forwards download result and progress to the current download listener.
 */
final class DownloadCallback implements DownloadListener {

    final UpgradeInfo upgradeInfo;
    final String packageName;

    final UpgradeManager manager;

    DownloadCallback(UpgradeManager manager, String packageName, UpgradeInfo upgradeInfo) {
        this.manager = manager;
        this.packageName = packageName;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public final void onResult(int errorCode, String extra) {
        // Only errorCode 0 counts as success, and only it sends report 13, using the level and
        // version code of the info captured at construction.
        if (errorCode == 0) {
            manager.updateState(packageName, UpgradeState.DOWNLOAD_SUCCESS);
            manager.notifyDownloadResult(manager.downloadListenerRef.get(), 0, extra);
            UpgradeManager.report(manager.context, packageName, upgradeInfo.level, 13,
                    upgradeInfo.versionCode);
        } else {
            manager.updateState(packageName, UpgradeState.DOWNLOAD_FAILED);
            manager.notifyDownloadResult(manager.downloadListenerRef.get(), errorCode, extra);
        }
    }

    @Override
    public final void onProgress(float progress) {
        // The listener is read from the reference on every call, so a listener swapped in
        // mid-download receives later progress, and a cleared reference passes null to
        // notifyDownloadProgress.
        manager.notifyDownloadProgress(manager.downloadListenerRef.get(), progress);
    }

}
