/*
 * Posted to the upgrader's executor to tell the listener, if one is set when the task runs, that
 * the firmware download has finished.
 */
package com.zenverex.sdk.ota;

class DownloadFinishedNotifier implements Runnable {
    final OtaUpgrader owner;

    DownloadFinishedNotifier(OtaUpgrader upgrader) {
        this.owner = upgrader;
    }

    @Override
    public void run() {
        OtaListener l = owner.listener;
        if (l != null) {
            l.onDownloadFinished();
        }
    }
}
