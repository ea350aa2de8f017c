/*
 * Runnable carrying the event 106 report built by reportDownloadError, which enqueues it on
 * ReportExecutor when no network is available and executes it otherwise; running it logs the
 * thread id, then executes the request.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.ReportRequest;

final class ErrorReportTask implements Runnable {
    final UpgradeManager manager;
    final ReportRequest event;
    ErrorReportTask(UpgradeManager upgradeManager1, ReportRequest reportRequest) {
        manager = upgradeManager1;
        event = reportRequest;
    }

    @Override
    public final void run() {
        Logger.info("VivoUpgradeManager", (new StringBuilder()).append("report thread: ").append(Thread.currentThread().getId()).toString());
        event.execute();
    }
}
