/*
 * Reports plugin loading through one of two callbacks, each with a descriptive message.
 */
package com.vivo.iot.plugin.sdk.internal;

/**
 * Told once whether the plugin's application object was created.
 */
public interface IPluginLoadListener {
    void onSuccess(String message);

    void onError(String message);
}
