/*
 * Internal callback between the downloader and the SDK's listeners.
 */
package com.vivo.upgrade.library.download;

/**
 * Progress (0 to 1) and result (0 and the apk path on success, else an error code) of a download.
 */
public interface DownloadListener {
    void onProgress(float progress);

    void onResult(int code, String extra);
}
