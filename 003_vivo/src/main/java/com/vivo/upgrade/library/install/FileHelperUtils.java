/*
 * Checks files and storage for the download folder: whether external storage is mounted, whether
 * the configured download path lies on it, and so whether a downloaded file can be seen or
 * deleted. It depends on SdkConfig.initDownloadPath having set the path.
 */
package com.vivo.upgrade.library.install;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;

import java.io.File;

public final class FileHelperUtils {
    public FileHelperUtils() {
    }

    /**
     * Deletes only when isFileAvailable holds; the result of delete is not checked.
     */
    public static void deleteFileIfExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (isFileAvailable(file)) {
                Logger.info(new Object[]{"FileHelperUtils", "deleteFile:", filePath});
                file.delete();
            }
        }
    }

    /**
     * When downloads go to external storage, a file counts only while that storage is mounted.
     */
    public static boolean isFileAvailable(File file) {
        // An internal path needs only the file to exist.
        return isDownloadInExternalStorage() ? isExternalStorageMounted() && file.exists() : file.exists();
    }

    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            Logger.info(new Object[]{"FileHelperUtils", "ExternalStorageState:", state});
            // Environment.MEDIA_MOUNTED is this same string; read-only or removed states give
            // false.
            return "mounted".equals(state);
        } catch (Exception e) {
            // Any exception while reading the state counts as unmounted.
            Logger.error(e);
            return false;
        }
    }

    public static boolean isDownloadInExternalStorage() {
        // A prefix match on the raw path strings, with no canonicalisation.
        return SdkConfig.getDownloadPath().startsWith(Environment.getExternalStorageDirectory().getPath());
    }
}
