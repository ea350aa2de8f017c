/*
 * Base connection payload that carries no fields of its own: the Parcel constructor reads nothing
 * and writeToParcel writes nothing, so subclasses can call both supers first and then add their
 * own fields in a matching order.
 */
package com.vivo.device.plugin.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备连接数据对象的基类。
 */
public class ConnectData implements Parcelable {
    public ConnectData() {
    }

    protected ConnectData(Parcel in) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ConnectData{" +
                '}';
    }

    /**
     * Writes no bytes, so a subclass's own fields start at the same place it began writing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
