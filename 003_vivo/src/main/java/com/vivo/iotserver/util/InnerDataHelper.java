/*
 * Turns a plugin APK bundled in the app's assets into a PluginInfo record, as if it had been
 * downloaded. It looks up the vendor in PluginConfig.plugins, copies the APK into the plugin
 * directory, then reads package metadata and an MD5 from the copied file, so the record matches
 * what is on disk. A missing vendor ID, an unknown vendor, or a failed copy returns null.
 */
package com.vivo.iotserver.util;

import android.text.TextUtils;

import com.vivo.iot.sdk.core.PluginInfoLoader;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.utils.FileUtils;
import com.vivo.iotserver.db.PluginInfo;
import com.vivo.iotserver.dispatch.PluginLoadHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class InnerDataHelper {

    public static PluginInfo getBuildInPluginInfo(String vendorID) {

        if (TextUtils.isEmpty(vendorID)) {
            IotLog.info("InnerDataHelper", "[getBuildInPluginInfo] vendorID  is null");
            return null;
        }
        PluginConfig.BuiltInPluginInfo apkInfo = PluginConfig.plugins.get(vendorID);
        if (apkInfo == null) {
            IotLog.info("InnerDataHelper", "[getBuildInPluginInfo] apkInfo  is null");
            return null;
        }
        PluginInfo item = new PluginInfo();
        item.setManufacturerId(vendorID);
        // Plugin ID 0 and an empty download URI distinguish this built-in record from one fetched
        // from a server.
        item.setPluginId(0);
        item.setVersionCode(apkInfo.versionCode);
        item.setPluginName(apkInfo.apkName);
        item.setSdkPackageName(apkInfo.packageName);
        item.setDownloadUri("");

        InputStream in = null;
        item.setPath(PluginLoadHelper.getPluginPath(item.getManufacturerId()));
        try {
            File apkDir = new File(PathUtils.getPluginDir());
            if (!apkDir.exists()) {
                // If the directory still cannot be created, the problem shows up as a failed copy
                // below.
                apkDir.mkdirs();
            }

            // Copy the bundled plugin APK from assets into the plugin directory
            File absolutePath = new File(PluginLoadHelper.getPluginPath(vendorID));
            in = PluginConfig.application.getAssets().open(apkInfo.apkName);
            // A false result means no usable APK at the target path, so no record is returned.
            boolean copied = FileUtils.copyToFile(in, absolutePath.getAbsolutePath());
            if (!copied) {
                IotLog.info("InnerDataHelper", "[getBuildInPluginInfo] copy fail:" + absolutePath.getAbsolutePath());
                return null;
            }
        } catch (IOException e) {
            IotLog.info("InnerDataHelper", "[getBuildInPluginInfo] copy e:" + e.getMessage());
            return null;
        } finally {
            CursorUtils.closeQuietly(in);
        }


        SdkVendorInfo sdkVendorInfo = new SdkVendorInfo();
        sdkVendorInfo.setVendorID(vendorID);

        SdkPluginInfo sdkPluginInfo = new SdkPluginInfo(sdkVendorInfo);
        sdkPluginInfo.setApkDownloadPath(item.getPath());

        // Reads the package name and version from the copied APK; these overwrite the asset-table
        // values set earlier.
        PluginInfoLoader.readPackageInfo(item.getPath(), sdkPluginInfo);

        String verifyKey = Md5Utils.getMD5ByFile(new File(item.getPath()));
        sdkPluginInfo.setmVerifyKey(verifyKey);

        item.setMd5(sdkPluginInfo.getmVerifyKey());
        item.setSdkPackageName(sdkPluginInfo.getPkgName());
        item.setVersionCode(sdkPluginInfo.getVersionCode());

        // The state is a fixed value and the percent is set to a full 100, since the file is
        // already in place.
        item.setDownloadState(8);
        item.setDownloadPercent(100);
        // Backdates the update time by 3600 × 10 × 1000 = 36,000,000 ms, which is ten hours before
        // now.
        item.setUpdateTime(System.currentTimeMillis() - 3600 * 10 * 1000L);

        IotLog.info("InnerDataHelper", "[getBuildInPluginInfo] pluginInfo:" + item.toString());
        return item;
    }
}
