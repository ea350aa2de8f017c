/*
 * Builds names and paths of per-game configuration files in the app's shared_prefs directory. Keys
 * combine a prefix, a package name and the detected handle type, with a "_template" variant. Paths
 * reach shared_prefs as a sibling of getFilesDir(). The File helpers use ButtonConfigManager's
 * current game package.
 */
package com.zenverex.sdk.util;

import android.content.Context;

import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

import java.io.File;

public class SharedPrefsPaths {

    /**
     * Public and non-final: changing it changes every key built afterwards.
     */
    public static String keyPrefix = "sp_key_";

    public static final String JSON_SUFFIX = ".json";

    public static String buildPrefKey(String pkg) {
        String keySuffix = "";
        int handleType = HandleStateInfoUtil.detectHandleType();
        // Type 3 on a Z1 device is stored as 4, so package com.a.b gives sp_key_com.a.b_4 instead
        // of sp_key_com.a.b_3.
        if (handleType == 3 && HandleStateInfoUtil.isZ1Device()) {
            handleType = 4;
        }

        keySuffix = "_" + handleType;
        return keyPrefix + pkg + keySuffix;
    }

    public static String getTemplateFilePath(Context ctx, String pkg) {
        String filePath = SharedPrefsPaths.getSharedPrefsPath(SharedPrefsPaths.buildTemplateKey(pkg));
        String dataPath = ctx.getFilesDir().getAbsolutePath();
        // files/../shared_prefs/<key>.xml points at the directory Android uses for
        // SharedPreferences XML files.
        return dataPath + "/../" + filePath;
    }

    public static String getSharedPrefsPath(String preName) {
        return "shared_prefs/" + preName + ".xml";
    }

    public static String getSpFilePath(Context ctx, String pkg) {
        String filePath = SharedPrefsPaths.getSharedPrefsPath(SharedPrefsPaths.buildPrefKey(pkg));
        String dataPath = ctx.getFilesDir().getAbsolutePath();
        return dataPath + "/../" + filePath;
    }

    public static String buildTemplateKey(String pkg) {
        return buildPrefKey(pkg) + "_template";
    }

    public static File getSpFile(Context context, boolean isTemp) {
        if (isTemp) {
            return new File(getTemplateFilePath(context, ButtonConfigManager.getGamePackage()));
        } else {
            return new File(getSpFilePath(context, ButtonConfigManager.getGamePackage()));
        }
    }

    public static File getSpJsonFile(Context context, boolean isTemp) {
        if (isTemp) {
            // The .json suffix follows .xml, giving names such as
            // sp_key_com.a.b_4_template.xml.json.
            return new File(getTemplateFilePath(context, ButtonConfigManager.getGamePackage()) + SharedPrefsPaths.JSON_SUFFIX);
        } else {
            return new File(getSpFilePath(context, ButtonConfigManager.getGamePackage()) + SharedPrefsPaths.JSON_SUFFIX);
        }
    }
}
