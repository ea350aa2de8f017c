/*
 * Implementations install their hook in inject and may throw any exception.
 */
package com.vivo.iot.sdk.holders.plugin.hook;

/**
 * A hook the plugin loader installs into the process before plugins of SDK level 3 run.
 */
public interface Interceptor {
    void inject() throws Exception;
}
