/*
 * Receives the outcome of a bridge call: success, error or timeout, each with a code and message.
 */
package com.vivo.iot.sdk.bridge;

public interface IOperationCallback {
    public void onSccuess(int code, String message);

    public void onError(int code, String message);

    public void onTimeout(int code, String message);
}
