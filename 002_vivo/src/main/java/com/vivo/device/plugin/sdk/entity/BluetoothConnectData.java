/*
 * Adds a Bluetooth address and name to ConnectData and carries them across a Parcel. writeToParcel
 * and the Parcel constructor must handle fields in the same order: superclass fields first, then
 * address, then name.
 */
package com.vivo.device.plugin.sdk.entity;

import android.os.Parcel;

/**
 * 蓝牙设备连接数据对象
 */
public class BluetoothConnectData extends ConnectData {
    private String address;
    private String name;

    public BluetoothConnectData() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "BluetoothConnectData{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, so its constructor reads first. Reordering either side
        // would shift every field that follows.
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
        dest.writeString(this.name);
    }

    protected BluetoothConnectData(Parcel in) {
        // Either string may come back null if null was written.
        super(in);
        this.address = in.readString();
        this.name = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields back in
     * write order.
     */
    public static final Creator<BluetoothConnectData> CREATOR = new Creator<BluetoothConnectData>() {
        @Override
        public BluetoothConnectData createFromParcel(Parcel in) {
            return new BluetoothConnectData(in);
        }

        @Override
        public BluetoothConnectData[] newArray(int size) {
            return new BluetoothConnectData[size];
        }
    };
}
