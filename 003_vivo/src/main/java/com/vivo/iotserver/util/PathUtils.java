/*
 * Builds on-disk paths for plugins, configs, rules and icons, and checks external storage. Every
 * directory is resolved once at class load from PluginConfig.application, so that field must be
 * set before this class is first used. A null directory becomes an empty prefix, which gives paths
 * from the root such as "/rules_1.xml". With a ConfigInfo, configs go to private app storage;
 * without one, to a time-named file under the external ".iot_server/configs" folder.
 */
package com.vivo.iotserver.util;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.iotserver.db.ConfigInfo;

import java.io.File;

public class PathUtils {

    /**
     * May be null when external storage is unavailable; the ternary below then yields "", so
     * sdkPath and configsRootPath start at "/".
     */
    private static final File externalDir = PluginConfig.application.getExternalFilesDir(".iot_server");
    private static final String externalPath = externalDir != null ? externalDir.getAbsolutePath() : "";

    private static final String sdkPath = externalPath + "/sdk/";
    private static final String configsRootPath = externalPath + "/configs/";

    /**
     * getDir creates the private directory when it does not exist yet.
     */
    private static final File configsDir = PluginConfig.application.getDir("configs", Context.MODE_PRIVATE);
    private static final String configsDirPath = configsDir != null ? configsDir.getAbsolutePath() : "";
    private static final String configsDirSlash = configsDirPath + "/";

    private static final File rulesDir = PluginConfig.application.getDir("rules", Context.MODE_PRIVATE);
    private static final String rulesDirPath = rulesDir != null ? rulesDir.getAbsolutePath() : "";
    private static final String rulesDirSlash = rulesDirPath + "/";

    private static final File pluginDir = PluginConfig.application.getDir("plugin", Context.MODE_PRIVATE);
    private static final String pluginDirPath = pluginDir != null ? pluginDir.getAbsolutePath() : "";
    private static final String pluginDirSlash = pluginDirPath + "/";

    private static final File iconDir = PluginConfig.application.getDir("icon", Context.MODE_PRIVATE);
    private static final String iconDirPath = iconDir != null ? iconDir.getAbsolutePath() : "";
    private static final String iconDirSlash = iconDirPath + "/";

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughSpace() {
        long freeSpace = getFreeExternalSpace();
        // 52428800 bytes = 50 × 1024 × 1024, that is 50 MiB; storage must be mounted and have at
        // least that much free.
        return isExternalStorageMounted() && freeSpace >= 52428800L;
    }

    public static String getPluginDir() {
        return pluginDirSlash;
    }

    public static String getApkPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Example: name "abc" gives "<plugin dir>/abc.apk", while an empty or null name gives ""
        // rather than a bare ".apk".
        return getPluginDir() + name + ".apk";
    }

    public static String getConfigPath(ConfigInfo info) {
        String path;
        if (info != null) {
            // Example: manufacturer "m", model "p", package "g" and version 3 give
            // "<configs>/m/p/m_p_g_3.json"; the parent folders are not created here.
            path = configsDirSlash
                    + info.getManufacturerId() + "/" + info.getPeripheralModel()
                    + "/" + info.getManufacturerId()
                    + "_" + info.getPeripheralModel()
                    + "_" + info.getGamePackageName()
                    + "_" + info.getFileVersionCode() + ".json";

        } else {
            // Without info, the file name is milliseconds since boot, so two calls in the same
            // millisecond return the same path.
            long code = SystemClock.elapsedRealtime();
            path = configsRootPath + code;
        }
        return path;
    }

    public static String getConfigPathWithTime(ConfigInfo info, long time) {
        String path;
        if (info != null) {
            // Same layout as getConfigPath with "_" plus the time before ".json", e.g.
            // "m_p_g_3_1700.json", so several copies of one config version can exist side by side.
            path = configsDirSlash
                    + info.getManufacturerId() + "/" + info.getPeripheralModel()
                    + "/" + info.getManufacturerId()
                    + "_" + info.getPeripheralModel()
                    + "_" + info.getGamePackageName()
                    + "_" + info.getFileVersionCode() + "_" + time + ".json";

        } else {
            long code = SystemClock.elapsedRealtime();
            path = configsRootPath + code;
        }
        return path;
    }

    public static String getRulePath(int id) {

        // Example: id 5 gives "<rules dir>/rules_5.xml".
        return rulesDirSlash + "rules_" + id + ".xml";
    }

    private static long getFreeExternalSpace() {
        // Measures the primary external storage root, not the app's own external files folder.
        return Environment.getExternalStorageDirectory().getFreeSpace();
    }
}
