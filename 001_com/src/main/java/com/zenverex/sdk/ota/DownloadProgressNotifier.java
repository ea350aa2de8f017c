/*
 * Posted to the upgrader's executor to pass a download progress value, held in code, to the
 * listener set at run time.
 */
package com.zenverex.sdk.ota;

class DownloadProgressNotifier implements Runnable {
    final OtaUpgrader owner;
    final int code;

    DownloadProgressNotifier(OtaUpgrader upgrader, int code) {
        this.owner = upgrader;
        this.code = code;
    }

    @Override
    public void run() {
        OtaListener l = owner.listener;
        if (l != null) {
            l.onDownloadProgress(code);
        }
    }
}
