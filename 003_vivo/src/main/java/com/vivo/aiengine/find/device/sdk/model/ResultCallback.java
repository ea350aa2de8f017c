/*
 * Single-method callback that reports success or failure as a boolean.
 */
package com.vivo.aiengine.find.device.sdk.model;

public interface ResultCallback {
    void onResult(boolean success);
}
