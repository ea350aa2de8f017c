/*
 * Describes a gamepad by vendor, model, name and MAC address, plus connected, auto-connect and
 * ready flags and an extras Bundle. It is sent over IPC as a Parcelable, and its identity comes
 * only from the four strings, so equals and hashCode ignore the flags and extras. clone gives a
 * shallow copy.
 */
package com.vivo.iot.iotservice.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class GamepadInfo implements Parcelable, Cloneable {
    private String vendorName;
    private String model;
    private String name;
    private String mac;

    /**
     * Marked volatile so that a thread reading it sees the latest value written by another thread.
     */
    private volatile boolean connected = false;
    private boolean autoConnect = false;
    private boolean ready = false;

    private Bundle extras;

    public GamepadInfo() {
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Creates an empty Bundle on first use, so callers never get null and can put values straight
     * into the returned Bundle. Those values stay with this object and are written out by
     * writeToParcel.
     */
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects get equal hashes. Two
     * infos that differ only in connected or ready state count as the same key.
     */
    @Override
    public int hashCode() {
        return Objects.hash(vendorName, model, mac, name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof GamepadInfo)) {
            return false;
        }

        GamepadInfo other = (GamepadInfo) obj;
        // TextUtils.equals treats two nulls as equal, so two infos that both lack, say, a MAC can
        // still match.
        return TextUtils.equals(other.getName(), getName())
                && TextUtils.equals(other.getMac(), getMac())
                && TextUtils.equals(other.getModel(), getModel())
                && TextUtils.equals(other.getVendorName(), getVendorName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vendorName);
        dest.writeString(model);
        dest.writeString(name);
        dest.writeString(mac);
        // Each boolean is written as 1 or 0 and read back with == 1.
        dest.writeInt(connected ? 1 : 0);
        dest.writeInt(autoConnect ? 1 : 0);
        dest.writeInt(ready ? 1 : 0);
        dest.writeBundle(extras);
    }

    public static final Creator<GamepadInfo> CREATOR = new Creator<GamepadInfo>() {
        @Override
        public GamepadInfo createFromParcel(Parcel in) {
            return new GamepadInfo(in);
        }

        @Override
        public GamepadInfo[] newArray(int size) {
            return new GamepadInfo[size];
        }
    };

    @Override
    public String toString() {
        return "[gamepad] vendorName=" + vendorName + ",model=" + model + ", name=" + name + ",mac=" + mac + ",isConnected=" + connected;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: four strings, three int flags,
     * then the Bundle.
     */
    protected GamepadInfo(Parcel in) {
        try {
            vendorName = in.readString();
            model = in.readString();
            name = in.readString();
            mac = in.readString();
            connected = in.readInt() == 1;
            autoConnect = in.readInt() == 1;
            ready = in.readInt() == 1;
            extras = in.readBundle(getClass().getClassLoader());
        } catch (Exception e) {
        }
    }

    /**
     * super.clone copies the fields as they are, so the clone and the original share the same
     * extras Bundle.
     */
    @Override
    protected Object clone() {
        GamepadInfo cloneInfo = null;
        try {
            cloneInfo = (GamepadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneInfo;
    }
}
