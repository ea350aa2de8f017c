/*
 * Holds process-wide settings for the upgrade SDK: where apks are downloaded, whether storage
 * there is usable, and the app type. initDownloadPath must run before getDownloadPath or
 * isStorageOk, since the path starts empty and isStorageOk is false until then.
 */
package com.vivo.upgrade.library.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.install.FileHelperUtils;
import com.vivo.upgrade.library.install.PathUtils;

import java.io.File;

public final class SdkConfig {
    /**
     * Abroad, reports are sent only when this is set.
     */
    public static boolean sIsReportBuried = false;
    private static String downloadPath = "";
    private static String appType = null;

    private SdkConfig() {}

    /**
     * Apps that target Android 9 or older keep the apk in shared storage when it is mounted, others
     * in their own files; both under Download/upgrade/.
     */
    public static void initDownloadPath(Context context) {
        // Target SDK 28 with storage mounted writes to external storage; target 29 or higher
        // always uses internal files.
        boolean shared = context.getApplicationInfo().targetSdkVersion < 29 && FileHelperUtils.isExternalStorageMounted();
        File dir = shared ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        downloadPath = dir.getPath() + "/Download/upgrade/";
    }

    public static String getDownloadPath() {
        return downloadPath;
    }

    public static boolean isStorageOk() {
        // Internal paths are usable whenever set; external ones also need storage to be mounted at
        // the time of the call.
        return !TextUtils.isEmpty(downloadPath) && (!FileHelperUtils.isDownloadInExternalStorage() || FileHelperUtils.isExternalStorageMounted());
    }

    /**
     * An open app gets the open type of its region; any other app has no type.
     */
    public static void initAppType(boolean isOpen) {
        appType = !isOpen ? null : PathUtils.isOverseaRegion() ? AppTypes.EX_OPEN : AppTypes.DOMESTIC_OPEN;
    }

    public static Object getAppType() {
        return appType;
    }
}
