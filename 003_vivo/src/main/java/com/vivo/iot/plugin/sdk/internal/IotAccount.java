/*
 * Exposes the account as two strings: an open id and a token.
 */
package com.vivo.iot.plugin.sdk.internal;

/**
 * The signed-in account the host hands to plugins.
 */
public interface IotAccount {
    String getIotOpenId();

    String getIotToken();
}
