/*
 * Callbacks a file download reports: progress, completion, success or failure.
 */
package com.zenverex.sdk.ota;

public interface DownloadListener {
    void onSuccess();
    void onProgress(int progress);
    void onComplete();
    void onFailed();
}
