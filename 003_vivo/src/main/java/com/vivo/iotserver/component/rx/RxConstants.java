/*
 * Integer event codes carried by NormalEvent; EVENT_NULL is the default before a constructor
 * assigns a real type.
 */
package com.vivo.iotserver.component.rx;

public class RxConstants {
    public static final int EVENT_NULL = 4096;
    public static final int EVENT_PLUGIN_SDK_DOWNLOAD_END = 4097;
    public static final int EVENT_PERMISSION = 4098;

    public static final int EVENT_NETWORK_ON = 4099;
    public static final int EVENT_NETWORK_CHANGE = 4100;
    public static final int EVENT_AUTH_LOADED = 4101;
}
