/*
 * Installs an apk inside this process through PackageInstaller and blocks the calling thread until
 * the result broadcast arrives or two minutes pass. A receiver is registered for an action unique
 * to the session. The apk is streamed into the session, and commit gives the installer a broadcast
 * PendingIntent aimed at that action. The receiver is unregistered in finally on every path.
 * Because a receiver registered without a handler runs on the main thread, a call made from the
 * main thread would hold the latch until the timeout.
 */
package com.vivo.upgrade.library.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class InstallUtils {
    private InstallUtils() {}

    /**
     * Installs the apk through a package installer session and waits for its result (up to two
     * minutes): 1 when installed, -1 otherwise. When the installer first asks for the user's
     * confirmation, its screen is started and the wait goes on for the final status.
     */
    public static int installWithResult(Context context, String apkPath, String packageName, UpgradeInfo info) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        // The status is kept in an array so the anonymous receiver can write to it. It starts as
        // failure, so a timeout or an exception before any broadcast still yields -1.
        final int[] status = {PackageInstaller.STATUS_FAILURE};
        final CountDownLatch done = new CountDownLatch(1);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                status[0] = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                // Pending user action is not a final status. The confirmation screen is started
                // and the latch is left alone, so the wait goes on until the installer sends the
                // final status to the same action.
                if (status[0] == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // NEW_TASK is required because c need not be an activity context.
                    c.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
                done.countDown();
            }
        };
        try {
            int sessionId = installer.createSession(params);
            // The session id makes the action unique to this install, e.g.
            // com.app.UPGRADE_INSTALL_RESULT.42, so concurrent installs don't receive each other's
            // results.
            String action = context.getPackageName() + ".UPGRADE_INSTALL_RESULT." + sessionId;
            // From API 33 a receiver for non-system broadcasts must state its export status. Not
            // exported is enough here because the PendingIntent broadcast is sent on this app's
            // behalf.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(action));
            }
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // A length of -1 means the size is unknown. The whole file is copied in 8 KB
                // chunks, and fsync persists the written bytes before the session is committed.
                try (InputStream in = new FileInputStream(apkPath); OutputStream out = session.openWrite("upgrade.apk", 0, -1)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    session.fsync(out);
                }
                // setPackage makes the result broadcast explicit to this app.
                Intent result = new Intent(action).setPackage(context.getPackageName());
                // From API 31 a PendingIntent must declare its mutability. It has to be mutable so
                // the installer can fill in EXTRA_STATUS and the confirmation intent. Using the
                // session id as the request code keeps each session's PendingIntent separate.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                session.commit(PendingIntent.getBroadcast(context, sessionId, result, flags).getIntentSender());
            }
            // The result of await is ignored. On timeout, status holds whatever arrived last,
            // failure or pending user action, and both map to -1.
            done.await(2, TimeUnit.MINUTES);
        } catch (Exception e) {
            // Any exception, from session creation through an interrupted wait, is logged. The
            // method then returns -1 unless a success status was already recorded.
            Logger.error("InstallUtils", "install failed.", e);
        } finally {
            // Unregistering throws when registration never happened, e.g. when createSession
            // failed, and that exception is swallowed.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
        Logger.info("InstallUtils", "install status:", status[0]);
        return status[0] == PackageInstaller.STATUS_SUCCESS ? 1 : -1;
    }
}
