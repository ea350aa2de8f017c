/*
 * A process-wide singleton that owns at most one AppStoreInstaller and records in shared
 * preferences when the app store was last bound; Settings reads those preferences back.
 * applyUpdate creates the installer on first use, stamps the time, then returns the installer's
 * bind result. applyUpdate and release are synchronized on the instance, so a release never drops
 * the installer in the middle of a bind, and after a release the next applyUpdate builds a new
 * installer. The preferences come from CommonConfig's context, which must be set before any of
 * these run.
 */
package com.vivo.upgrade.library.util;

import android.content.SharedPreferences;

import com.vivo.upgrade.library.common.config.CommonConfig;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.AppStoreInstaller;

/**
 * The app store's way in: applyUpdate binds the store's install service, which registers this app
 * and, when asked to, installs the apk; the time of each bind is kept.
 */
public final class UpgradeConfig {
    private static final UpgradeConfig INSTANCE = new UpgradeConfig();
    private final Settings settings = new Settings();
    private AppStoreInstaller installer;

    private UpgradeConfig() {}

    public static UpgradeConfig getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    public synchronized boolean applyUpdate(String apkPath, boolean needInstall, UpgradeInfo upgradeInfo) {
        if (installer == null) {
            installer = new AppStoreInstaller();
        }
        // apply writes asynchronously, and the stamp is recorded before the bind, even when the
        // bind below fails.
        prefs().edit().putLong("vivo_upgrade_store_check_time", System.currentTimeMillis()).apply();
        return installer.bindInstallService(apkPath, needInstall, upgradeInfo);
    }

    /**
     * Drops the installer; a bound one unbinds itself once the store answers.
     */
    public synchronized void release() {
        installer = null;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return CommonConfig.getInstance().context.getSharedPreferences("vivo_upgrade_prefs", 0);
    }

    public static final class Settings {
        public long getLastCheckTime() {
            // Returns 0 when the store has never been bound.
            return prefs().getLong("vivo_upgrade_store_check_time", 0L);
        }

        /**
         * Whether the app store may install the apk when this app can't reach it; off unless set.
         */
        public boolean isAutoInstall() {
            return prefs().getBoolean("vivo_upgrade_auto_install", false);
        }
    }
}
