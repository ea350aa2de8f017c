/*
 * Moves a file by copying its bytes to the new path and then deleting the source, rather than
 * renaming, so it works across directories and file systems. Missing parent folders are created
 * first. Both streams are always closed in the finally block through CursorUtils.close.
 */
package com.vivo.iotserver.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileMoveUtils {

    /**
     * Moves a file. It does nothing when the source is missing and reports failures only through
     * the log, never to the caller.
     */
    public static void moveFile(String oldPath, String newPath) {
        //新文件
        File newFile = new File(newPath);
        //原始路径文件
        File oldFile = new File(oldPath);

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        // A missing source leaves the target untouched and logs nothing.
        if (oldFile.exists()) {
            try {
                File parentFile = newFile.getParentFile();
                // Throws NullPointerException if newPath has no parent directory, and that
                // exception is not caught here.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // createNewFile does nothing when the target exists; FileOutputStream then
                // truncates it, so an existing target is overwritten.
                newFile.createNewFile();
                //文件流
                fileInputStream = new FileInputStream(oldFile);
                fileOutputStream = new FileOutputStream(newFile);
                // Copies in 1 KB chunks: a 2500-byte file takes reads of 1024, 1024 and 452 bytes,
                // then read returns -1.
                byte[] buf = new byte[1024];
                int length;
                while ((length = fileInputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, length);
                }
                fileOutputStream.flush();
                // The source is deleted only after the whole copy has been flushed, so a failure
                // part way through keeps the original.
                oldFile.delete();
            } catch (FileNotFoundException e) {
                IotLog.logException("FilesUtils", " FileNotFoundException ", e);
            } catch (IOException e) {
                IotLog.logException("FilesUtils", " IOException ", e);
            } finally {
                CursorUtils.close(fileInputStream);
                CursorUtils.close(fileOutputStream);
            }
        }
    }
}
