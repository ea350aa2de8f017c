/*
 * Wraps one report request as a Runnable for ReportExecutor; running it logs the current thread's
 * id and then executes the stored request.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.ReportRequest;

final class BuriedEventTask implements Runnable {
    final ReportRequest event;
    BuriedEventTask(ReportRequest reportRequest) {
        event = reportRequest;
    }

    @Override
    public final void run() {
        Logger.info("VivoUpgradeManager", (new StringBuilder()).append("report thread: ").append(Thread.currentThread().getId()).toString());
        event.execute();
    }
}
