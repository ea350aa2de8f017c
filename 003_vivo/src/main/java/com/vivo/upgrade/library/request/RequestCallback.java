/*
 * Receives a request's outcome: either an error code or the parsed result.
 */
package com.vivo.upgrade.library.request;

public interface RequestCallback {
    void onError(int errorCode);

    void onSuccess(Object result);
}
