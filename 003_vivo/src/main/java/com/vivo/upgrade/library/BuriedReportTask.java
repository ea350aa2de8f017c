/*
 * Runnable that installInternal hands to ReportExecutor for silent-install reports; running it
 * logs the current thread's id, then executes the stored request.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.ReportRequest;

final class BuriedReportTask implements Runnable {
    final ReportRequest event;

    BuriedReportTask(ReportRequest reportRequest) {
        event = reportRequest;
    }

    @Override
    public final void run() {
        Logger.info("VivoUpgradeManager", (new StringBuilder()).append("report thread: ").append(Thread.currentThread().getId()).toString());
        event.execute();
    }
}
