/*
 * Gathers file helpers: deleting, moving and copying files and directory trees, MD5 digests, and
 * sizes of files, directories and storage. It also downsamples bitmaps and extracts zip archives.
 * The static helpers share no state. The extraction methods are instance methods because they
 * share the public running flag; clearing it makes zipContentSize, extractZipStream and
 * extractZipFile stop between entries or read chunks, and suppresses onFinish. extractZipStream
 * and extractZipFile first total the uncompressed size and compare it with availableSpace. Every
 * extraction builds each output path through requireInside, so no entry lands outside the target
 * directory.
 */
package com.zenverex.gwlibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.zenverex.gwlibrary.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final char[] HEX_DIGITS =
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Writes two uppercase hex digits per byte separated by spaces, so {0x0A, 0xFF} gives "0A FF";
     * trim drops the trailing space, and an empty array gives an empty string.
     */
    public static String bytesToHex(final byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            builder.append(HEX_DIGITS[(bytes[i] & 0XF0) >>> 4]);
            builder.append(HEX_DIGITS[bytes[i] & 0x0F]);
            builder.append(" ");
        }
        return builder.toString().trim();
    }

    /**
     * Only regular files are handled; a directory or a missing path returns false.
     */
    public static boolean deleteFile(String filePath) {
        try {
            File myFile = new File(filePath);
            if (myFile.isFile() && myFile.exists()) {
                myFile.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final String notExistMessage = "FILE_NOT_EXIST";
    public static final String insufficientStorageMessage = "INSUFFICIENT_STORAGE";

    /**
     * Returns the digest in bytesToHex form, 16 bytes as 47 characters with spaces, or null when
     * the file cannot be opened or read.
     */
    public static String fileMd5(final File file) {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);

            final MessageDigest digest = MessageDigest.getInstance("MD5");

            int len;
            final byte[] buffer = new byte[1024];
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return bytesToHex(digest.digest());

        } catch (Exception e) {
            return null;
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 移动文件到其他目录
     */
    public static boolean moveFile(String ourcePath, String targetPath) {
        File sourcesFile = new File(ourcePath);
        if (sourcesFile.exists() && sourcesFile.isFile()) {
            File targetFile = new File(targetPath);
            // targetPath names a directory; it is created with any missing parents, and the file
            // keeps its own name inside it.
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            Logger.info(TAG, "The Lujing : " + targetPath + File.separator + sourcesFile.getName());
            // renameTo reports failure by returning false rather than throwing, for example when
            // source and target are on different file systems.
            return sourcesFile.renameTo(new File(targetPath + File.separator + sourcesFile.getName()));
        }
        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison, so /data/out/../x
     * becomes /data/x and throws when the base is /data/out. The target itself is returned
     * unchanged for the caller to use.
     */
    private static File requireInside(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/outer from passing as inside
        // /data/out, which a bare startsWith would allow.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + target.getPath());
        }
        return target;
    }

    /**
     * A null or empty path returns null without touching the file system.
     */
    public static String fileMd5FromPath(final String filePath) {
        if (null == filePath || "".equals(filePath)) {
            return null;
        } else {
            return fileMd5(new File(filePath));
        }
    }

    /**
     * Adds up the sizes declared in the local entry headers. getSize() is -1 when a header does
     * not record the size, such as with streamed entries; such an entry's data is read through
     * and counted instead.
     */
    private long zipContentSize(final File zipFile) throws IOException {
        long total = 0;
        if (zipFile.exists()) {
            long FirstTime = System.currentTimeMillis();
            Logger.info(TAG, "The first time : " + FirstTime);
            InputStream in = new FileInputStream(zipFile);
            ZipInputStream zipinputstream = new ZipInputStream(in);
            long SecondTime = System.currentTimeMillis();
            Logger.info(TAG, "The second time : " + SecondTime);

            Logger.info(TAG, "The 1 time : " + (SecondTime - FirstTime));

            // 累加zip文件中全部条目的大小
            ZipEntry entry = null;
            // Once running is cleared, the loop stops and the partial total so far is returned.
            while (running && (entry = zipinputstream.getNextEntry()) != null) {
                Logger.info(TAG, "EntryName : " + entry.getName());
                long size = entry.getSize();
                if (size < 0) {
                    size = 0;
                    byte[] buf = new byte[8192];
                    for (int n = zipinputstream.read(buf); running && n != -1; n = zipinputstream.read(buf)) {
                        size += n;
                    }
                }
                total += size;
            }
            long ThirdTime = System.currentTimeMillis();
            Logger.info(TAG, "The third time : " + ThirdTime);
            Logger.info(TAG, "The 2 time : " + (ThirdTime - SecondTime));
            zipinputstream.close();
            in.close();
            Logger.info(TAG, "The ZipFile Content Size is " + total);

        } else {
            // A missing archive is reported with notExistMessage as the exception text.
            throw new IOException(notExistMessage);
        }
        return total;
    }

    /**
     * 删除文件夹及其中的文件，跳过路径以指定后缀结尾的子文件夹
     *
     * @param dir    文件夹路径
     * @param suffix 后缀
     * @return 是否删除成功
     */
    public static boolean deleteDirectoryExcept(String dir, String suffix) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        boolean kept = false;
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        // Plain files are deleted and non-kept subdirectories are removed recursively; the first
        // failure stops the loop and returns false, and anything deleted before it stays deleted.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // The suffix is compared with the whole absolute path, so a suffix of "cache"
                // keeps /x/appcache as well as /x/cache.
                if (!files[i].getAbsolutePath().endsWith(suffix)) {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                } else {
                    kept = true;
                }
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // When a subdirectory was kept the directory cannot be empty, so it is left in place and
        // the call still counts as a success.
        if (kept || dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reads the archive once in zipContentSize for the total, then again here to extract. Unlike
     * extractZipStream, it checks neither free space nor running between entries, and it never
     * calls onFinish.
     */
    public void unzip(String zipFile, String targetDir, ProgressCallback cb)
            throws Exception {
        String strEntry; // 保存每个zip的条目名称

        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(fis);
        long totalsize = zipContentSize(new File(zipFile));
        ZipEntry entry; // 每个zip条目的实例

        while ((entry = zis.getNextEntry()) != null) {
            strEntry = entry.getName();

            if (entry.isDirectory()) {
                // Directory entry names end in '/', so the last character is dropped before the
                // path is built.
                String dirstr = strEntry.substring(0, strEntry.length() - 1);// 去掉末尾的斜杠"/"
                File dir = requireInside(new File(targetDir + File.separator),
                        new File(targetDir + File.separator + dirstr));
                dir.mkdirs();

            } else {
                File entryFile = requireInside(new File(targetDir + File.separator),
                        new File(targetDir + File.separator + strEntry));
                // Parent directories are created here because a file entry may come before its
                // directory entry, or have none.
                entryFile.getParentFile().mkdirs();
                entryFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(entryFile);

                long currentSize = 0;
                int count = 0;
                byte[] buffer = new byte[1024];
                // currentSize restarts at 0 for each entry, and the callback fires after every
                // 1024-byte chunk with an empty queue id.
                while ((count = zis.read(buffer)) != -1) {
                    currentSize += count;
                    fos.write(buffer, 0, count);
                    fos.flush();
                    cb.onProgress(totalsize, currentSize, "");
                }
                fos.close();
            }
        }
        zis.close();
    }

    @SuppressLint("NewApi")
    private static long availableSpace(File filePath) {
        // A path that does not exist yet is measured on its nearest existing ancestor.
        File existing = filePath.getAbsoluteFile();
        while (!existing.exists() && existing.getParentFile() != null) {
            existing = existing.getParentFile();
        }
        // Before API 9 File.getFreeSpace does not exist, so StatFs block counts are used instead.
        if (Build.VERSION.SDK_INT < 9) {
            android.os.StatFs stat = new StatFs(filePath.getParent());
            return (long) stat.getBlockSize()
                    * (long) stat.getAvailableBlocks();
        } else {
            // Free bytes on the file system holding the nearest existing ancestor: for /sdcard/a/b
            // with only /sdcard present, /sdcard is measured.
            return existing.getFreeSpace();

        }
    }

    /**
     * Moves every file into targetDir with moveFile and recurses into subdirectories, then deletes
     * sourceDir. The return value is that final delete, which fails if anything could not be moved
     * out.
     */
    static public boolean copyDirectory(String sourceDir, String targetDir) {
        //判断文件夹是否存在
        File file = new File(sourceDir);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        File targetFile = new File(targetDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        File files[] = file.listFiles();
        for (File file1 : files) {
            if (file1.isFile()) {
                moveFile(file1.getAbsolutePath(), targetFile.getAbsolutePath());
            } else if (file1.isDirectory()) {
                String dir1 = file1.getAbsolutePath();
                String dir2 = targetFile.getAbsolutePath() + File.separator + file1.getName();
                copyDirectory(dir1, dir2);
            }
        }
        return file.delete();
    }

    /**
     * Sums fileLength over every file below directory, recursing into subdirectories.
     */
    public static long directorySize(File directory) {
        long size = 0;
        File[] allFile = directory.listFiles();
        for (int i = 0; i < allFile.length; i++) {
            if (allFile[i].isDirectory()) {
                size += directorySize(allFile[i]);
            } else {
                size += fileLength(allFile[i]);
            }
        }
        return size;
    }

    /**
     * A null or empty path gives 0.
     */
    public static long fileLengthOfPath(String filePath) {
        if (null == filePath || "".equals(filePath)) {
            return 0;
        } else {
            return fileLength(new File(filePath));
        }
    }

    public static String totalStorageSize(Context context) {
        final File dir = Environment.getDataDirectory();
        final StatFs statfs = new StatFs(dir.getPath());
        final long blockSize = statfs.getBlockSize();
        final long blockCount = statfs.getBlockCount();
        // blockSize is already a long, so the product is computed in 64 bits and large partitions
        // do not overflow int.
        final long total = blockSize * blockCount;
        return Formatter.formatFileSize(context, total);
    }

    /**
     * onProgress gets the expected total and the bytes counted so far. extractZipStream and
     * extractZipFile pass inQueueId through unchanged and call onFinish only when running is still
     * set at the end.
     */
    public static interface ProgressCallback {
        void onProgress(Long total, Long current, String inQueueId);

        void onFinish(Long total, String inQueueId);
    }

    public static interface PathCallback {
        void onPath(String path);
    }

    // 置为false时退出解压
    public boolean running = true;

    public static final long progressIntervalMs = 4000;

    /**
     * 解压缩一个文件
     *
     * @param targetPath 解压后文件保存的路径
     * @param zipPath    要解压缩的文件路径
     */
    public void extractZipStream(String targetPath, String zipPath,
                                 String inQueueId, Long totalsize, ProgressCallback cb) throws IOException, MemoryshortageException {
        Logger.info(TAG, "ZipPath : " + zipPath);
        Logger.info(TAG, "TargetPath : " + targetPath);
        // A total of 1 or less counts as unknown and is measured by reading the archive; if it is
        // still not positive, the archive is treated as missing and IOException is thrown.
        if (totalsize <= 1) {
            totalsize = zipContentSize(new File(zipPath));
        }

        if (totalsize > 0) {
            File file = new File(targetPath);
            long availableSpace = availableSpace(file);
            // Uncompressed bytes are compared with free space at targetPath's nearest existing
            // ancestor before any file is written.
            if (availableSpace < totalsize) {
                throw new MemoryshortageException();
            }
            long currentSize = 0;

            FileInputStream fis = new FileInputStream(zipPath);
            BufferedInputStream bufs = new BufferedInputStream(fis);
            ZipInputStream zis = new ZipInputStream(bufs);
            ZipEntry entry; // 每个zip条目的实例
            int count = 0;
            byte[] buffer = new byte[8192];
            // Progress goes out at most once per 6000 ms, timed across entries, so a short
            // extraction may report only through onFinish.
            Long startTime = System.currentTimeMillis();
            while (running && (entry = zis.getNextEntry()) != null) {
                Logger.info(TAG, "Current ZipFile Content Name :" + entry.getName());

                if (!entry.isDirectory()) {
                    // 构建解压后的文件名
                    String nextEntries = targetPath + File.separator
                            + entry.getName();
                    // The name is used as already decoded by the stream. The base directory is
                    // used as given, so the containment check compares paths in one encoding.
                    String baseDir = targetPath + File.separator;
                    File entrFile = requireInside(new File(baseDir), new File(nextEntries));// 构建文件实例
                    // 检查文件夹是否存在，不存在则创建相同结构的文件夹

                    if (!entrFile.exists()) {
                        File nextEntriesDir = entrFile.getParentFile();
                        if (!nextEntriesDir.exists()) {
                            nextEntriesDir.mkdirs();
                        }
                        entrFile.createNewFile();

                    }

                    // Opening without append truncates any existing file, so an entry overwrites
                    // earlier content at the same path.
                    FileOutputStream fos = new FileOutputStream(entrFile);

                    // A cleared running flag ends this entry mid-copy, leaving a partial file, and
                    // the outer loop then stops.
                    while (running && ((count = zis.read(buffer)) != -1)) {
                        currentSize += count;
                        fos.write(buffer, 0, count);
                        if ((Long.valueOf(System.currentTimeMillis()) - startTime) > 6000) {
                            startTime = System.currentTimeMillis();
                            cb.onProgress(totalsize, currentSize, inQueueId);
                        }

                    }
                    zis.closeEntry();
                    fos.close();
                }
            }

            // onFinish is skipped when extraction was stopped through running.
            if (running) {
                cb.onFinish(totalsize, inQueueId);
            }
            zis.close();
            fis.close();
        } else {
            throw new IOException("文件不存在");
        }
    }

    /**
     * 解压一个文件到指定目录
     *
     * @param savedPath 保存地址
     * @param zipFile   压缩包文件
     * @param cb        监听对象
     * @throws IOException
     */
    public void extractZipFile(String savedPath, String zipFile, String inQueueId,
                               ProgressCallback cb)
            throws IOException, MemoryshortageException {

        long totalNumberOfBytes = 0, numberOfBytes = 0;

        // ZipFile reads entry sizes from the archive's central directory, so the first enumeration
        // totals them without decompressing and the second drives the extraction.
        ZipFile mzf = new ZipFile(zipFile);

        // 返回zip文件中的全部条目
        Enumeration<?> zipEnum = mzf.entries();
        Enumeration<?> zipsize = mzf.entries();
        ZipEntry testzipEntry;
        long testtotal = 0;
        while (zipsize.hasMoreElements()) {
            testzipEntry = (ZipEntry) zipsize.nextElement();
            testtotal = testtotal + testzipEntry.getSize();

            Logger.debug("unzip", "TestCurName:" + testzipEntry.getName() + " : size:" + testzipEntry.getSize() + "/" + testzipEntry.getCompressedSize());
        }
        // A total of 0, including an archive holding only empty files or directories, is reported
        // as a missing file.
        if (testtotal > 0) {
            File file = new File(savedPath);
            long availableSpace = availableSpace(file);
            if (availableSpace < testtotal) {
                throw new MemoryshortageException();
            } else {

                final byte[] bytes = new byte[8192];
                ZipEntry entry;

                long startTime = System.currentTimeMillis();
                // 将压缩文件夹中的文件输入到指定的目录下
                while (running && zipEnum.hasMoreElements()) {
                    entry = (ZipEntry) zipEnum.nextElement();

                    if (!entry.isDirectory()) {// 条目为文件
                        totalNumberOfBytes++;
                        InputStream inputstream = mzf.getInputStream(entry);
                        // 创建指定目录下的目录结构和文件
                        File entryFile = requireInside(new File(savedPath),
                                new File(savedPath, entry.getName()));
                        // The entry path was joined with new File(parent, name) and checked by
                        // requireInside, so its parents are created under savedPath only.
                        if (!entryFile.getParentFile().exists()) {
                            entryFile.getParentFile().mkdirs();
                        }

                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(entryFile));

                        // Copies in 8192-byte chunks until the entry ends or running is cleared,
                        // reporting progress at most every 6000 ms.
                        while (running) {
                            numberOfBytes = inputstream.read(bytes);
                            totalNumberOfBytes += numberOfBytes;
                            if (numberOfBytes == -1) {
                                break;
                            }
                            bos.write(bytes, 0, (int) numberOfBytes);

                            if ((Long.valueOf(System.currentTimeMillis()) - startTime) > 6000) {
                                startTime = System.currentTimeMillis();
                                cb.onProgress(testtotal, totalNumberOfBytes, inQueueId);
                            }
                        }
                        bos.close();
                        inputstream.close();
                    }
                }
                if (running) {
                    cb.onFinish(testtotal, inQueueId);
                }
                mzf.close();
            }
        } else {
            throw new IOException("文件不存在");
        }
    }

    /**
     * Missing paths return false; files go to deleteFile and directories to the recursive
     * deleteDirectory.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * Copies through buffered streams with a 5 KB buffer; dst is created, or truncated if it
     * exists.
     */
    public static void copyFile(String src, String dst) throws IOException {
        File srcFile = new File(src);

        InputStream ins = new FileInputStream(srcFile);
        BufferedInputStream bufferInput = new BufferedInputStream(ins);

        OutputStream outs = new FileOutputStream(dst);
        BufferedOutputStream bufferOutput = new BufferedOutputStream(outs);

        byte[] bytes = new byte[1024 * 5];
        int len = -1;
        while ((len = bufferInput.read(bytes)) != -1) {
            bufferOutput.write(bytes, 0, len);
        }

        bufferOutput.flush();
        bufferInput.close();

        bufferOutput.close();
        outs.close();
        ins.close();
    }


    /**
     * Reads ins to its end and closes it, so the caller must not use that stream afterwards.
     */
    public static void copyStreamToFile(InputStream ins, String dst) throws IOException {
        File dstFile = new File(dst);

        BufferedInputStream bufferInput = new BufferedInputStream(ins);

        OutputStream outs = new FileOutputStream(dstFile);
        BufferedOutputStream bufferOutput = new BufferedOutputStream(outs);

        byte[] bytes = new byte[1024 * 5];
        int len = -1;
        while ((len = bufferInput.read(bytes)) != -1) {
            bufferOutput.write(bytes, 0, len);
        }

        bufferOutput.flush();
        bufferInput.close();

        bufferOutput.close();
        outs.close();
        ins.close();
    }

    /**
     * Contents are deleted before the directory itself, since File.delete removes only empty
     * directories. The first failure returns false and leaves the rest in place.
     */
    public static boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes available() on a freshly opened stream as the length; any exception is printed and
     * gives 0.
     */
    public static long fileLength(File file) {
        try {
            try {
                long length = 0;
                if (file.exists()) {
                    FileInputStream fis;
                    fis = new FileInputStream(file);
                    try {
                        length = fis.available();
                    } finally {
                        fis.close();
                    }
                } else {
                    file.createNewFile();
                }
                return length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * A non-static inner class, so it is constructed inside FileUtils instance methods; getMessage
     * returns the same fixed text every time.
     */
    public class MemoryshortageException extends Exception {

        @Override
        public String getMessage() {
            return "内存不足";
        }

    }

    /**
     * Decodes twice: first only the bounds, to learn the image size, then the pixels with the
     * sample size calculateInSampleSize picks. Null, empty or missing paths and decode exceptions
     * give null.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

        if (null == filePath || "".equals(filePath)) {
            return null;
        } else {
            if (!(new File(filePath)).exists()) {
                return null;
            } else {
                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                    Logger.info("imgtools", "Exception" + e.getMessage() + e.toString());
                    e.printStackTrace();
                    return null;
                }
            }
        }

    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The sample size rises by one until width fits and then keeps rising until height fits.
        // For example, width 1000 with reqWidth 300 tries 1000, 500 and 333, then stops at 4 with
        // 250. The targets need to be zero or more for the loops to end.
        int inSampleSize = 1;

        // 逐步增大采样率，直到缩放后的宽和高都不超过目标的宽和高
        while (width / inSampleSize > reqWidth) {
            inSampleSize++;
        }
        while (height / inSampleSize > reqHeight) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Counts only available blocks, on the same data partition that totalStorageSize measures.
     */
    public static String availableStorageSize(Context context) {
        final File dir = Environment.getDataDirectory();
        final StatFs statfs = new StatFs(dir.getPath());
        long blockSize;
        final long availableBlocks;
        blockSize = statfs.getBlockSize();
        availableBlocks = statfs.getAvailableBlocks();
        final long total = blockSize * availableBlocks;
        return Formatter.formatFileSize(context, total);
    }

    /**
     * Only the fully mounted state counts, so media mounted read-only returns false.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
