/*
 * Declares a two-way outcome callback: onReady on success, and onFailure with a status and a
 * message.
 */
package com.vivo.iot.sdk.core.iotfaces;

public interface StatusListener {

    void onReady();

    void onFailure(int status, String msg);

}
