/*
 * Builds absolute paths for the vendor folder, plugin_opt, lib and base.apk below a given parent
 * directory.
 */
package com.vivo.iot.sdk.core;

import com.vivo.iot.sdk.core.entity.SdkVendorInfo;

import java.io.File;

public final class PluginPaths {
    /**
     * For parent /data/p and vendor ID 7, this gives /data/p/vendors/7.
     */
    public static String getVendorPath(String parent, SdkVendorInfo sdkVendorInfo) {
        // vendors/<vendorId>/
        File vendorPath = new File(parent, "vendors"
                + File.separator + sdkVendorInfo.getVendorID());
        return vendorPath.getAbsolutePath();
    }

    public static String getPluginOptPath(String parent) {
        File optPath = new File(parent, "plugin_opt");
        return optPath.getAbsolutePath();
    }

    public static String getLibPath(String parent) {
        File libPath = new File(parent, "lib");
        return libPath.getAbsolutePath();
    }

    public static String getBaseApkPath(String parent) {
        File libPath = new File(parent, "base.apk");
        return libPath.getAbsolutePath();
    }
}
