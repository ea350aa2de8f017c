/*
 * Gson-mapped holder for a single "device_id" string, exposed read-only.
 */
package com.vivo.connect;

import com.google.gson.annotations.SerializedName;

public class DeviceIdInfo {
    @SerializedName("device_id")
    private String deviceId;

    public String getDeviceId() {
        return this.deviceId;
    }
}
