/*
 * Pairs a content provider's ProviderInfo with its intent filters; both fields are package-private
 * and expose getters only.
 */
package com.vivo.iot.sdk.compact;

import android.content.IntentFilter;
import android.content.pm.ProviderInfo;

import java.util.List;

public class ProviderComponent {

    ProviderInfo providerInfo;

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    List<IntentFilter> intentFilters;

    public List<IntentFilter> getIntentFilters() {
        return intentFilters;
    }
}
