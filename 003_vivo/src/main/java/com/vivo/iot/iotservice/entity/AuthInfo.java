/*
 * Holds one authorization rule and carries it between processes as a Parcelable. It is written and
 * read as five strings followed by the auth type, with no presence flags. Null strings survive the
 * round trip as null.
 */
package com.vivo.iot.iotservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Bluetooth authorization rule: the device-name regex, the manufacturer, the auth key and the
 * model and name of the device it matches. The rules parser and the daemon name the same fields
 * differently (regex and address regex, manufacturer id, manufacturer and vendor, auth uuid and
 * auth key, name and device name), so each pair of accessors reads and writes one field.
 */
public class AuthInfo implements Parcelable {
    private String manufacturerId;
    private String regex;
    private String authUuid;
    private String model;
    private String name;
    /**
     * Defaults to 0 when no setter is called. It has no aliased accessor and does not appear in
     * toString.
     */
    private int authType;

    public AuthInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Adding or moving a field means
     * changing both, or every later field is read from the wrong slot.
     */
    protected AuthInfo(Parcel in) {
        manufacturerId = in.readString();
        regex = in.readString();
        authUuid = in.readString();
        model = in.readString();
        name = in.readString();
        authType = in.readInt();
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    /**
     * setManufacturerId and setManufacturer write the same field, so whichever is called last
     * wins.
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturerId = manufacturer;
    }

    public String getManufacturer() {
        return manufacturerId;
    }

    /**
     * Returns the same value as getManufacturer.
     */
    public String getVendor() {
        return manufacturerId;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    /**
     * Replaces anything set through setRegex, since both store one field.
     */
    public void setAddressRegex(String addressRegex) {
        this.regex = addressRegex;
    }

    public String getAddressRegex() {
        return regex;
    }

    public void setAuthUuid(String authUuid) {
        this.authUuid = authUuid;
    }

    /**
     * Overwrites a value from setAuthUuid; getAuthKey reads back whichever was set last.
     */
    public void setAuthKey(String authKey) {
        this.authUuid = authKey;
    }

    public String getAuthKey() {
        return authUuid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shares the name field with setName.
     */
    public void setDeviceName(String deviceName) {
        this.name = deviceName;
    }

    public String getName() {
        return name;
    }

    public String getDeviceName() {
        return name;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getAuthType() {
        return authType;
    }

    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel in) {
            return new AuthInfo(in);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(manufacturerId);
        dest.writeString(regex);
        dest.writeString(authUuid);
        dest.writeString(model);
        dest.writeString(name);
        dest.writeInt(authType);
    }

    @Override
    public String toString() {
        // Leaves out the auth key and the auth type, so logging this object does not print the
        // key.
        return "[auth] manufacturer=" + manufacturerId + ", regex=" + regex + ", model=" + model + ", name=" + name;
    }
}
