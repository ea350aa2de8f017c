/*
 * Gson model for one scanned device, with each field bound to a snake_case JSON key. It also has a
 * toString for logging, and toString is the only code here that reads the fields.
 */
package com.vivo.connect.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ScanInfo {
    @SerializedName("customized_data")
    private byte[] customizedData;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_type")
    private int deviceType;
    @SerializedName("is_same_openid")
    private boolean isSameOpenId;
    @SerializedName("mac_address")
    private String macAddress;
    @SerializedName("open_id")
    private String openId;
    @SerializedName("remote_avatar_url")
    private String remoteAvatarUrl;
    @SerializedName("self_avatar_url")
    private String selfAvatarUrl;
    @SerializedName("service_id")
    private String serviceId;

    @Override
    public String toString() {
        // Arrays.toString prints the customized bytes as a bracketed list, or as "null" when
        // absent, instead of the array identity. Unset string fields print as "null".
        return "ScanInfo{deviceName='" + this.deviceName + "', ServiceId='" + this.serviceId + "', deviceType=" + this.deviceType + ", openId='" + this.openId + "', macAddress='" + this.macAddress + "', deviceId='" + this.deviceId + "', customizedData=" + Arrays.toString(this.customizedData) + ", isSameOpenId:" + this.isSameOpenId + ", selfAvatarUrl=" + this.selfAvatarUrl + ", remoteAvatarUrl=" + this.remoteAvatarUrl + "}";
    }
}
