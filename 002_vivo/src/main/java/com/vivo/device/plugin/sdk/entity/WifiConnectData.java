/*
 * Connection parameters for a Wi-Fi link, adding a network name and a password to the empty
 * ConnectData base. It parcels through its own CREATOR, and both the Parcel constructor and
 * writeToParcel handle the base part first and then ssid before wifiPassword, keeping the read and
 * write order identical.
 */
package com.vivo.device.plugin.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wifi连接时需要用到的参数或者信息
 */
public class WifiConnectData extends ConnectData {
    private String ssid;  //网络名称
    private String wifiPassword;  //网络密码

    public WifiConnectData() {
    }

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

    protected WifiConnectData(Parcel in) {
        // Reading the base part first mirrors writeToParcel, which writes the base part before the
        // two strings.
        super(in);
        ssid = in.readString();
        wifiPassword = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(ssid);
        parcel.writeString(wifiPassword);
    }

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The ssid is labelled deviceSSID in this output, unlike the field and accessor names.
        sb.append("WifiConnectData{")
                .append("deviceSSID=\'").append(ssid).append('\'')
                .append(", wifiPassword=\'").append(wifiPassword).append('\'')
                .append('}');
        return sb.toString();
    }
}
