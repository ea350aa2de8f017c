/*
 * Reads the archive entry by entry, creating folders for directory entries and copying file
 * entries under the destination folder while counting the bytes written.
 */
package com.zenverex.sdk.util;

import com.zenverex.sdk.utils.XiLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class ZipUtil {

    /**
     * @return the number of bytes written, or -1 when the file can't be read
     */
    public static long unzip(String zipPath, String dstDir) {
        long total = 0;
        byte[] buf = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            File dir = new File(dstDir);
            // The trailing separator makes the prefix check match only paths inside the folder,
            // not a sibling folder whose name merely begins with the same text.
            String base = dir.getCanonicalPath() + File.separator;
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(dir, entry.getName());
                // An entry whose resolved path lands outside the destination, for example a name
                // starting with "../", is skipped.
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created first, because an archive may list a file before its
                // directory entry or leave that entry out.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // in.read returns only the current entry's data and gives -1 at that entry's
                    // end.
                    for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                        os.write(buf, 0, len);
                        total += len;
                    }
                }
            }
        } catch (IOException e) {
            // Any I/O failure, even partway through, returns -1, and files already written stay on
            // disk.
            XiLog.error("ZipUtil", "unzip failed:" + e);
            return -1;
        }
        return total;
    }
}
