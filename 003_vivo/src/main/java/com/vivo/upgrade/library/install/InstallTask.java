/*
 * Runs on the owner's single-thread executor after the app store confirms registration. It makes
 * sure the apk lies under the external storage root, copying it to Download/upgrade/<pkgName>.apk
 * when it does not. It then asks the owner's installService to install it silently. Any failure,
 * remote or local, is logged and the task ends without retry.
 */
package com.vivo.upgrade.library.install;

import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.download.DownloadTask;

import java.io.File;

final class InstallTask implements Runnable {
    final AppStoreInstaller owner;
    final String apkPath;
    final ApkInfo apkInfo;

    InstallTask(AppStoreInstaller owner, String apkpath, ApkInfo apkInfo) {
        this.owner = owner;
        this.apkPath = apkpath;
        this.apkInfo = apkInfo;
    }

    @Override
    public final void run() {
        try {
            Logger.info(new Object[]{"AppStoreImpl", "apkpath is :", this.apkPath});
            // Paths already under the storage root are passed to the store unchanged.
            if (!this.apkPath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
                // Copy the APK to shared storage unless an identical copy is already there
                String targetPath = Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/" + this.owner.upgradeInfo.pkgName + ".apk";
                File targetFile = new File(targetPath);
                File targetDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/");
                // Canonical paths resolve '..' segments, so a pkgName such as "../x" would land
                // outside the upgrade folder and is refused here.
                if (!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    Logger.info(new Object[]{"AppStoreImpl", "invalid target path :", targetPath});
                    return;
                }
                String digest = DigestUtil.digestFile(targetPath);
                // Copies unless the target exists with a digest equal to the server's apkSha256,
                // so a matching earlier copy is reused.
                if (!targetFile.exists() || TextUtils.isEmpty(digest) || !digest.equals(this.owner.upgradeInfo.apkSha256)) {
                    DownloadTask.copyFile(new File(this.apkPath), targetFile);
                }

                this.apkInfo.setApkPath(targetPath);
            } else {
                this.apkInfo.setApkPath(this.apkPath);
            }

            this.owner.installService.installApkWithSilent(this.apkInfo, true, 0);
        } catch (RemoteException e) {
            Logger.info(new Object[]{"AppStoreImpl", e.getMessage()});
        } catch (Exception e) {
            Logger.info(new Object[]{"AppStoreImpl", e.getMessage()});
        }
    }
}
