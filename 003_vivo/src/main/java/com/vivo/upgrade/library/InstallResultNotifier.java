/*
 * Carries one install result as a Runnable, so it can be posted to another thread and handed to
 * the listener there.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnInstallListener;

/**
 * describe: notify install result.
 */
final class InstallResultNotifier implements Runnable {

    final UpgradeManager manager;
    final OnInstallListener listener;
    final String packageName;
    final boolean result;

    InstallResultNotifier(UpgradeManager manager, OnInstallListener listener, String packageName, boolean result) {
        this.manager = manager;
        this.listener = listener;
        this.packageName = packageName;
        this.result = result;
    }

    @Override
    public final void run() {
        // The listener is called with no null check, so it must be set.
        listener.onInstall(packageName, result);
    }
}
