/*
 * Performs one upgrade check on the thread that runs it: it may first trigger a daily
 * UpgradeConfig update, then reports the request, executes the check request and releases
 * UpgradeConfig. The daily step runs only when external storage is not writable but
 * isTarget29ExternalStorageOk holds, and only if the stored last check time falls on a different
 * local calendar day from now.
 */
package com.vivo.upgrade.library;

import android.text.format.Time;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.UpgradeCheckRequest;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.library.util.UpgradeConfig;

/**
 * Runs an upgrade check on a worker thread.
 */
final class CheckUpgradeTask implements Runnable {

    final UpgradeManager manager;
    final String packageName;
    final UpgradeCheckRequest callback;

    CheckUpgradeTask(UpgradeManager manager, String packageName, UpgradeCheckRequest callback) {
        this.manager = manager;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Writable external storage skips the daily step entirely.
        if (PathUtils.isExternalStorageWritable()) {
            // external storage usable, nothing to do
        } else if (PathUtils.isTarget29ExternalStorageOk()) {
            Logger.info("VivoUpgradeManager","isTarget29ExternalStorageOk :","ok");
            long lastTime = UpgradeConfig.getInstance().getSettings().getLastCheckTime();
            Time time = new Time();
            time.set(lastTime);
            int thenYear = time.year;
            int thenMonth = time.month;
            int thenMonthDay = time.monthDay;
            // The last check's year, month and day are copied out before set overwrites them with
            // now. Example: a last check at 23:50 and a now of 00:10 the next day differ in
            // monthDay, so the update runs even though only twenty minutes passed.
            time.set(System.currentTimeMillis());
            boolean equals = ((thenYear == time.year)
                    && (thenMonth == time.month)
                    && (thenMonthDay == time.monthDay));
            // only when the last check was not today
            if (!equals) {
                UpgradeConfig.getInstance().applyUpdate(null, false, null);
            }
        }else {
            Logger.info("VivoUpgradeManager","isTarget29ExternalStorageOk :","not ok");
        }
        Logger.info("VivoUpgradeManager", "check upgrade thread: " + Thread.currentThread().getId());
        manager.reportUpgradeRequest(manager.context, packageName);
        callback.execute();
        // release runs after execute returns whichever branch ran above; if execute throws,
        // release is skipped.
        UpgradeConfig.getInstance().release();
    }
}
