/*
 * Holds the arguments of one download-result call, a code and a message, as a Runnable, so the
 * listener's onApkDownload can be invoked later on whichever thread runs it.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;

/**
 * describe: notify when apk download finished.
 */
final class ApkDownloadNotifier implements Runnable {

    final UpgradeManager manager;
    final OnDownloadListener listener;
    final int code;
    final String message;

    ApkDownloadNotifier(UpgradeManager manager, OnDownloadListener listener, int code, String message) {
        this.manager = manager;
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // A null listener throws NullPointerException here, when the Runnable runs rather than
        // when it is built.
        listener.onApkDownload(code, message);
    }

}
