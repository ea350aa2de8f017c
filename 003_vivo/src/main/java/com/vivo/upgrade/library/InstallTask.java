/*
 * Installs a downloaded apk for one package and ends each path with a single notifyInstallResult
 * call, except the early return on a null context. It first rejects a file whose SHA-256 differs
 * from upgradeInfo.apkSha256 and saves the running version code when the target is the host app
 * itself. It then branches on installCode: 0 chooses between an UpgradeConfig update under limited
 * storage, InstallUtils from API 28 on, or a package manager command below that; 1 hands off to
 * SystemUtil.install; 2 opens the system installer activity. Any other code reports failure.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.library.util.CommandUtils;
import com.vivo.upgrade.library.util.InstallUtils;
import com.vivo.upgrade.library.util.PackageUtils;
import com.vivo.upgrade.library.util.SystemUtil;
import com.vivo.upgrade.library.util.UpgradeConfig;

import java.io.File;

/**
 * Installs the downloaded apk on a worker thread, using the way chosen by installCode.
 */
final class InstallTask implements Runnable {

    final UpgradeManager manager;
    final UpgradeInfo upgradeInfo;
    /**
     * Path of the apk on disk; the command path below API 28 and case 2 check that it is a
     * non-empty regular file before use, while case 1 and the API 28 path pass it on unchecked.
     */
    final String apkPath;
    final OnInstallListener listener;
    final String packageName;
    /**
     * Selects the install way in the switch; only 0, 1 and 2 are handled, and any other value
     * reports false.
     */
    final int installCode;

    InstallTask(UpgradeManager manager, UpgradeInfo upgradeInfo, String apkPath, OnInstallListener listener, String packageName, int installCode) {
        this.manager = manager;
        this.upgradeInfo = upgradeInfo;
        this.apkPath = apkPath;
        this.listener = listener;
        this.packageName = packageName;
        this.installCode = installCode;
    }

    @Override
    public final void run() {
        // check the SHA-256 match.
        if (upgradeInfo != null && !PathUtils.verifyFileChecksum(apkPath, upgradeInfo.apkSha256)) {
            Logger.info("VivoUpgradeManager", "install  :  apk is not safe.return ");
            manager.notifyInstallResult(listener, packageName, false);
            return;
        }
        // A null context returns without any listener call, so the caller gets no result from this
        // run.
        if (manager.context == null) {
            Logger.warn("VivoUpgradeManager", "install : mContext is null ");
            return;
         }
            // The version code is saved only when installing the host app itself; a lookup failure
            // is logged and the install still goes ahead.
            if (manager.context.getPackageName().equals(packageName)) {
            try {
                PackageInfo info = manager.context.getPackageManager().getPackageInfo(manager.context.getPackageName(), 0);
                if (info != null) {
                    manager.saveVersionCode(packageName, info.versionCode);
                }
            } catch (Exception e) {
                Logger.error("VivoUpgradeManager", "parse apk before install failed. " + e.getMessage());
            }
        }
        switch (installCode) {
            case 0:
                SharedPreferences sharedPreferences = manager.context.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
                // Written before any install attempt in case 0, so the flag is set even when the
                // install below fails.
                sharedPreferences.edit().putBoolean("vivo_upgrade_have_click_installed", true).apply();

                // When a storage check is needed and external storage is not writable, case 0
                // never tries a normal install: only the host app with auto install on goes
                // through applyUpdate, and every other path reports false.
                if (PathUtils.needsStorageCheck() && !PathUtils.isExternalStorageWritable()) {
                    if (packageName.equals(manager.context.getPackageName())) {
                        if (UpgradeConfig.getInstance().getSettings().isAutoInstall()) {
                            try {
                                // applyUpdate's boolean becomes the install result; any exception
                                // it throws is logged and reported as false.
                                manager.notifyInstallResult(listener, packageName, UpgradeConfig.getInstance().applyUpdate(apkPath, true, upgradeInfo));
                            } catch (Exception e) {
                                Logger.info("VivoUpgradeManager", e.getMessage());
                                manager.notifyInstallResult(listener, packageName, false);
                            }
                        } else {

                            manager.notifyInstallResult(listener, packageName, false);
                        }
                    } else {

                        manager.notifyInstallResult(listener, packageName, false);
                    }
                    break;
                }

            if (Build.VERSION.SDK_INT >= 28) {
                // Only a return of exactly 1 from InstallUtils counts as success.
                int ret = InstallUtils.installWithResult(manager.context, apkPath, packageName ,upgradeInfo);
                manager.notifyInstallResult(listener, packageName, ret == 1);
            } else {
                // silent install through a package manager command
                Context context = manager.context;
                int result;
                // Result codes here: 1 for success, -3 for an empty path or a file that is
                // missing, empty or not a regular file, -2 for an apk PackageUtils rejects, and
                // the mapped command error otherwise. Only the comparison with 1 reaches the
                // listener, so every negative code ends as false.
                if (apkPath != null && apkPath.length() != 0) {
                    File file = new File(apkPath);
                    if (file.length() > 0L && file.exists() && file.isFile()) {
                        if (PackageUtils.isSafeApk(context, apkPath)) {
                            if (UpgradeManager.getInstance().getCallback() != null) {
                            }
                            if (upgradeInfo != null) {
                                // Report 116 goes out before the command runs, with extra 1 here
                                // and 3 in case 2, so it is sent even when the install then fails.
                                UpgradeManager.reportWithExtras(context, upgradeInfo.pkgName, upgradeInfo.level, 116, upgradeInfo.versionCode, false, 1);
                            }
                            CommandUtils.CommandResult commandResult = CommandUtils.execInstall(context, apkPath);
                            // Success is judged only by the command's success output containing
                            // Success or success; e.g. an output of Success gives 1 even if
                            // errorMsg is also set.
                            if (commandResult.successMsg != null && (commandResult.successMsg.contains("Success") || commandResult.successMsg.contains("success"))) {
                                result = 1;
                            } else {
                                Logger.info("Upgrade.PackageUtils", "commandResult = " + commandResult);
                                Logger.error("Upgrade.PackageUtils", "installSilent successMsg:" + commandResult.successMsg
                                        + ", ErrorMsg:" + commandResult.errorMsg);
                                // map the command's error message to an error code
                                if (commandResult.errorMsg != null) {
                                    // The first name found in the error text wins; a text matching
                                    // none of them, like a null error text, gives -1000000.
                                    if (commandResult.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
                                        result = -1;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
                                        result = -2;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
                                        result = -3;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                                        result = -4;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
                                        result = -5;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
                                        result = -6;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
                                        result = -7;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
                                        result = -8;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
                                        result = -9;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
                                        result = -10;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
                                        result = -11;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
                                        result = -12;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
                                        result = -13;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
                                        result = -14;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
                                        result = -15;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
                                        result = -16;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
                                        result = -17;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
                                        result = -18;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
                                        result = -19;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
                                        result = -20;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
                                        result = -21;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
                                        result = -22;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
                                        result = -23;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
                                        result = -24;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
                                        result = -100;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
                                        result = -101;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
                                        result = -102;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
                                        result = -103;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
                                        result = -104;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
                                        result = -105;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
                                        result = -106;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
                                        result = -107;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
                                        result = -108;
                                    } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
                                        result = -109;
                                    } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
                                        result = -110;
                                    } else {
                                        result = -1000000;
                                    }
                                } else {
                                    result = -1000000;
                                }
                            }
                        } else {
                            Logger.info("Upgrade.PackageUtils", "installSilent", "apk is not safe !");
                            result = -2;
                        }
                    } else {
                        result = -3;
                    }
                } else {
                    result = -3;
                }
                // True only for result 1.
                manager.notifyInstallResult(listener, packageName, result == 1);
            }
                break;
            case 1:
                // SystemUtil.install's boolean goes straight to the listener, with no file checks
                // in this class.
                manager.notifyInstallResult(listener, packageName, SystemUtil.install(manager.context, apkPath, upgradeInfo));
                break;
            case 2: {
                // install through the system package installer activity
                Context context = manager.context;
                // Called before the file checks, so it runs even when the apk is missing.
                SystemUtil.ensureInitialized();
                Intent intent = new Intent("android.intent.action.VIEW");
                File file = new File(apkPath);
                boolean isSuccess = false;
                if (file.exists() && file.isFile() && file.length() > 0L) {
                    if (!PackageUtils.isSafeApk(context, apkPath)) {
                        Logger.info("Upgrade.PackageUtils", "installSystemUidApk", "apk is not safe !");
                    } else {
                        if (UpgradeManager.getInstance().getCallback() != null) {
                        }
                        if (upgradeInfo != null) {
                            UpgradeManager.reportWithExtras(context, upgradeInfo.pkgName, upgradeInfo.level, 116, upgradeInfo.versionCode, false, 3);
                        }
                        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("installDir", true);
                        context.startActivity(intent);
                        // True means only that the installer activity was started, not that the
                        // install finished; a missing, empty or rejected file leaves it false.
                        isSuccess = true;
                    }
                }
                manager.notifyInstallResult(listener, packageName, isSuccess);
                break;
            }
            default:
                // Logged as an error and then reported as a failed install.
                Logger.error("VivoUpgradeManager", "error installCode: " + installCode);
                manager.notifyInstallResult(listener, packageName, false);
                break;
        }
    }
}
