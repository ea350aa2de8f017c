package com.vivo.iotserver.dispatch;

/**
 * callback for request.
 */
public interface LoadListener<T> {

    /**
     * Called with intermediate values before onLoaded or onFailed.
     */
    void onProgress(T progress);

    void onLoaded(T result);

    /**
     * called when a request fails.
     */
    void onFailed(int errorCode);
}
