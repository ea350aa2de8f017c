/*
 * Pairs a service's ServiceInfo with its intent filters; ComponentParser.parseServices creates one
 * per parsed service and fills both through the public setters.
 */
package com.vivo.iot.sdk.compact;

import android.content.IntentFilter;
import android.content.pm.ServiceInfo;

import java.util.List;

public class ServiceComponent {

    ServiceInfo serviceInfo;

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public List<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public void setIntentFilters(List<IntentFilter> intentFilters) {
        this.intentFilters = intentFilters;
    }

    /**
     * Null when the parsed element's intents field was null or reading it failed.
     */
    List<IntentFilter> intentFilters;
}
