/*
 * Holds a phone's physical screen size in pixels plus a package name and a foreground flag, and
 * moves them either through a Parcel or as JSON nested under a "phoneInfo" key. toJson and parse
 * use the same key names, so a value written by one can be read by the other.
 */
package com.vivo.iot.sdk.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPhoneInfo implements Parcelable {
    public int physicalHeightPx;
    public int physicalWidthPx;
    public String gamePkg;
    public boolean gameForeground;

    public SdkPhoneInfo() {
    }

    /**
     * The boolean travels as an int: writeToParcel writes 1 for true and 0 for false, and any
     * value other than 1 reads back as false.
     */
    protected SdkPhoneInfo(Parcel in) {
        physicalHeightPx = in.readInt();
        physicalWidthPx = in.readInt();
        gamePkg = in.readString();
        gameForeground = in.readInt() == 1;
    }

    public static final Creator<SdkPhoneInfo> CREATOR = new Creator<SdkPhoneInfo>() {
        @Override
        public SdkPhoneInfo createFromParcel(Parcel in) {
            return new SdkPhoneInfo(in);
        }

        @Override
        public SdkPhoneInfo[] newArray(int size) {
            return new SdkPhoneInfo[size];
        }
    };

    public int getPhysicalHeightPx() {
        return physicalHeightPx;
    }

    public void setPhysicalHeightPx(int physicalHeightPx) {
        this.physicalHeightPx = physicalHeightPx;
    }

    public int getPhysicalWidthPx() {
        return physicalWidthPx;
    }

    public void setPhysicalWidthPx(int physicalWidthPx) {
        this.physicalWidthPx = physicalWidthPx;
    }

    public String getGamePkg() {
        return gamePkg;
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public boolean isGameForeground() {
        return gameForeground;
    }

    public void setGameForeground(boolean gameForeground) {
        this.gameForeground = gameForeground;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(physicalHeightPx);
        dest.writeInt(physicalWidthPx);
        dest.writeString(gamePkg);
        dest.writeInt(gameForeground?1:0);
    }

    /**
     * Adds a nested object under "phoneInfo" to the caller's object, replacing any value already
     * stored under that key. With Android's org.json, a null gamePkg removes that key rather than
     * storing null.
     */
    public void toJson(JSONObject jsonObject) throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("physicalHeightPx", physicalHeightPx);
        jObject.put("physicalWidthPx", physicalWidthPx);
        jObject.put("gamePkg", gamePkg);
        jObject.put("gameForeground", gameForeground);
        jsonObject.put("phoneInfo", jObject);
    }

    /**
     * Returns null for null or empty input, for text that is not valid JSON, and when "phoneInfo"
     * is missing, since the null nested object then throws inside the try. Absent inner keys take
     * the opt defaults: {"phoneInfo":{"physicalHeightPx":2400}} yields height 2400, width 0,
     * gamePkg "" and gameForeground false, so a null gamePkg comes back as an empty string.
     */
    public static SdkPhoneInfo parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject object = jsonObject.optJSONObject("phoneInfo");
            SdkPhoneInfo vendorInfo = new SdkPhoneInfo();
            vendorInfo.setPhysicalHeightPx(object.optInt("physicalHeightPx"));
            vendorInfo.setPhysicalWidthPx(object.optInt("physicalWidthPx"));
            vendorInfo.setGamePkg(object.optString("gamePkg"));
            vendorInfo.setGameForeground(object.optBoolean("gameForeground"));
            return vendorInfo;
        } catch (Exception je) {
            je.printStackTrace();
        }
        return null;
    }
}
