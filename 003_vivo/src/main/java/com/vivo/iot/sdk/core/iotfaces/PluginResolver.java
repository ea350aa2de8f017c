/*
 * Extends PluginRegistry with lookups inside a named plugin: the activity list for a package name,
 * and the ActivityInfo, ServiceInfo or ProviderInfo that matches an Intent. It has a separate
 * resolver for exported activities and also returns an ApplicationInfo for a vendor id through
 * storeProfile.
 */
package com.vivo.iot.sdk.core.iotfaces;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.vivo.iot.sdk.compact.ActivityBean;

import java.util.List;

public interface PluginResolver extends PluginRegistry {

    List<ActivityBean> getActivities(String packageName);

    ActivityInfo resolveActivity(String pluginName, Intent intent);

    ActivityInfo resolveExportedActivity(String pluginName, Intent intent);

    ServiceInfo resolveService(String pluginName, Intent intent);

    ProviderInfo resolveProvider(String pluginName, Intent intent);

    ApplicationInfo storeProfile(String vendorId);

}
