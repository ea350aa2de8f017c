/*
 * Carries a vendor's identity and storage data as six strings. An instance can cross processes as
 * a Parcelable, with the Parcel constructor reading the strings in the order writeToParcel writes
 * them. It can also be stored through Java serialization, or turned into JSON and back with
 * getJson and fromJson, whose form carries five of the six fields and leaves out vendorIcon.
 */
package com.vivo.iot.sdk.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkVendorInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = -6849794470754667710L;
    private String vendorID;
    private String vendorName;
    private String vendorIcon;
    private String dataDir;
    private String token;
    private String rpkPackageName;

    /**
     * All fields start null; fromJson uses this before setting the keys it finds.
     */
    public SdkVendorInfo() {
    }

    /**
     * Must stay in step with writeToParcel: each readString takes the next string, so the order of
     * the six reads decides which field gets which value.
     */
    protected SdkVendorInfo(Parcel in) {
        vendorID = in.readString();
        vendorName = in.readString();
        vendorIcon = in.readString();
        dataDir = in.readString();
        token = in.readString();
        rpkPackageName = in.readString();
    }

    public static final Creator<SdkVendorInfo> CREATOR = new Creator<SdkVendorInfo>() {
        @Override
        public SdkVendorInfo createFromParcel(Parcel in) {
            return new SdkVendorInfo(in);
        }

        @Override
        public SdkVendorInfo[] newArray(int size) {
            return new SdkVendorInfo[size];
        }
    };

    public String getVendorID() {
        return vendorID;
    }

    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorIcon() {
        return vendorIcon;
    }

    public void setVendorIcon(String vendorIcon) {
        this.vendorIcon = vendorIcon;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRpkPackageName() {
        return rpkPackageName;
    }

    public void setRpkPackageName(String rpkPackageName) {
        this.rpkPackageName = rpkPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vendorID);
        dest.writeString(vendorName);
        dest.writeString(vendorIcon);
        dest.writeString(dataDir);
        dest.writeString(token);
        dest.writeString(rpkPackageName);
    }

    @Override
    public String toString() {
        return "SdkVendorInfo{" +
                "vendorID='" + vendorID + '\'' +
                ", vendorName='" + vendorName + '\'' +
                ", vendorIcon='" + vendorIcon + '\'' +
                ", dataDir='" + dataDir + '\'' +
                ", token='" + token + '\'' +
                ", rpkPackageName='" + rpkPackageName + '\'' +
                '}';
    }

    /**
     * The info must be non-null. JSONObject.put drops a key whose value is null, so unset fields
     * are absent from the output; an info with only vendorID set yields an object with that single
     * key.
     */
    public static String getJson(SdkVendorInfo info) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("vendorID", info.vendorID);
        jo.put("vendorName", info.vendorName);
        jo.put("rpkPackageName", info.rpkPackageName);
        jo.put("token", info.token);
        jo.put("dataDir", info.dataDir);
        return jo.toString();
    }
    public static SdkVendorInfo fromJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        JSONObject jo = new JSONObject(json);
        SdkVendorInfo info = new SdkVendorInfo();
        // Each key is copied only if present, so missing keys leave the field null; vendorIcon is
        // never read, so a getJson then fromJson round trip returns it as null.
        if (jo.has("vendorID")) {
            info.setVendorID(jo.getString("vendorID"));
        }
        if (jo.has("vendorName")) {
            info.setVendorName(jo.getString("vendorName"));
        }
        if (jo.has("rpkPackageName")) {
            info.setRpkPackageName(jo.getString("rpkPackageName"));
        }
        if (jo.has("token")) {
            info.setToken(jo.getString("token"));
        }
        if (jo.has("dataDir")) {
            info.setDataDir(jo.getString("dataDir"));
        }
        return info;
    }
}
