/*
 * Posted to the upgrader's executor to pass an upgrade error code to the listener set at run time,
 * or drop it when none is set.
 */
package com.zenverex.sdk.ota;

class UpgradeErrorNotifier implements Runnable {
    final OtaUpgrader owner;
    final int code;

    UpgradeErrorNotifier(OtaUpgrader upgrader, int code) {
        this.owner = upgrader;
        this.code = code;
    }

    @Override
    public void run() {
        OtaListener l = owner.listener;
        if (l != null) {
            l.onUpgradeError(code);
        }
    }
}
