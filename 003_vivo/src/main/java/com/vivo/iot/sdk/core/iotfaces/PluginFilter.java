/*
 * Declares a yes-or-no check on whether a vendor id is allowed.
 */
package com.vivo.iot.sdk.core.iotfaces;

public interface PluginFilter {
    boolean isAllowed(String vendorId);
}
