/*
 * Holds one progress value as a Runnable so the listener's onProgress receives it later on
 * whichever thread runs it.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;

/**
 * describe: notify progress.
 */
final class ProgressNotifier implements Runnable {

    final UpgradeManager manager;
    final OnDownloadListener listener;
    /**
     * Stored as passed, with no clamping or scaling.
     */
    final float progress;

    ProgressNotifier(UpgradeManager manager, OnDownloadListener listener, float progress) {
        this.manager = manager;
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        listener.onProgress(progress);
    }
}
