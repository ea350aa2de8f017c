/*
 * Runnable that reportUpgradeRequest passes to ReportExecutor for the event 138 report; running it
 * logs the current thread id under a start-request label, then executes the stored request.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.ReportRequest;

final class StartRequestReportTask implements Runnable {
    final UpgradeManager manager;
    final ReportRequest event;
    StartRequestReportTask(UpgradeManager mmanager, ReportRequest reportRequest) {
        manager = mmanager;
        event = reportRequest;
    }

    @Override
    public final void run() {
        Logger.info("VivoUpgradeManager", (new StringBuilder()).append("report reportStartRequestBuried thread: ").append(Thread.currentThread().getId()).toString());
        event.execute();
    }
}
