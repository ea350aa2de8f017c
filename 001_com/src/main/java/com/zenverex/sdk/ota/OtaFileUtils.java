/*
 * Static file helpers. readFile copies a file's first bytes into a caller's buffer. createFile and
 * createFileFromPath make an empty file, creating missing folders and replacing any old file.
 * deleteContents and deleteDirectory remove a tree depth-first. Failures are printed or logged
 * rather than thrown, so only readFile and deleteContents report them, through their boolean
 * results.
 */
package com.zenverex.sdk.ota;

import com.zenverex.gwlibrary.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class OtaFileUtils {
    private static final String tag = "k";

    public static boolean readFile(File file, byte[] valueBytes) {
        // A null or empty buffer fails before the file is touched.
        if (valueBytes != null && valueBytes.length != 0) {
            if (file != null && file.exists() && !file.isDirectory()) {
                try {
                    FileInputStream stream = new FileInputStream(file);
                    // One read call fills at most valueBytes.length bytes. Its count is not passed
                    // on, so true means only that read and close finished without an IOException.
                    stream.read(valueBytes);
                    stream.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                Logger.i(tag, "loadFile failure because file not exists");
                return false;
            }
        } else {
            Logger.i(tag, "loadFile failure because memory byte array is null");
            return false;
        }
    }

    public static String createFile(String folderPath, String fileName) {
        File fileIn = new File(folderPath);
        if (!fileIn.exists()) {
            fileIn.mkdirs();
        }

        File file = new File(folderPath, fileName);
        // An existing file is deleted first, so the caller gets an empty file in place of the old
        // one.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The absolute path is returned even when createNewFile threw.
        return file.getAbsolutePath();
    }

    public static boolean deleteContents(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        } else if (!dir.isDirectory()) {
            return false;
        } else {
            // flag becomes true only when a subdirectory is found. Deleting plain files leaves it
            // false, and an empty directory returns false.
            boolean flag = false;
            String[] tempList = dir.list();

            for (int i = 0; i < tempList.length; ++i) {
                File temp;
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }

                if (temp.isFile()) {
                    temp.delete();
                }

                if (temp.isDirectory()) {
                    deleteContents(path + "/" + tempList[i]);//先删除文件夹里面的文件
                    deleteDirectory(path + "/" + tempList[i]);//再删除空文件夹
                    flag = true;
                }
            }

            return flag;
        }
    }

    public static void deleteDirectory(String filePath) {
        try {
            // Empties the folder first, because File.delete removes a directory only when it is
            // empty.
            deleteContents(filePath);

            File myFilePath = new File(filePath);
            myFilePath.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String createFileFromPath(String path) {
        // The path must contain a slash, or lastIndexOf returns -1 and substring throws. For
        // example, "a/b/c.bin" gives the folder "a/b" and the name "c.bin".
        String folderPath = path.substring(0, path.lastIndexOf("/"));
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        File fileIn = new File(folderPath);
        if (!fileIn.exists()) {
            fileIn.mkdirs();
        }

        File file = new File(folderPath, fileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }
}
