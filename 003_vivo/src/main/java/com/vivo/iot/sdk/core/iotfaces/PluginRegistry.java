package com.vivo.iot.sdk.core.iotfaces;

import android.content.Context;

import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;

import java.io.PrintWriter;

/**
 * Tracks plugins: which are installed, enabled and how to find them.
 */
public interface PluginRegistry {

    void init(Context context);

    int getPluginIndex(SdkPluginInfo info);

    boolean isInstalled(SdkPluginInfo info);

    boolean isEnabled(SdkPluginInfo info);

    void install(SdkPluginInfo info);

    void uninstall(SdkPluginInfo info);

    String dump(PrintWriter pw);

    SdkPluginInfo findPluginByVendor(SdkVendorInfo vendorInfo);

    SdkPluginInfo findPluginByName(String name);
}
