/*
 * Holds a device's name, UUID, type string and an optional nested SdkVendorInfo, and passes them
 * between processes as a Parcelable. The nested vendor object is itself written and read as a
 * parcelable, after the three strings.
 */
package com.vivo.iot.sdk.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkDeviceInfo implements Parcelable {
    private String deivceName;
    private String deivceUuid;
    private String type;
    private SdkVendorInfo sdkVendorInfo;

    /**
     * Field order mirrors writeToParcel. readParcelable needs a class loader that can find
     * SdkVendorInfo, so this class's own loader is passed; a null vendor written on the other side
     * comes back as null.
     */
    protected SdkDeviceInfo(Parcel in) {
        deivceName = in.readString();
        deivceUuid = in.readString();
        type = in.readString();
        sdkVendorInfo = in.readParcelable(getClass().getClassLoader());
    }

    public SdkDeviceInfo() {
    }

    public static final Creator<SdkDeviceInfo> CREATOR = new Creator<SdkDeviceInfo>() {
        @Override
        public SdkDeviceInfo createFromParcel(Parcel in) {
            return new SdkDeviceInfo(in);
        }

        @Override
        public SdkDeviceInfo[] newArray(int size) {
            return new SdkDeviceInfo[size];
        }
    };

    public String getDeivceName() {
        return deivceName;
    }

    public void setDeivceName(String deivceName) {
        this.deivceName = deivceName;
    }

    public String getDeivceUuid() {
        return deivceUuid;
    }

    public void setDeivceUuid(String deivceUuid) {
        this.deivceUuid = deivceUuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SdkVendorInfo getSdkVendorInfo() {
        return sdkVendorInfo;
    }

    public void setSdkVendorInfo(SdkVendorInfo sdkVendorInfo) {
        this.sdkVendorInfo = sdkVendorInfo;
    }

    @Override
    public String toString() {
        return "[SdkDeviceInfo] deivceName = " + deivceName + ", deivceUuid = " + deivceUuid + ", type=" + type + ", sdkVendorInfo = " + sdkVendorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deivceName);
        dest.writeString(deivceUuid);
        dest.writeString(type);
        // Passes the caller's flags on to the nested object so it sees the same write context.
        dest.writeParcelable(sdkVendorInfo,flags);
    }
}
