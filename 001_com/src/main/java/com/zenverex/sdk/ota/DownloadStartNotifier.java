/*
 * Posted to the upgrader's executor to tell the listener set at run time that a firmware download
 * is starting.
 */
package com.zenverex.sdk.ota;

class DownloadStartNotifier implements Runnable {
    final OtaUpgrader owner;

    DownloadStartNotifier(OtaUpgrader upgrader) {
        this.owner = upgrader;
    }

    @Override
    public void run() {
        OtaListener l = owner.listener;
        if (l != null) {
            l.onDownloadStart();
        }
    }
}
