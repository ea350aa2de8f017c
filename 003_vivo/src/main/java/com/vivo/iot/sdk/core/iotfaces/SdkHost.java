/*
 * Groups four host-supplied objects: the Codec, the IotAccount, the EventReporter and the
 * PluginBundleInvoker.
 */
package com.vivo.iot.sdk.core.iotfaces;

import com.vivo.iot.plugin.sdk.internal.IotAccount;

public interface SdkHost {
    Codec getCodec();

    IotAccount getAccount();

    EventReporter getEventReporter();

    PluginBundleInvoker getBundleInvoker();
}
