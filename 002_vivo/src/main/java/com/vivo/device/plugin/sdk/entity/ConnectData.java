/*
 * Empty Parcelable base for connection parameters: it writes and reads no fields, so subclasses
 * call super first and then handle their own fields in the same order on both sides. Its CREATOR
 * builds a bare ConnectData, so each subclass needs its own CREATOR to rebuild its fields.
 */
package com.vivo.device.plugin.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抽象出来的连接参数基类，不同类型的设备连接需要的参数实体继承该类
 */
public class ConnectData implements Parcelable {

    public ConnectData() {
    }

    public static final Creator<ConnectData> CREATOR = new Creator<ConnectData>() {
        @Override
        public ConnectData createFromParcel(Parcel in) {
            return new ConnectData(in);
        }

        @Override
        public ConnectData[] newArray(int size) {
            return new ConnectData[size];
        }
    };

    protected ConnectData(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    @Override
    public String toString() {
        return "ConnectData{" +
                '}';
    }
}
