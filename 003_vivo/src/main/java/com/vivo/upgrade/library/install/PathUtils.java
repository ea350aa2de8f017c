/*
 * Probes device region and storage, and checks apk files for the upgrade flow. System properties
 * are read through reflection on android.os.SystemProperties, whose class is looked up once at
 * load time; any failed read yields the caller's default. The region checks steer which
 * identifiers IdentifierUtil sends, and isTarget29ExternalStorageOk gates installs in
 * InstallStatusCallback. The other helpers build the download path and verify a downloaded apk.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.AppTypes;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.config.CommonConfig;
import com.vivo.upgrade.library.common.log.Logger;

import java.io.File;
import java.lang.reflect.Method;

public final class PathUtils {
    private static Class systemPropertiesClass;

    /**
     * Never set; starts false.
     */
    private static boolean overseasCache;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            // A null class makes isRestrictedRom true and makes every getSystemProperty call
            // return its default.
            systemPropertiesClass = null;
        }

    }

    public PathUtils() {
    }

    public static boolean isOverseasCache() {
        return overseasCache;
    }

    /**
     * A ROM that hides its system properties: the region can't be told, so nothing is reported.
     */
    public static boolean isRestrictedRom() {
        return systemPropertiesClass == null;
    }

    /**
     * From Android 10 an apk outside shared storage may need the app store to install it.
     */
    public static boolean needsStorageCheck() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static String getSystemProperty(String key, String def) {
        String value = def;

        try {
            Method get = systemPropertiesClass.getMethod("get", String.class, String.class);
            // The two-argument get returns def for an unset key; a null class throws inside the
            // try and also yields def.
            value = (String)get.invoke(null, new Object[]{key, def});
        } catch (Exception e) {
            // fall back to the default value
        }

        return value;
    }

    public static boolean isOverseaRegion() {
        // Only the exact value "yes" counts; an unset or unreadable property means not overseas.
        boolean oversea = "yes".equals(getSystemProperty("ro.vivo.product.overseas", ""));
        Logger.info("ExtendUtil", "isOverSea : " + oversea);
        return oversea;
    }

    public static String getCountryRegion() {
        String country = getSystemProperty("ro.product.country.region", "");
        // Falls back to the second property when the first is empty; with both unset the result is
        // "".
        return TextUtils.isEmpty(country) ? getSystemProperty("ro.product.customize.bbk", "") : country;
    }

    public static boolean isIndiaRegion() {
        // Exact, case-sensitive match, so "in" is not India.
        return "IN".equals(getCountryRegion());
    }

    public static boolean isDomesticOrExOpen() {
        return AppTypes.DOMESTIC_OPEN.equals(SdkConfig.getAppType()) || AppTypes.EX_OPEN.equals(SdkConfig.getAppType());
    }

    /**
     * Joins the configured folder, the host package and, for another package, "_" plus that
     * package. E.g. folder "/data/up/", host "a.b" and pkg "c.d" give "/data/up/a.b_c.d.apk",
     * while pkg "a.b" gives "/data/up/a.b.apk". No separator is added after the folder.
     */
    public static String getDownloadApkPath(Context context, String pkg) {
        if (TextUtils.isEmpty(SdkConfig.getDownloadPath())) {
            return "";
        } else {
            StringBuilder result = new StringBuilder(SdkConfig.getDownloadPath());
            if (context.getPackageName().equals(pkg)) {
                result.append(context.getPackageName());
            } else {
                result.append(context.getPackageName()).append("_").append(pkg);
            }

            return result.append(".apk").toString();
        }
    }

    public static boolean verifyFileChecksum(String apkPath, String apkSha) {
        if (!TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(apkSha)) {
            File file = new File(apkPath);
            if (!file.exists()) {
                Logger.error("ExtendUtil", apkPath + " not exists.");
                return false;
            } else {
                // Plain string equality, so apkSha must match the exact text form that digestFile
                // returns.
                return apkSha.equals(DigestUtil.digestFile(apkPath));
            }
        } else {
            return false;
        }
    }

    public static boolean hasInstallPermission(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // 0 is PackageManager.PERMISSION_GRANTED; either permission is enough, and any
            // exception counts as not granted.
            return pm.checkPermission("android.permission.INSTALL_PACKAGES", context.getPackageName()) == 0 || pm.checkPermission("android.permission.INSTALL_SELF_UPDATES", context.getPackageName()) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSamePackageApk(Context context, String apkPath) {
        if (!TextUtils.isEmpty(apkPath) && (new File(apkPath)).exists()) {
            if (context == null) {
                return false;
            } else {
                try {
                    // An unparseable archive yields null info, whose packageName access throws and
                    // is caught as false.
                    PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                    if (context.getPackageName() == null) {
                        return false;
                    }

                    return context.getPackageName().equals(pkg.packageName);
                } catch (Exception e) {
                    Logger.error("ExtendUtil", "parse package name error: " + e.getMessage());
                    return false;
                }
            }
        } else {
            Logger.error("ExtendUtil", apkPath + " not exists.");
            return false;
        }
    }

    /**
     * The app targets Android 10 (API 29) or later and its own external files folder is usable.
     */
    public static boolean isTarget29ExternalStorageOk() {
        Context context = CommonConfig.getInstance().context;
        if (context.getApplicationInfo().targetSdkVersion < 29) {
            return false;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, which counts as not
        // usable.
        File dir = context.getExternalFilesDir(null);
        return dir != null && dir.canRead() && dir.canWrite();
    }

    public static boolean isExternalStorageWritable() {
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        // Checks the storage root itself, not the app's own folder as isTarget29ExternalStorageOk
        // does.
        return file.canRead() && file.canWrite();
    }
}
