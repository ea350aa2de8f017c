/*
 * Holds a process-wide flag that PluginManager.init sets from the config's persistent setting.
 */
package com.vivo.iot.sdk.core;

public class PluginConfig {
    public static boolean enabled = false;
}
