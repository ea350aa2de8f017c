/*
 * Callback for an apk download: its progress, then its final code and path.
 */
package com.vivo.upgrade.library.callback;

public interface OnDownloadListener {
    void onApkDownload(int code, String filePath);

    void onProgress(float progress);
}
