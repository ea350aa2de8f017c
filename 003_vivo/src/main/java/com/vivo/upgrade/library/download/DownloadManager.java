/*
 * Drives one APK download with retries. download first checks free space and reports any progress
 * already saved in the resumable temp file. It then builds a fresh DownloadTask for each attempt
 * and maps that task's exceptions to DownloadException codes. Codes 2 and 8 are retried until
 * maxRetries attempts are used; 7 (no space), 9 (interrupted or cancelled) and 10 (unknown) end
 * the download at once. The inner WriteProgressListener shares the cancelled flag, apkSize and
 * progressInterval with the manager, turns each written chunk into a fraction for the
 * DownloadListener, and re-checks free space every progressInterval bytes.
 */
package com.vivo.upgrade.library.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.DownloadException;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.FileHelperUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public final class DownloadManager {
    private static final String TAG = "DownloadManager";

    private Context context;

    private UpgradeInfo apkInfo;

    private String targetPath;

    private String downloadUrl;

    private int maxRetries;

    private int progressInterval;

    /**
     * Taken from the first StatFs created in hasSpaceIn and kept after each later restat, so it
     * holds the block size of the first path checked.
     */
    private int blockSize = 0;

    private int timeout;

    private long apkSize;

    /**
     * Created lazily on the first space check and restat'ed on later checks, so repeated checks
     * reuse one instance.
     */
    private StatFs statFs = null;

    private DownloadListener progressListener;

    /**
     * Set to true when an attempt is interrupted; after that the listener reports cancellation and
     * every progress callback throws code 9.
     */
    boolean cancelled = false;

    /**
     * Requires apkInfo to be set on the builder, because its apkSize is read here.
     */
    private DownloadManager(Builder builder) {
        context = builder.context;
        apkInfo = builder.apkInfo;
        apkSize = apkInfo.apkSize;
        downloadUrl = builder.downloadUrl;
        progressInterval = builder.progressInterval;
        targetPath = builder.targetPath;
        maxRetries = builder.maxRetries;
        progressListener = builder.progressListener;
        timeout = builder.timeout;

        Logger.debug(TAG, "mTargetFilePath: " + targetPath + ", ApkName:" + apkInfo.pkgName
                + ", apk size:" + apkSize);
    }

    public final void download() {
        // Requires strictly more free bytes than the whole APK before anything is fetched; a
        // failure is code 7 and is not retried.
        if (!hasSpaceFor(apkSize)) {
            throw new DownloadException(7);
        }

        // publish the progress of a partly finished earlier download
        long apkLength = DownloadTask.getTempFileSize(context, apkInfo.downloadUrl);
        // Example: 5,000,000 bytes in the temp file of a 20,000,000-byte APK publishes 0.25. The
        // step is skipped when apkSize is 0, which avoids dividing by zero.
        if (apkLength > 0 && apkSize != 0) {
            float p = (float) apkLength / apkSize;
            Logger.debug(TAG, "publishProgress: already download: " + p);
            if (progressListener != null) {
                progressListener.onProgress(p);
            }
        }

        int retries = 0;
        // Each pass builds a new DownloadTask. retries counts the attempts already made, so with
        // the default maxRetries of 4 at most four attempts run.
        for (; ; retries++) {
            try {
                Logger.debug(TAG, "download retry time: " + retries);
                DownloadTask.TaskBuilder taskBuilder = new DownloadTask.TaskBuilder()
                        .setContext(context)
                        .setApkInfo(apkInfo)
                        .setSourceKey(downloadUrl)
                        .setTimeout(timeout)
                        .setMd5(apkInfo.apkSha256)
                        .setApkPath(targetPath)
                        .setTransferListener(new WriteProgressListener());
                DownloadTask downloadTask = new DownloadTask(taskBuilder);

                boolean downloadResult = false;
                try {
                    downloadResult = downloadTask.download();
                    if (progressListener != null) {
                        if (downloadResult) {
                            // On success the listener gets the absolute path of the APK file; a
                            // false result reports code 10 and returns without retrying.
                            progressListener.onResult(0, downloadTask.connect());
                        } else {
                            progressListener.onResult(10, "download failed.");
                        }
                    }
                    return;
                } catch (FileNotFoundException e) {
                    throw new DownloadException(8, e.getMessage());
                } catch (SocketException | SocketTimeoutException se) {
                    // Socket failures are retried as code 2, unless the message shows the disk is
                    // full.
                    Logger.error(TAG, android.os.Process.myTid(), "DownloadTaskState", "exception: ", se);
                    // If the SocketException is due to running out of space, bail.
                    if (!TextUtils.isEmpty(se.getMessage())
                            && se.getMessage().contains("ENOSPC")) {
                        throw new DownloadException(7,
                                "storage not enough. " + se.getMessage());
                    }
                    // Fall through and retry the download.
                    throw new DownloadException(2, "socket exception. " + se.getMessage());
                } catch (InterruptedIOException | InterruptedException i) {
                    // Marks the manager as cancelled so the progress listener and DownloadTask
                    // stop on any later pass; code 9 also ends the loop.
                    cancelled = true;
                    throw new DownloadException(9, "interrupt exception. " + i.getMessage());
                } catch (IOException ie) {
                    throw new DownloadException(8, "io exception. " + ie.getMessage());
                } catch (Exception e) {
                    throw new DownloadException(10, "unknown exception. " + e.getMessage());
                }
            } catch (DownloadException e) {
                Logger.error(TAG, "download failed, code:" + e.getCode() +
                        ", message:" + e.getMessage());
                // Only codes 2 and 8 loop again, and only while another attempt remains. Example:
                // at retries 3 with maxRetries 4, 3 + 1 >= 4, so the exception is rethrown.
                if (retries + 1 >= maxRetries || e.getCode() == 7 || e.getCode() == 9 ||
                        e.getCode() == 10) {
                    throw e;
                }
            }
        }
    }

    private boolean hasSpaceFor(long sizeBytes) {
        // Measures the external storage root when downloads go there, failing if it is not
        // mounted; otherwise measures the app's internal files directory.
        if (FileHelperUtils.isDownloadInExternalStorage()) {
            if (!FileHelperUtils.isExternalStorageMounted()) {
                return false;
            }
            return hasSpaceIn(Environment.getExternalStorageDirectory(), sizeBytes);
        }

        return hasSpaceIn(context.getFilesDir(), sizeBytes);
    }

    private boolean hasSpaceIn(File file, long sizeBytes) {
        long currentSpaceBytes = 0;
        try {
            String path = file.getPath();
            File targetFile = new File(path);
            // A missing directory counts as zero free bytes, so any positive size fails the check.
            if (!targetFile.exists()) {
                currentSpaceBytes = 0;
            } else {
                if (statFs == null) {
                    statFs = new StatFs(path);
                    blockSize = statFs.getBlockSize();
                } else {
                    statFs.restat(path);
                }

                // Cast to long before multiplying so the product of block count and block size is
                // computed in long arithmetic.
                currentSpaceBytes = (long) statFs.getAvailableBlocks() * blockSize;
            }
        } catch (Exception e) {
            // Any StatFs failure is treated as not enough space.
            Logger.error(e);
            return false;
        }

        return currentSpaceBytes > sizeBytes;
    }

    /**
     * Passed to each DownloadTask. It reads the manager's cancelled flag and throws
     * DownloadException to abort a transfer.
     */
    private final class WriteProgressListener implements DownloadTask.TransferListener {
        /**
         * Bytes read since the last free-space check, summed across chunks.
         */
        private int bytesSinceCheck = 0;

        @Override
        public final boolean isCancelled() {
            return cancelled;
        }

        @Override
        public final void onProgress(long writtenSize, int readBytesSize) {
            Logger.debug(TAG, "writtenSize: " + writtenSize, "readBytesSize: " + readBytesSize);
            // Throwing here aborts the copy loop inside DownloadTask with code 9.
            if (cancelled) {
                throw new DownloadException(9, "download task canceled.");
            }

            if (readBytesSize > 0) {
                bytesSinceCheck = bytesSinceCheck + readBytesSize;
                // Example: with the 1 MiB interval, a 20,000,000-byte APK and 12,000,000 bytes
                // written, the check needs more than 8,000,000 free bytes.
                if (bytesSinceCheck >= progressInterval) {
                    if (!hasSpaceFor(apkSize - writtenSize)) {
                        throw new DownloadException(7, "storage not enough.");
                    }
                    // reset the bytes counter
                    bytesSinceCheck = 0;
                }

                // writtenSize includes any bytes resumed from the temp file, so the fraction
                // covers the whole APK.
                float p = (float) writtenSize / apkSize;
                if (progressListener != null) {
                    progressListener.onProgress(p);
                }
            }
        }
    }

    public static final class Builder {
        private DownloadListener progressListener;

        private String targetPath;

        private String downloadUrl;

        /**
         * Defaults to 1 MiB; the listener re-checks free space after this many bytes have been
         * read.
         */
        private int progressInterval = 1024 * 1024;

        /**
         * Total attempts allowed, counting the first one.
         */
        private int maxRetries = 4;

        /**
         * Passed to the task's setTimeout, where it replaces the task's own 45000 ms default for
         * its connections.
         */
        private int timeout = 6000;

        private Context context;

        private UpgradeInfo apkInfo;

        public Builder(Context c) {
            context = c;
        }

        public final Builder setApkInfo(UpgradeInfo a) {
            apkInfo = a;
            return this;
        }

        /**
         * Null or empty paths are ignored, keeping the previous value.
         */
        public final Builder setTargetPath(String path) {
            if (!TextUtils.isEmpty(path)) {
                targetPath = path;
            }
            return this;
        }

        public final Builder setProgressListener(DownloadListener p) {
            progressListener = p;
            return this;
        }

        public final Builder setDownloadUrl(String p) {
            downloadUrl = p;
            return this;
        }

        public final DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
