/*
 * Process-wide singleton, created through InstanceBuilder, that stores the host's account under
 * the key "account" in a mutable map.
 */
package com.vivo.iot.sdk.holders;

import android.os.Bundle;

import com.vivo.iot.sdk.core.iotfaces.SdkHost;

import java.util.HashMap;
import java.util.Map;

public class SdkContext {
    private final Bundle bundle = new Bundle();
    private final Map<String, Object> data = new HashMap<>();

    public static class InstanceBuilder {
        private SdkHost provider;

        public void setProvider(SdkHost provider) {
            this.provider = provider;
        }

        /**
         * Only the first build creates the instance from its provider; later builds return that
         * instance and ignore their own provider.
         */
        public SdkContext build(){
            if(instance != null) {
                return instance;
            }
            instance = new SdkContext(this.provider);
            return instance;
        }
    }

    private SdkContext(SdkHost provider){
        data.put("account", provider.getAccount());
    }

    private static volatile SdkContext instance;

    /**
     * Returns null until some builder's build has run.
     */
    public static SdkContext getInstance() {
        return instance;
    }

    public Map<String, Object> getData(){
        return data;
    }
}
