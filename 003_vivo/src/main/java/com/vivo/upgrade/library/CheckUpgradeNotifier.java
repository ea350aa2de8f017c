/*
 * Holds one check result, a code and an AppUpgradeInfo that CheckUpgradeCallback passes as null
 * for a failed check, as a Runnable so onCheckUpgrade can be delivered later on whichever thread
 * runs it.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

/**
 * describe: notify check upgrade msg.
 */
final class CheckUpgradeNotifier implements Runnable {

    final UpgradeManager manager;
    final OnCheckUpgradeListener listener;
    final int code;
    final AppUpgradeInfo info;

    CheckUpgradeNotifier(UpgradeManager manager, OnCheckUpgradeListener listener, int code, AppUpgradeInfo info) {
        this.manager = manager;
        this.listener = listener;
        this.code = code;
        this.info = info;
    }

    @Override
    public final void run() {
        // Each call of run notifies again, so running the same instance twice notifies twice.
        listener.onCheckUpgrade(code, info);
    }
}
