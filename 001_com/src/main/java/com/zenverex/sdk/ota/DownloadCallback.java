/*
 * Bridges download events to the waiting upgrade thread: the outcome is written into the
 * one-element array shared with the caller, then the upgrader's gate is opened so its blocked wait
 * returns.
 */
package com.zenverex.sdk.ota;

class DownloadCallback implements DownloadListener {
    final OtaUpgrader owner;
    final Boolean[] result;

    DownloadCallback(OtaUpgrader upgrader, Boolean[] result) {
        this.owner = upgrader;
        this.result = result;
    }

    @Override
    public void onProgress(int progress) {
        owner.onDownloadProgress(progress);
    }

    @Override
    public void onComplete() {
        // Releases without touching the result, so the caller reads the holder's existing value,
        // which starts as false.
        owner.releaseWait();
    }

    @Override
    public void onSuccess() {
        // The result is written before the release so the woken thread sees it.
        result[0] = true;
        owner.releaseWait();
    }

    @Override
    public void onFailed() {
        result[0] = false;
        owner.releaseWait();
    }
}
