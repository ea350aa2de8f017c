/*
 * Static entry point that forwards each upgrade step (init, check, download, cancel and install)
 * to the UpgradeManager singleton, so all calls share that one instance's state. Overloads with a
 * package name call the manager's per-package variants; the others call its default-package
 * variants. The APK file helpers skip the manager and work on the download path from PathUtils
 * directly.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.Identifier;
import com.vivo.upgrade.library.install.FileHelperUtils;
import com.vivo.upgrade.library.install.PathUtils;

import java.io.File;

public final class VivoUpgradeClient {
    private VivoUpgradeClient() {}

    public static void init(Context context) {
        // Passes a null Identifier, leaving any default to UpgradeManager.init.
        init(context, null);
    }

    public static void init(Context context, Identifier identifier) {
        UpgradeManager.getInstance().init(context, identifier);
    }

    public static boolean isInited() {
        return UpgradeManager.getInstance().isInitialized();
    }

    public static void setSupportReportOverSea(boolean isSupport) {
        // Writes a static SdkConfig flag directly instead of going through the manager, so it can
        // be called before or after init.
        SdkConfig.sIsReportBuried = isSupport;
    }

    public static void checkUpgrade(OnCheckUpgradeListener listener) {
        UpgradeManager.getInstance().checkUpgrade(listener);
    }

    public static void checkUpgrade(String packageName, OnCheckUpgradeListener listener) {
        UpgradeManager.getInstance().checkUpgradeForPackage(packageName, listener);
    }

    public static void downloadApk(OnDownloadListener listener) {
        UpgradeManager.getInstance().downloadApk(listener);
    }

    public static void downloadApk(String packageName, OnDownloadListener listener) {
        UpgradeManager.getInstance().downloadApkForPackage(packageName, listener);
    }

    public static boolean cancelDownload() {
        return UpgradeManager.getInstance().cancelDownload();
    }

    public static boolean cancelDownload(String packageName) {
        return UpgradeManager.getInstance().cancelDownloadForPackage(packageName);
    }

    public static void installApk(OnInstallListener listener) {
        // Without a package name this calls the manager's check-before-install path, while the
        // package-name overload below calls the no-check path.
        UpgradeManager.getInstance().installWithPackageCheck(listener);
    }

    public static void installApk(String packageName, OnInstallListener listener) {
        UpgradeManager.getInstance().installPackageWithoutCheck(packageName, listener);
    }

    public static void installSilent(OnInstallListener listener) {
        UpgradeManager.getInstance().installSilently(listener);
    }

    public static void installSilent(String packageName, OnInstallListener listener) {
        UpgradeManager.getInstance().installPackageSilently(packageName, listener);
    }

    /**
     * @param listener install callback
     */
    public static void installSystemUidApk(OnInstallListener listener) {
        // Delegates to installRecommended, a different manager method from installApk and
        // installSilent.
        UpgradeManager.getInstance().installRecommended(listener);
    }

    public static void deleteApk(Context context, String packageName) {
        // A null context makes this a silent no-op instead of throwing.
        if (context == null) {
            return;
        }
        // The path comes from the context and package name, and the file is removed only if it
        // exists there.
        FileHelperUtils.deleteFileIfExists(PathUtils.getDownloadApkPath(context, packageName));
    }

    public static boolean isApkExists(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        String path = PathUtils.getDownloadApkPath(context, packageName);
        // A null or empty path returns false before any File is built.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Returns whatever FileHelperUtils.isFileAvailable reports for the file, rather than a
        // plain existence check.
        return FileHelperUtils.isFileAvailable(new File(path));
    }

    public static void setOnInstallCallback(UpgradeManager.UpgradeObserver callback) {
        UpgradeManager.getInstance().setCallback(callback);
    }

    /**
     * 使能SDK日志输出
     */
    public static void setDebugMode(boolean useDebug) {
        UpgradeManager manager = UpgradeManager.getInstance();
        // Logging is switched through Logger's static setting.
        Logger.setDebug(useDebug);
    }
}
