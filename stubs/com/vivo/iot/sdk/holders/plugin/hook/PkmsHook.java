package com.vivo.iot.sdk.holders.plugin.hook;

/**
 * Stand-in for the hook on the device's package manager service that the plugin loader installs
 * for plugins of SDK level 3 (and for the flydigi vendor). Off a device there is no system service
 * to hook, so inject() does nothing.
 */
public class PkmsHook implements Interceptor {
    @Override
    public void inject() {
    }
}
