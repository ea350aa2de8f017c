/*
 * Posted to the upgrader's executor to tell the listener set at run time that flashing is about to
 * begin.
 */
package com.zenverex.sdk.ota;

class UpgradeStartNotifier implements Runnable {
    final OtaUpgrader owner;

    UpgradeStartNotifier(OtaUpgrader upgrader) {
        this.owner = upgrader;
    }

    @Override
    public void run() {
        OtaListener l = owner.listener;
        if (l != null) {
            l.onUpgradeStart();
        }
    }
}
