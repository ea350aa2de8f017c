/*
 * Carries Wi-Fi connection settings for a device (two SSID strings, a password, a secret type and
 * an integer config type) as a mutable bean that can cross process boundaries as a Parcelable. The
 * parcel constructor and writeToParcel must agree on field order, and CREATOR is what Android uses
 * to rebuild instances on the receiving side.
 */
package com.vivo.iot.sdk.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkConnectData implements Parcelable {
    private String deviceSSID;
    private String ssid;
    private String wifiPassword;
    private String secretType;
    private int configType;

    /**
     * Reads the four strings and then the int in exactly the order writeToParcel writes them;
     * adding or reordering a field on only one side shifts every later value.
     */
    protected SdkConnectData(Parcel in) {
        deviceSSID = in.readString();
        ssid = in.readString();
        wifiPassword = in.readString();
        secretType = in.readString();
        configType = in.readInt();
    }

    public SdkConnectData() {
    }

    /**
     * The Parcelable contract has Android look up this static field by name to rebuild single
     * instances and arrays from a parcel.
     */
    public static final Creator<SdkConnectData> CREATOR = new Creator<SdkConnectData>() {
        @Override
        public SdkConnectData createFromParcel(Parcel in) {
            return new SdkConnectData(in);
        }

        @Override
        public SdkConnectData[] newArray(int size) {
            return new SdkConnectData[size];
        }
    };

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getSecretType() {
        return secretType;
    }

    public void setSecretType(String secretType) {
        this.secretType = secretType;
    }

    @Override
    public String toString() {
        // The wifi password is masked in this string, and ssid is left out of it.
        return "[SdkConnectData]device ssid = " + deviceSSID + "," + "device password = " + (wifiPassword == null ? "null" : "***") + ", secrete type = " + secretType + ", configType = " + configType;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSSID);
        dest.writeString(ssid);
        dest.writeString(wifiPassword);
        dest.writeString(secretType);
        dest.writeInt(configType);
    }
}
