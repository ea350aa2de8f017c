/*
 * HttpClient.downloadFile attaches this OkHttp callback to a download request. It streams the
 * response body into a file and reports progress, success or failure to an optional
 * DownloadListener, skipping each listener call when the listener is null. onFailure handles calls
 * that got no response, and onResponse handles HTTP error codes and write errors.
 */
package com.zenverex.sdk.http;

import com.zenverex.sdk.ota.DownloadListener;
import com.zenverex.sdk.ota.OtaFileUtils;
import com.zenverex.sdk.utils.XiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class FileDownloadCallback implements Callback {
    private static final String TAG = "HttpHandle";

    final HttpClient client;
    final DownloadListener listener;
    final String savePath;

    FileDownloadCallback(HttpClient client, DownloadListener listener, String savePath) {
        this.client = client;
        this.listener = listener;
        this.savePath = savePath;
    }

    /**
     * Runs when no response arrives, for example on a connect failure or a timeout. The listener
     * receives onFailed with no detail.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        XiLog.error(TAG, "DownloadUpFile download fail exception:" + e.toString());

        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        int len;
        byte[] buf = new byte[2048];
        long total = 0;

        XiLog.info(TAG, "downloadUpFile onResponse file len:" + total);

        // The stream writes to the path returned by OtaFileUtils, not to savePath itself.
        String savefile = OtaFileUtils.createFileFromPath(savePath);
        XiLog.info(TAG, "Firmware save path:" + savefile);
        try {
            inputStream = response.body().byteStream();
            // A non-2xx code is reported as a failure before any file is opened. The finally block
            // still closes the body stream.
            if (!response.isSuccessful()) {
                XiLog.error(TAG, "File download failed code:" + response.code());
                if (listener != null) listener.onFailed();
                return;
            }
            long max = response.body().contentLength();
            XiLog.info(TAG, "" + max);
            File file = new File(savefile);
            outputStream = new FileOutputStream(file);
            int i = 0;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
                total += len;
                // The percentage is computed in float and truncated to int. For example, 512000 of
                // 1024000 bytes gives 512000 * 1.0f / 1024000 * 100 = 50.
                i = (int) (total * 1.0f / max * 100);
                if (listener != null) listener.onProgress(i);
                XiLog.info(TAG, "Download progress:" + i);
            }
            outputStream.flush();
            XiLog.info(TAG, "Download finish");
            if (listener != null) listener.onSuccess();
        } catch (Exception e) {
            // Any exception while opening or writing the file goes to onFailed instead of
            // propagating to OkHttp.
            XiLog.error(TAG, "File download failed exception:" + e.toString());
            if (listener != null) listener.onFailed();
        } finally {
            // Both streams are closed on every path, and errors on close are only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
