/*
 * Plain holder for the results of ApkParser.parsePackage: the component lists, the ApplicationInfo
 * and the package name. Most setters are package-private, so only code in this package fills it;
 * setReceivers is public.
 */
package com.vivo.iot.sdk.compact;

import android.content.pm.ApplicationInfo;

import java.util.List;

public class ParsedPackage {

    /**
     * Receivers share ActivityBean with activities, since both are parsed into an ActivityInfo
     * plus intent filters.
     */
    List<ActivityBean> activities, receivers;
    List<ServiceComponent> services;
    List<ProviderComponent> providers;
    ApplicationInfo applicationInfo;
    String packageName;

    public ParsedPackage() {
    }

    /**
     * Sets every field except packageName, which stays null unless setPackageName is called.
     */
    public ParsedPackage(List<ActivityBean> activities, List<ActivityBean> receivers, List<ServiceComponent> services, List<ProviderComponent> providers, ApplicationInfo applicationInfo) {
        this.activities = activities;
        this.receivers = receivers;
        this.services = services;
        this.providers = providers;
        this.applicationInfo = applicationInfo;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public List<ProviderComponent> getProviders() {
        return providers;
    }

    void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public List<ActivityBean> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<ActivityBean> receivers) {
        this.receivers = receivers;
    }

    public List<ServiceComponent> getServices() {
        return services;
    }

    void setServices(List<ServiceComponent> services) {
        this.services = services;
    }

    public List<ActivityBean> getActivities() {
        return activities;
    }

    void setActivities(List<ActivityBean> activities) {
        this.activities = activities;
    }

    public String getPackageName() {
        return packageName;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
