/*
 * Fetches one APK over HTTP into a per-URL temp file under the app's downloadopt directory, then
 * copies it to the target path and checks its digest. download returns early when the target
 * already matches the expected digest; otherwise it calls fetchToTempFile. That method cleans
 * stale temp files, makes a first request through postConnection, follows up to two redirects, and
 * resumes with a Range header when the temp file already holds data. transferData streams the
 * response body into the temp file, reports each chunk to the TransferListener, and then copyFile
 * writes the finished bytes to the APK file. Errors are reported to UpgradeManager; HTTP status
 * failures become a false result, while other exceptions propagate.
 */
package com.vivo.upgrade.library.download;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.DigestUtil;
import com.vivo.upgrade.library.request.BaseRequest;
import com.vivo.upgrade.library.request.NetUtil;
import com.vivo.upgrade.library.request.ServerEndpoint;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadTask extends BaseRequest {
    private static final String TAG = "DownloadTask";

    /**
     * 8 KiB read buffer, so each progress report covers at most this many bytes.
     */
    private static final int TRANSFER_BUFFER_SIZE = 8 * 1024;

    /**
     * The server sends this status when the Range start lies past the end of the resource; the
     * stale temp file is deleted before the error is raised.
     */
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    private final Context context;

    private final String url;

    private final File apkFile;

    /**
     * Every task for the same download URL uses the same temp file, which is what lets a later
     * attempt resume where an earlier one stopped.
     */
    private final File tempFile;

    /**
     * When true, the temp file survives failed attempts so they can resume; when false, it is
     * cleared before each request and after download.
     */
    private final boolean resumable;

    private final TransferListener transferListener;

    private int readTimeout = 45000;

    /**
     * A negative value means the thread runs at background priority; zero or more is applied as
     * given.
     */
    private int threadPriority = -1;

    /**
     * The DigestUtil.digestFile result for the APK must equal this string, ignoring case.
     */
    private String expectedMd5;

    private UpgradeInfo apkInfo;

    private String sourceKey;

    /**
     * Carries an HTTP status the loop does not handle; download reports the code and turns it into
     * a false result instead of rethrowing.
     */
    static final class HttpStatusException extends Exception {
        private int errorCode;

        public HttpStatusException(int errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }

        public final int getErrorCode() {
            return errorCode;
        }
    }

    DownloadTask(TaskBuilder builder) {
        this(ServerEndpoint.DEFAULT, builder);
    }

    private DownloadTask(ServerEndpoint serverEndpoint, TaskBuilder builder) {
        super(serverEndpoint, null);
        context = builder.context;
        apkInfo = builder.apkInfo;
        // The request URL and the temp file name both come from apkInfo.downloadUrl, while
        // sourceKey only feeds buildParams.
        url = apkInfo.downloadUrl;
        expectedMd5 = builder.md5;
        readTimeout = builder.timeout;
        sourceKey = builder.sourceKey;
        apkFile = new File(builder.apkPath);
        tempFile = DownloadTask.getTempFile(context, url);
        transferListener = builder.transferListener;
        resumable = builder.resumable;
    }

    /**
     * Returns the target APK path, which DownloadManager passes to its listener on success; no
     * connection is opened.
     */
    public final String connect() {
        return apkFile.getAbsolutePath();
    }

    public static long getTempFileSize(Context context, String url) {
        File file = getTempFile(context, url);
        // Returns 0 when the temp file does not exist, since File.length returns 0 in that case.
        return file.length();
    }

    private static File getTempFile(Context context, String url) {
        File tempDir = new File(context.getFilesDir(), "downloadopt");
        // The name is uppre- plus the absolute hash of the URL, so the same URL always maps to the
        // same file, and fetchToTempFile can recognise other entries by the prefix.
        return new File(tempDir, "uppre-" + String.valueOf(Math.abs(url.hashCode())));
    }

    public final boolean download() throws HttpStatusException, IOException,
            InterruptedException {
        Logger.debug(TAG, "start download " + apkFile + " in thread " + Process.myTid());

        if (threadPriority >= 0) {
            Process.setThreadPriority(threadPriority);
        } else {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }

        try {
            // A matching APK already at the target skips the network entirely; a mismatch deletes
            // it so it is fetched again.
            if (apkFile.exists()) {
                String md5 = DigestUtil.digestFile(apkFile.getPath());
                Logger.debug(TAG, "file already exists in " + apkFile.getAbsolutePath()
                        + ", md5 " + md5
                );
                if (md5 != null && md5.equalsIgnoreCase(expectedMd5)) {
                    Logger.debug(TAG, "md5 verify pass.");
                    return true;
                }

                Logger.error(TAG, "md5 verify failed, delete download apk.");
                apkFile.delete();
            }

            boolean result = fetchToTempFile();
            if (result) {
                // The temp file is needed only until the APK copy exists, so it is removed once
                // fetching succeeds, even before the digest check.
                tempFile.delete();
                Logger.debug(TAG, "download success, delete temp file.");

                String md5 = DigestUtil.digestFile(apkFile.getPath());
                if (md5 != null && md5.equalsIgnoreCase(expectedMd5)) {
                    return true;
                }
                Logger.error(TAG, "md5 verify failed, delete download apk.");
                apkFile.delete();
                // A digest mismatch after a full download is reported with code 10000 and returns
                // false, so DownloadManager does not retry.
                UpgradeManager.getInstance().reportDownloadError(context, apkInfo.pkgName,
                        "10000", "md5 verify failed", url);
            } else {
                Logger.error(TAG, "download failed.");
            }

            return false;
        } catch (Exception e) {
            // Every exception is reported, with the HTTP status for HttpStatusException and -1 for
            // anything else.
            UpgradeManager.getInstance().reportDownloadError(context, apkInfo.pkgName,
                    String.valueOf(e instanceof HttpStatusException ? ((HttpStatusException) e).getErrorCode() : -1),
                    e.getMessage(), url);

            // Non-HTTP failures, including unchecked exceptions thrown by the listener, are
            // rethrown for DownloadManager to classify and possibly retry.
            if (!(e instanceof HttpStatusException)) {
                Logger.error(TAG, "download failed of " + e, e);
                throw e;
            }
            return false;
        } finally {
            // A non-resumable task never leaves a temp file behind, whatever the outcome.
            if (!resumable && tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private boolean fetchToTempFile() throws HttpStatusException, IOException,
            InterruptedException {
        File tempDir = new File(context.getFilesDir(), "downloadopt");
        if (tempDir.exists() && tempDir.isDirectory()
                && tempDir.listFiles() != null) {
            // clean the temp file which has been cached for longer than one day
            for (File file : tempDir.listFiles()) {
                if (file != null) {
                    String fileName = file.getName();
                    if (fileName.startsWith("uppre-")
                            && !fileName.equals(tempFile.getName())) {
                        Logger.debug(TAG, file.getName() + ": " + file.lastModified() +
                                ", current: " + System.currentTimeMillis());
                        // Other uppre- files whose modification time is more than 86,400,000 ms
                        // (one day) from now, in either direction, are deleted; the current URL's
                        // own file is never touched here.
                        if (Math.abs(System.currentTimeMillis() - file.lastModified())
                                > (24 * 60 * 60 * 1000)) {
                            file.delete();
                            Logger.debug(TAG, "cleanPurgeableFiles " + fileName);
                        }
                    }
                }
            }
        }

        // Query parameters are stripped from the address; buildParams parses them from url and
        // adds them to the request parameters instead.
        String urlLink = getBaseUrl(url);
        URL baseUrl = new URL(urlLink);
        HttpURLConnection urlConnection = null;
        boolean writeExpected = false;
        try {
            int redirectionCount = 0;
            // The loop runs at most three times: the first pass uses postConnection, and later
            // passes open plain connections to redirect targets. If the third response is also a
            // redirect, the loop ends with a false result.
            while (redirectionCount++ < 3) {
                if (redirectionCount == 1) {
                    urlConnection = postConnection(baseUrl, readTimeout, readTimeout);
                } else {
                    urlConnection = (HttpURLConnection) baseUrl.openConnection();
                    urlConnection.setConnectTimeout(readTimeout);
                    urlConnection.setReadTimeout(readTimeout);
                    // Only redirected requests ask to resume, with the Range starting at the
                    // current temp file length, e.g. bytes=5000000- after 5,000,000 bytes.
                    if (resumable && tempFile.exists()) {
                        long fileLength = tempFile.length();
                        urlConnection.addRequestProperty("Range", "bytes=" + fileLength + "-");
                        Logger.debug(TAG, "continue download " + tempFile + " current bytes is "
                                + fileLength);
                    }
                }
                // Redirects are handled by this loop so that each hop gets the timeouts and Range
                // header set above.
                urlConnection.setInstanceFollowRedirects(false);

                // Ensures a regular temp file exists before the response is read, creating its
                // downloadopt parent if needed.
                if (!resumable || tempFile.isDirectory()) {
                    tempFile.delete();
                }
                if (!tempFile.exists()) {
                    if (tempFile.getParentFile() != null) {
                        tempFile.getParentFile().mkdirs();
                    }
                    tempFile.createNewFile();
                }
                int responseCode = urlConnection.getResponseCode();
                Logger.debug(TAG, "get ResponseCode " + responseCode + " redirectionCount "
                        + redirectionCount);
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK: {
                        // A full body replaces whatever the temp file held, because transferData
                        // opens it without appending.
                        writeExpected = transferData(urlConnection, false);
                        break;
                    }
                    case 307:
                    case HttpURLConnection.HTTP_MOVED_PERM: {
                        String location = urlConnection.getHeaderField("Location");
                        // Location is resolved against the current URL, so relative targets work.
                        baseUrl = new URL(baseUrl, location);
                        Logger.debug(TAG, "redirect");
                        urlConnection.disconnect();
                        continue;
                    }
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER: {
                        String location = urlConnection.getHeaderField("Location");
                        baseUrl = new URL(baseUrl, location);
                        Logger.debug(TAG, "redirect");
                        urlConnection.disconnect();
                        continue;
                    }
                    case HttpURLConnection.HTTP_PARTIAL: {
                        if (resumable) {
                            // Partial content is appended to the bytes already in the temp file; a
                            // non-resumable task treats it as a failure.
                            writeExpected = transferData(urlConnection, true);
                            break;
                        } else {
                            Logger.debug(TAG, "Expected OK, but received partial");
                            return false;
                        }
                    }
                    case HTTP_RANGE_NOT_SATISFIABLE: {
                        Logger.error(TAG, urlConnection.getResponseMessage(),
                                ", delete temp file.");
                        // There is no break: after deleting the temp file, this case falls into
                        // default and raises the status, so the next attempt starts from zero.
                        tempFile.delete();
                    }
                    default:
                        // Any other status becomes an HttpStatusException; the return after it is
                        // never reached.
                        throwHttpError(responseCode);
                        return false;
                }
                break;
            }
        } finally {
            // Disconnects the last connection on every exit path; the redirect cases have already
            // disconnected theirs.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return writeExpected;
    }

    private static void throwHttpError(int responseCode) throws HttpStatusException {
        throw new HttpStatusException(responseCode, String.valueOf(responseCode));
    }

    private boolean transferData(HttpURLConnection urlConnection, boolean resubmit)
            throws IOException, InterruptedException {
        Logger.debug(TAG, "start transferData " + resubmit);
        InputStream readStream = null;
        OutputStream writeStream = null;
        try {
            readStream = urlConnection.getInputStream();
            // The stream is opened before the length is read. Without append, opening truncates
            // the file, so counting starts at 0; with append, it starts at the bytes already
            // saved.
            writeStream = new FileOutputStream(tempFile, resubmit);
            long bytesCopied = tempFile.length();
            byte[] buffer = new byte[TRANSFER_BUFFER_SIZE];
            for (; ; ) {
                // Cancellation returns false without copying to the APK file, leaving the temp
                // file for a later resume.
                if (transferListener != null && transferListener.isCancelled()) {
                    return false;
                }

                // Check if the download thread has been interrupted.
                if (Thread.currentThread().isInterrupted()) {
                    Logger.warn(TAG, "thread is isInterrupted");
                    throw new InterruptedException();
                }
                int bytes = readStream.read(buffer);
                if (bytes == -1) {
                    break;
                }
                writeStream.write(buffer, 0, bytes);
                bytesCopied = bytesCopied + bytes;

                if (transferListener != null) {
                    // bytesCopied is the running total in the temp file; bytes is the size of this
                    // chunk.
                    transferListener.onProgress(bytesCopied, bytes);
                }
            }

            // Copy the completed temp file to the target apk file.
            return copyFile(tempFile, apkFile);
        } finally {
            if (readStream != null) {
                closeQuietly(readStream);
            }
            if (writeStream != null) {
                closeQuietly(writeStream);
            }
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Overwrites target with the whole of source using one transferTo call and reports whether
     * that call moved every byte; a short transfer gives false rather than continuing.
     */
    public static boolean copyFile(File source, File target) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;
        try {
            if (!target.exists()) {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                target.createNewFile();
            }

            sourceChannel = new FileInputStream(source).getChannel();
            targetChannel = new FileOutputStream(target).getChannel();
            long bytesCopied = sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
            return bytesCopied == source.length();
        } finally {
            if (sourceChannel != null) {
                try {
                    sourceChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (targetChannel != null) {
                try {
                    targetChannel.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String getBaseUrl(final String urlString) {
        try {
            final int atSource = urlString.indexOf(":");
            final int startOfContent = urlString.indexOf("?", atSource);
            if (startOfContent > 0) {
                return urlString.substring(0, startOfContent);
            }
            return urlString;
        } catch (Exception e) {
            Logger.error(TAG, "get no params url parse error", e);
        }

        return "";
    }

    /**
     * Builds a map from the query of a full URL, keeping the first value of each non-empty name.
     * Returns null for an empty string or a parse error, which buildParams treats as no extra
     * parameters.
     */
    private static Map parseQueryParams(String queryString) {
        if (TextUtils.isEmpty(queryString)) {
            return null;
        }

        Map paramMap = new HashMap();
        try {
            Uri uri = Uri.parse(queryString);
            Set<String> queryParamNames = uri.getQueryParameterNames();
            for (String paramName : queryParamNames) {
                if (!TextUtils.isEmpty(paramName)) {
                    paramMap.put(paramName, uri.getQueryParameter(paramName));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "uri parse error", e);
            return null;
        }
        return paramMap;
    }

    @Override
    protected final Map buildParams() {
        // Values from the URL's query overwrite NetUtil's parameters of the same name; nothing is
        // merged if either map is null.
        Map params = new NetUtil(context, sourceKey).buildParams();
        final Map urlParams = parseQueryParams(url);
        if (params != null && urlParams != null && !urlParams.isEmpty()) {
            params.putAll(urlParams);
        }
        return params;
    }

    public static final class TaskBuilder {
        private Context context;

        private UpgradeInfo apkInfo;

        private String md5;

        private String sourceKey;

        /**
         * Resuming is on by default for tasks built here.
         */
        private boolean resumable = true;

        private TransferListener transferListener;

        private String apkPath;

        /**
         * Timeout in milliseconds; setTimeout ignores zero or negative values and keeps 45000.
         */
        private int timeout = 45000;

        public final TaskBuilder setContext(Context c) {
            context = c;
            return this;
        }

        public final TaskBuilder setSourceKey(String key) {
            sourceKey = key;
            return this;
        }

        public final TaskBuilder setMd5(String key) {
            md5 = key;
            return this;
        }

        public final TaskBuilder setApkPath(String path) {
            apkPath = path;
            return this;
        }

        public final TaskBuilder setTransferListener(TransferListener l) {
            transferListener = l;
            return this;
        }

        public final TaskBuilder setTimeout(int t) {
            if (t > 0) {
                timeout = t;
            }
            return this;
        }

        public final TaskBuilder setApkInfo(UpgradeInfo info) {
            apkInfo = info;
            return this;
        }
    }

    public interface TransferListener {

        boolean isCancelled();

        /**
         * Called after each chunk is written, where bytesCopied is the total in the temp file and
         * bytes is the chunk size. An unchecked exception thrown here aborts the transfer and
         * propagates out of download.
         */
        void onProgress(long bytesCopied, int bytes);
    }
}
