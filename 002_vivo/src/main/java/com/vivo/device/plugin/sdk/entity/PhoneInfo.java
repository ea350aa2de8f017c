/*
 * Parcelable snapshot of the phone's screen size in pixels, the game package name and whether that
 * game is in the foreground. The fields are public and also have plain getters and setters.
 * writeToParcel and the Parcel constructor must keep the same field order (height, width, package,
 * flag), because a Parcel hands values back by position, not by name.
 */
package com.vivo.device.plugin.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机信息，游戏手柄需要使用该类的相关信息用来控制发光灯效/游戏引导内置页面的相关策略
 */
public class PhoneInfo implements Parcelable {
    public int physicalHeightPx;  // 手机屏幕高度分辨率
    public int physicalWidthPx;   // 手机屏幕宽度分辨率
    public String gamePkg;        // 手机内游戏包名
    public boolean gameForeground; // 游戏是否处于前台

    public PhoneInfo() {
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

    protected PhoneInfo(Parcel in) {
        physicalHeightPx = in.readInt();
        physicalWidthPx = in.readInt();
        gamePkg = in.readString();
        // The flag travels as an int and only 1 reads back as true, so writeToParcel's true to 1
        // and false to 0 round-trips, while any other int would read as false.
        gameForeground = (in.readInt() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(physicalHeightPx);
        dest.writeInt(physicalWidthPx);
        dest.writeString(gamePkg);
        dest.writeInt(gameForeground ? 1 : 0);
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes; for example, height 2400, width 1080, a null package
        // and a background game give PhoneInfo{physicalHeightPx='2400', physicalWidthPx='1080',
        // gamePkg='null', gameForeground='false'}.
        StringBuffer sb = new StringBuffer();
        sb.append("PhoneInfo{")
                .append("physicalHeightPx=\'").append(physicalHeightPx).append('\'')
                .append(", physicalWidthPx=\'").append(physicalWidthPx).append('\'')
                .append(", gamePkg=\'").append(gamePkg).append('\'')
                .append(", gameForeground=\'").append(gameForeground).append('\'')
                .append('}');
        return sb.toString();
    }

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
}
