/*
 * Reads and writes zip archives such as APKs on disk. It can extract one named entry, a whole
 * archive into a folder, or the entries under a name prefix; it can also zip a file tree and test
 * whether any entry name matches an ABI pattern. Before writing an entry, every extractor checks
 * its name with isUnsafeName, and the folder-based ones also check the target with isOutsideDir.
 * The first entry that fails either check ends the whole call. Each method opens its own ZipFile
 * and keeps no state between calls, and bytes move through 4096-byte buffers.
 */
package com.vivo.iot.sdk.utils;

import android.util.Log;

import com.vivo.iot.sdk.log.PfLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extract files-dir & lib-dir from a apk file.
 */
public class ZipTools {
    private static final String TAG = "ZipTools";
    /**
     * Because this is a constant true, the extraction log line in extract always runs.
     */
    private static final boolean DEBUG = true;

    /**
     *  Extract a file from zip
     *
     * @param zipFile      zip file
     * @param entryName    entry name
     * @param extractFile  save file
     * @return             true: success , false or others: failed
     */
    public static boolean extract(String zipFile, String entryName,
            File extractFile) {

        ZipFile mzip = null;
        try {
            mzip = new ZipFile(zipFile);
            for (Enumeration<? extends ZipEntry> entries = mzip.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                // The name check runs on each entry enumerated before the match, so an earlier bad
                // name returns false even when the wanted entry itself is fine.
                if (isUnsafeName(entry.getName())) {
                    return false;
                }
                if (entryName.equals(entry.getName())) {
                    InputStream in = mzip.getInputStream(entry);
                    // The parent folder of extractFile is not created here; if it is missing, the
                    // open throws, the catch below logs it, and the method returns false.
                    OutputStream os = new FileOutputStream(extractFile);
                    if (DEBUG) {
                        PfLogger.debug(TAG, 
                                "extrat " + extractFile.getAbsolutePath());
                    }
                    copyStream(in, os);

                    in.close();
                    os.close();
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "extract zip error!");
            e.printStackTrace();
        } finally {
            try {
                if (null != mzip) {
                    mzip.close();
                }
            } catch (Exception e2) {
                Log.e(TAG, e2.toString());
            }
        }
        // Reached when no entry name equals entryName or when any step threw.
        return false;
    }

    /**
     *  Extract a dir from zip
     *
     * @param zipFile segment zip file
     * @param directory  save dir
     * @return   true: success,false or others:failed
     */
    public static boolean extract(String zipFile, File directory) {
        ZipFile mzip = null;
        // Stays false for an archive with no entries; becomes true after the first directory or
        // file entry is handled.
        boolean ret = false;
        try {
            mzip = new ZipFile(zipFile);
            for (Enumeration<? extends ZipEntry> entries = mzip.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                if (isUnsafeName(entry.getName())) {
                    return false;
                }
                // The entry name is resolved under directory, and the canonical form of the result
                // must lie beneath it, so an entry cannot land outside the target folder.
                File entryFile = new File(directory, entry.getName());
                if (isOutsideDir(directory, entryFile)) {
                    return false;
                }

                // Directory entries only create the folder; continue skips the stream copy that
                // file entries need.
                if (entry.isDirectory()) {
                    if (!entryFile.exists()) {
                        boolean result = entryFile.mkdirs();
                        if (!result) {
                            return false;
                        }
                    }
                    ret = true;
                    continue;
                } else {
                    File parentF = entryFile.getParentFile();
                    if (!parentF.exists()) {
                        boolean result = parentF.mkdirs();
                        if (!result) {
                            return false;
                        }
                    }
                }
                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    in = mzip.getInputStream(entry);
                    fos = new FileOutputStream(entryFile);
                    copyStream(in, fos);
                } catch (Exception e) {
                    // Returning on a copy failure leaves files already extracted in place on disk.
                    Log.e(TAG, "", e);
                    return false;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
                ret = true;
            }
        } catch (Exception e) {
            // Exceptions from opening the archive or from getCanonicalPath land here, and ret
            // keeps its last value, so a partly extracted archive can still report true.
            Log.e(TAG, "", e);
        } finally {
            try {
                if (null != mzip) {
                    mzip.close();
                }
            } catch (Exception e2) {
                Log.e(TAG, "", e2);
            }
        }
        return ret;
    }

    /**
     * zip a dir
     *
     * @param zipFilepath zip file
     * @param filePath  dir file
     * @return         true or false
     */
    public static boolean createZipFile(File zipFilepath, File filePath,
            String baseDir) {
        ZipOutputStream zipOut = null;
        try {
            // Opening the output stream truncates any existing file at zipFilepath.
            zipOut = new ZipOutputStream(new FileOutputStream(zipFilepath));
            // baseDir becomes the entry name for a single file and the prefix for a tree: a folder
            // holding a.txt with baseDir "x" yields entry "x/a.txt".
            appendFileToZipEntry(zipOut, filePath, baseDir);
            zipOut.finish();
            zipOut.flush();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException ex) {
                }
            }
        }
        return true;
    }

    private static void appendFileToZipEntry(ZipOutputStream zipOut,
                                             File filePath,
                                             String baseDir) {
        if (filePath.isDirectory()) {
            // A null listing is skipped without error, and empty folders add no entry, since only
            // files create entries.
            File[] listFile = filePath.listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    appendFileToZipEntry(zipOut, file, baseDir + "/" + file.getName());
                }
            }
        } else {
            // Unreadable files are skipped and per-file errors are only logged, so createZipFile
            // can return true while some files are missing from the archive.
            if (filePath.canRead()) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(filePath);
                    ZipEntry en = new ZipEntry(baseDir);
                    zipOut.putNextEntry(en);
                    // copyStream flushes but does not close zipOut; closeEntry must end this entry
                    // before the next putNextEntry call.
                    copyStream(in, zipOut);
                    zipOut.closeEntry();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * copy stream
     *
     * @param in  input stream
     * @param out output stream
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buf = new byte[4096];

        // Copies until read returns -1 at end of stream; each pass writes only the count actually
        // read.
        for (int count = 0; (count = in.read(buf)) > 0;) {
            out.write(buf, 0, count);
        }
        // Flushes so buffered bytes reach the target; the caller still owns and closes both
        // streams.
        out.flush();
    }

    /**
     *
     * list all zip entity
     * @param zipFile zip file
     */
    public static void listAllEntities(String zipFile) {

        try {
            // Only logs each entry name; nothing is extracted.
            ZipFile mzip = new ZipFile(zipFile);
            for (Enumeration<? extends ZipEntry> entries = mzip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                Log.i("ZipTools", entry.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param zipFile zipFile
     * @param folder  folder
     * @param outputDir outputDir
     * @return String
     */
    public static String extractFolderFromZip(String zipFile, String folder, String outputDir) {

        try (ZipFile mzip = new ZipFile(zipFile)) {

            for (Enumeration<? extends ZipEntry> entries = mzip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                Log.i("ZipTools", "--> scan " + entry.getName());
                // This is a plain prefix test: folder "lib" also matches an entry such as
                // "library/x".
                if (folder != null && entry.getName().startsWith(folder)) {
                    if (isUnsafeName(entry.getName())) {
                        return null;
                    }
                    // The full entry name is kept, so "lib/arm64-v8a/libfoo.so" lands at
                    // outputDir/lib/arm64-v8a/libfoo.so.
                    File file = new File(outputDir, entry.getName());
                    if (isOutsideDir(outputDir == null ? null : new File(outputDir), file)) {
                        return null;
                    }
                    Log.i("ZipTools", "extract " + entry.getName() + " ==> " + file.getAbsolutePath());
                    if (entry.isDirectory()){
                        // The results of mkdirs are ignored; a folder that cannot be made shows up
                        // as an IOException from FileOutputStream, and the method then returns
                        // null.
                        file.mkdirs();
                    } else {
                        new File(file.getParent()).mkdirs();
                        try (InputStream is = mzip.getInputStream(entry); FileOutputStream fos = new FileOutputStream(file)) {
                            byte[] bytes = new byte[4096];
                            int i;
                            while ((i = is.read(bytes)) > 0) {
                                fos.write(bytes, 0, i);
                            }
                        }

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The returned path is built whether or not any entry matched. It returns null for an
        // unsafe or outside entry, or when extraction fails.
        return new File(outputDir, folder).getAbsolutePath();
    }

    public static String extractLibrary(String zipFile, String libraryPreFix, String outputDir) {
        try (ZipFile mzip = new ZipFile(zipFile)) {

            for (Enumeration<? extends ZipEntry> entries = mzip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                if (libraryPreFix != null && entry.getName().startsWith(libraryPreFix)) {
                    if (isUnsafeName(entry.getName())) {
                        return null;
                    }
                    // replace removes every occurrence of the prefix, not only the leading one.
                    // With prefix "lib/arm64-v8a/", entry "lib/arm64-v8a/libfoo.so" is written
                    // straight to outputDir/libfoo.so.
                    File file = new File(outputDir, entry.getName().replace(libraryPreFix, ""));
                    if (isOutsideDir(outputDir == null ? null : new File(outputDir), file)) {
                        return null;
                    }
                    Log.i("ZipTools", "extract " + entry.getName() + " ==> " + file.getAbsolutePath());

                        // Directory entries are not treated specially here; every matching entry
                        // is opened as a file.
                        new File(file.getParent()).mkdirs();

                        try (InputStream is = mzip.getInputStream(entry);
                             FileOutputStream fos = new FileOutputStream(file)) {
                            byte[] bytes = new byte[4096];
                            int i;
                            while ((i = is.read(bytes)) > 0) {
                                fos.write(bytes, 0, i);
                            }
                        }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            PfLogger.errorDefaultIfEnabled("extract library error");
        }

        // outputDir is returned after an IOException as well; null comes back only for a rejected
        // entry name or target.
        return outputDir;
    }

    /**
     * 是否存在符合端侧运行的.so文件
     *
     * @param zipFile zip文件
     * @return true表示存在特定架构的so文件
     */
    public static boolean isExsistLibraryPath(String zipFile, String appAbi){
        // appAbi is placed into the regex unescaped, and the "." before "so" matches any
        // character. find() searches anywhere in the name, so "arm64-v8a/" matches
        // "lib/arm64-v8a/libfoo.so".
        Pattern pattern = Pattern.compile(appAbi + "\\S+.so");

        try (ZipFile zipfile = new ZipFile(zipFile)) {

            for (Enumeration<? extends ZipEntry> entries = zipfile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                Matcher matcher = pattern.matcher(entry.getName());
                if(matcher.find()){
                    return true;
                }
            }
        } catch (IOException e) {
            // A failure to read the archive falls through to false, the same result as finding no
            // match.
            e.printStackTrace();
        }

        return false;
    }

    public static void main(String[] args) {

        try {
            // Building a File object creates nothing on disk; the extraction below makes the
            // output folders through mkdirs.
            new File("C:\\Users\\Administrator\\Downloads\\test_zip_out");

            ZipTools.extractFolderFromZip(
                    "C:\\Users\\Administrator\\Downloads\\com.tencent.news_5.3.80_5380.apk",
                    "lib",
                    "C:\\Users\\Administrator\\Downloads\\test_zip_out2");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param entryName
     * @return
     *      true indicates is unsafe
     */
    private static boolean isUnsafeName(String entryName) {
        // A plain substring test: "../x" and "a/../b" are rejected, while "a/b..c" passes. The
        // folder-based extractors also apply isOutsideDir.
        boolean res = entryName.contains("../");
        if(res) {
            Log.d("ZipTools", "is unsage path name " + entryName);
        }
        return res;
    }

    private static boolean isOutsideDir(File base, File file) throws IOException {
        String root = (base == null ? new File("") : new File(base, "")).getCanonicalPath();
        // getCanonicalPath resolves ".." and symbolic links and can throw IOException, which goes
        // up to the caller's catch block.
        String target = file.getCanonicalPath();
        // Appending the separator stops a sibling with a longer name from passing: with root
        // "/d/out", the target "/d/output/x" would otherwise match the prefix.
        if (!root.endsWith(File.separator)) {
            root += File.separator;
        }
        // A target equal to the root counts as inside: root "/d/out/" and target "/d/out" give
        // "/d/out/", which is equal, so the result is false.
        boolean res = !target.startsWith(root) && !(target + File.separator).equals(root);
        if (res) {
            Log.d("ZipTools", "path outside output dir " + target);
        }
        return res;
    }
}
