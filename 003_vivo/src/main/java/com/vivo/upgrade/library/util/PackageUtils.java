/*
 * Checks only that the package manager can parse the file as an archive. No signature, version or
 * package name is compared.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;

public final class PackageUtils {
    private PackageUtils() {}

    /**
     * An apk the package manager can read.
     */
    public static boolean isSafeApk(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }
}
