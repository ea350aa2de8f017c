/*
 * Copies, deletes and measures files, reporting I/O failures by printing the stack trace rather
 * than throwing.
 */
package com.vivo.iot.sdk.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    public static void copyFile(File src, File dst) {
        try {
            // An existing dst is overwritten. On failure nothing is returned, so the caller cannot
            // tell that the copy failed.
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean copyToFile(InputStream in, String path) {
        try {
            // Files.copy leaves the stream open, so the caller still has to close in. A missing
            // parent directory makes this return false.
            Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file, or the directory with everything in it; true when nothing is left.
     */
    public static boolean deleteContents(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
            }
        }
        // The exists check makes an already missing path count as success: delete returns false
        // there, but nothing is left.
        return file.delete() || !file.exists();
    }

    /**
     * Size in bytes of the file, or of everything under the directory.
     */
    public static long getFileSizes(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles is null for a plain file, so its length is returned. A missing path gives
            // 0.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSizes(child);
        }
        return size;
    }
}
