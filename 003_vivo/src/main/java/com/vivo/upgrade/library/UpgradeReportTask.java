/*
 * Submitted from init so that tryReportUpgrade runs for the app's own package through ThreadPool.
 */
package com.vivo.upgrade.library;

final class UpgradeReportTask implements Runnable {
    final UpgradeManager manager;
    UpgradeReportTask(UpgradeManager upgradeManager) {
        manager = upgradeManager;
    }

    @Override
    public final void run() {
        manager.tryReportUpgrade(manager.context.getPackageName());
    }
}
