/*
 * Starts the system installer on a downloaded apk by sending ACTION_VIEW with a content uri from
 * the app's FileProvider. ensureInitialized relaxes the StrictMode VM policy separately. install
 * returns as soon as the installer screen is started, so true means the screen was launched, not
 * that the apk was installed.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;

import java.io.File;

/**
 * Hands the apk to the system's package installer.
 */
public final class SystemUtil {
    private SystemUtil() {}

    /**
     * Opens the installer on the apk, shared through the app's upgrade file provider
     * ("<package>.upgrade.fileprovider", res/xml/vivo_upgrade_file_paths). False when the apk is
     * missing or no installer takes it.
     */
    public static boolean install(Context context, String apkPath, UpgradeInfo info) {
        File file = new File(apkPath);
        // isFile rejects both a missing path and a directory.
        if (!file.isFile()) {
            Logger.error("SystemUtil", apkPath, "not exists.");
            return false;
        }
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths. That exception lands in the catch below and yields
            // false.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-activity context start the installer, and the read grant lets
            // the installer open the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // An ActivityNotFoundException, thrown when nothing handles the apk type, also goes to
            // the catch.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error("SystemUtil", "install failed.", e);
            return false;
        }
    }

    /**
     * Lets a file:// uri reach the installer: from Android 7 the default VM policy stops it.
     */
    public static void ensureInitialized() {
        if (Build.VERSION.SDK_INT >= 24) {
            // A Builder with nothing set produces a policy with no checks at all. It replaces
            // whatever VM policy was active before, file uri exposure detection included.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}
