/*
 * Builds a DownloadManager for one package and runs its blocking download on the current thread,
 * with progress and results going through the given DownloadListener. A DownloadException is
 * handled here instead: the state becomes DOWNLOAD_FAILED and the exception's code goes to the
 * OnDownloadListener passed in, not to downloadListenerRef.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.common.DownloadException;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.download.DownloadListener;
import com.vivo.upgrade.library.download.DownloadManager;
import com.vivo.upgrade.library.install.PathUtils;

/**
 * Downloads the apk on a worker thread.
 */
final class DownloadTask implements Runnable {

    final UpgradeInfo upgradeInfo;
    final String packageName;
    final DownloadListener downloadCallback;
    final OnDownloadListener listener;

    final UpgradeManager manager;

    DownloadTask(UpgradeManager manager, UpgradeInfo upgradeInfo, String packageName, DownloadListener downloadCallback, OnDownloadListener listener) {
        this.manager = manager;
        this.upgradeInfo = upgradeInfo;
        this.packageName = packageName;
        this.downloadCallback = downloadCallback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The target path is the same getDownloadApkPath value CheckUpgradeCallback checksums, so
        // a finished download is the file a later check finds.
        DownloadManager downloadManager = new DownloadManager.Builder(manager.context)
                .setApkInfo(upgradeInfo)
                .setDownloadUrl(packageName)
                .setTargetPath(PathUtils.getDownloadApkPath(manager.context, packageName))
                .setProgressListener(downloadCallback)
                .build();
        Logger.info("VivoUpgradeManager", "download thread: " + Thread.currentThread().getId());
        try {
            // Blocks until the download ends; exception types other than DownloadException are not
            // caught here and leave the state unchanged.
            downloadManager.download();
        } catch (DownloadException e) {
            Logger.error("VivoUpgradeManager", "download failed. " + e);
            manager.updateState(packageName, UpgradeState.DOWNLOAD_FAILED);
            manager.notifyDownloadResult(listener, e.getCode(), null);
        } finally {
            // Logged after success and failure alike.
            Logger.info("VivoUpgradeManager", "download end");
        }
    }
}
