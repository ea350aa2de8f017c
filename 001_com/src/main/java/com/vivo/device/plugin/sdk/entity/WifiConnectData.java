/*
 * Adds a Wi-Fi SSID and password to the base connection payload and appends them to the parent's
 * parcel data. Writing and reading both go through the parent first, then SSID, then password.
 */
package com.vivo.device.plugin.sdk.entity;

import android.os.Parcel;

/**
 * WIFI设备连接数据对象
 */
public class WifiConnectData extends ConnectData {
    private String ssid;
    private String wifiPassword;

    public WifiConnectData() {
    }

    public String getSSID() {
        return ssid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setSSID(String deviceSSID) {
        this.ssid = deviceSSID;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    @Override
    public String toString() {
        return "WifiConnectData{" +
                "deviceSSID='" + ssid + '\'' +
                ", wifiPassword='" + wifiPassword + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent is written first, so that the constructor's super(in) reads from the same
        // starting point.
        super.writeToParcel(dest, flags);
        dest.writeString(this.ssid);
        dest.writeString(this.wifiPassword);

    }

    /**
     * Reads in the same order writeToParcel wrote: the parent part, then SSID, then password.
     */
    protected WifiConnectData(Parcel in) {
        super(in);
        this.ssid = in.readString();
        this.wifiPassword = in.readString();
    }

    /**
     * A separate CREATOR is needed because the inherited one would build a plain ConnectData and
     * lose the Wi-Fi fields.
     */
    public static final Creator<WifiConnectData> CREATOR = new Creator<WifiConnectData>() {
        @Override
        public WifiConnectData createFromParcel(Parcel in) {
            return new WifiConnectData(in);
        }

        @Override
        public WifiConnectData[] newArray(int size) {
            return new WifiConnectData[size];
        }
    };
}
