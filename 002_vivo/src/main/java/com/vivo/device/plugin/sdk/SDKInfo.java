/*
 * Holds the SDK version as separate major and minor numbers, here 2.0.
 */
package com.vivo.device.plugin.sdk;

/**
 * 智能平台SDK的版本信息
 */
public class SDKInfo {
    public static final int MAJOR_VERSION = 2;
    public static final int MINOR_VERSION = 0;
}
