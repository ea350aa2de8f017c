/*
 * Carries one game app's state across process boundaries as a Parcelable: its package name, an int
 * foreground flag, a launcher package and an extras Bundle. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR uses that constructor to
 * rebuild the object.
 */
package com.vivo.iot.iotservice.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class GameApp implements Parcelable {

    private String packageName;
    /**
     * toString treats only the value 1 as foreground; any other value reads as not foreground.
     */
    private int foreground;
    private String launcherPkg;
    private Bundle extras;

    public GameApp() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    public String getLauncherPkg() {
        return launcherPkg;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[game app]");
        buffer.append("pkg=");
        buffer.append(packageName);
        // For example, foreground 1 prints "foreground = true", while 0 or 2 print "foreground =
        // false".
        buffer.append(",foreground = " + (getForeground() == 1));
        // In this class, launcherPkg is set only from a Parcel, so an instance built with the
        // no-arg constructor never prints this part.
        if (launcherPkg != null) {
            buffer.append(" launcherPkg=" + launcherPkg);
        }
        return buffer.toString();
    }

    public static final Creator<GameApp> CREATOR = new Creator<GameApp>() {
        @Override
        public GameApp createFromParcel(Parcel in) {
            return new GameApp(in);
        }

        @Override
        public GameApp[] newArray(int size) {
            return new GameApp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping two
        // writes would put values into the wrong fields on the other side.
        dest.writeString(packageName);
        dest.writeInt(foreground);
        dest.writeString(launcherPkg);
        dest.writeBundle(extras);
    }

    protected GameApp(Parcel in) {
        packageName = in.readString();
        foreground = in.readInt();
        launcherPkg = in.readString();
        // GameApp's own class loader lets the Bundle unmarshal values of this app's classes.
        extras = in.readBundle(getClass().getClassLoader());
    }
}
