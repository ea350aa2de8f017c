/*
 * Declares an init that takes a Context, operations on a single SdkPluginInfo (scan returning an
 * int, install and installOrUpdate returning success, uninstall and touch), a dump to a
 * PrintWriter, and lookups by vendor info or by name; PluginResolver extends it.
 */
package com.vivo.iot.sdk.core.iotfaces;

import android.content.Context;

import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;

import java.io.PrintWriter;

/**
 * Installs, checks, removes and finds plugins.
 */
public interface PluginRegistry {

    void init(Context context);

    int scan(SdkPluginInfo info);

    boolean install(SdkPluginInfo info);

    boolean installOrUpdate(SdkPluginInfo info);

    void uninstall(SdkPluginInfo info);

    void touch(SdkPluginInfo info);

    String dump(PrintWriter pw);

    SdkPluginInfo findPluginByVendor(SdkVendorInfo vendorInfo);

    SdkPluginInfo findPluginByName(String name);
}
