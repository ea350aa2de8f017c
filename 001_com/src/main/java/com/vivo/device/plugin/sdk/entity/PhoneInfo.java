/*
 * Holds the phone's physical screen size in pixels, the current game's package and whether that
 * game is in the foreground, and moves these values across a Parcel. writeToParcel and the Parcel
 * constructor must agree on field order. CREATOR lets the Android framework rebuild instances from
 * a Parcel.
 */
package com.vivo.device.plugin.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机侧上报的数据对象
 */
public class PhoneInfo implements Parcelable {

    public PhoneInfo() {}

    /**
     * 手机物理高度
     */
    public int physicalHeightPx;

    /**
     * 手机物理宽度
     */
    public int physicalWidthPx;

    /**
     * 当前游戏包名
     */
    public String gamePkg;

    /**
     * 当前游戏是否前台展示
     */
    public boolean gameForeground;

    public String getGamePkg() {
        return gamePkg;
    }

    public int getPhysicalHeightPx() {
        return physicalHeightPx;
    }

    public int getPhysicalWidthPx() {
        return physicalWidthPx;
    }

    public boolean isGameForeground() {
        return gameForeground;
    }

    public void setGameForeground(boolean gameForeground) {
        this.gameForeground = gameForeground;
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public void setPhysicalHeightPx(int physicalHeightPx) {
        this.physicalHeightPx = physicalHeightPx;
    }

    public void setPhysicalWidthPx(int physicalWidthPx) {
        this.physicalWidthPx = physicalWidthPx;
    }

    @Override
    public String toString() {
        // Numbers and the boolean are printed inside quotes, for example physicalHeightPx='2400'.
        return "PhoneInfo{" +
                "physicalHeightPx='" + physicalHeightPx + '\'' +
                ", physicalWidthPx='" + physicalWidthPx + '\'' +
                ", gamePkg='" + gamePkg + '\'' +
                ", gameForeground='" + gameForeground + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order height, width, package, foreground is the wire layout, and the Parcel constructor
     * reads it back in exactly this order. Reordering one side alone shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.physicalHeightPx);
        dest.writeInt(this.physicalWidthPx);
        dest.writeString(this.gamePkg);
        // Parcel has no boolean field here, so true is stored as 1 and false as 0.
        dest.writeInt(this.gameForeground ? 1 : 0);
    }

    protected PhoneInfo(Parcel in) {
        this.physicalHeightPx = in.readInt();
        this.physicalWidthPx = in.readInt();
        // Parcel's readString can return null, so gamePkg may be null after unparceling if it was
        // null when written.
        this.gamePkg = in.readString();
        // Only the value 1 gives true, so any other stored int reads as false.
        this.gameForeground = in.readInt() == 1;

    }

    public static final Creator<PhoneInfo> CREATOR = new Creator<PhoneInfo>() {
        @Override
        public PhoneInfo createFromParcel(Parcel in) {
            return new PhoneInfo(in);
        }

        @Override
        public PhoneInfo[] newArray(int size) {
            return new PhoneInfo[size];
        }
    };
}
