/*
 * Supplies the SDK with its host services: the bundle invoker is a lazily created
 * HostServiceManager, while the event reporter, codec and account are all null.
 */
package com.vivo.iotserver.dispatch;

import com.vivo.iot.plugin.sdk.internal.IotAccount;
import com.vivo.iot.sdk.core.iotfaces.Codec;
import com.vivo.iot.sdk.core.iotfaces.EventReporter;
import com.vivo.iot.sdk.core.iotfaces.PluginBundleInvoker;
import com.vivo.iot.sdk.core.iotfaces.SdkHost;
import com.vivo.iotserver.HostServiceManager;

public class HostBridge implements SdkHost {

    private PluginBundleInvoker service;

    @Override
    public EventReporter getEventReporter() {
        return null;
    }

    @Override
    public Codec getCodec() {
        return null;
    }

    @Override
    public PluginBundleInvoker getBundleInvoker() {
        // The lock is on the class, so creation is serialised across all HostBridge objects, yet
        // each instance still keeps its own HostServiceManager.
        synchronized (HostBridge.class) {
            if (service == null) {
                service = new HostServiceManager();
            }
            return service;
        }
    }

    @Override
    public IotAccount getAccount() {
        return null;
    }
}
