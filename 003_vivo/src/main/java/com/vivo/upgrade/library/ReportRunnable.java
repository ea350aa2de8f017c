/*
 * Executes one ReportRequest on the thread that runs this Runnable, logging that thread's id
 * first.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.ReportRequest;

/**
 * Sends a report request on a worker thread.
 */
final class ReportRunnable implements Runnable {

    final UpgradeManager manager;
    final ReportRequest reporter;

    ReportRunnable(UpgradeManager manager, ReportRequest reporter) {
        this.manager = manager;
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        Logger.info("VivoUpgradeManager", "report thread: " + Thread.currentThread().getId());
        // Any exception from execute is not caught here and ends run.
        reporter.execute();
    }
}
