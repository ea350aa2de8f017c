/*
 * Bundles a component's ActivityInfo with its IntentFilter list, so both can cross a process
 * boundary as one Parcelable.
 */
package com.vivo.iot.sdk.compact;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Pairs one activity's or receiver's info with its intent filters as read from a parsed package.
 */
public class ActivityBean implements Parcelable {

    /**
     * Package-private, so code in this package can set it without going through the setter.
     */
    ActivityInfo activityInfo;

    ArrayList<IntentFilter> intents;

    public ActivityBean() {
    }

    protected ActivityBean(Parcel in) {
        // The info is read first and the filter list second, matching the order in writeToParcel.
        activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
        // A list written as null comes back as null rather than empty, because writeTypedList
        // records null with a -1 count.
        intents = in.createTypedArrayList(IntentFilter.CREATOR);
    }

    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel in) {
            return new ActivityBean(in);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public ArrayList<IntentFilter> getIntentFilters() {
        // Returns the stored list itself, so the caller's changes are visible through this bean.
        return intents;
    }

    public void setIntentFilters(ArrayList<IntentFilter> intents) {
        this.intents = intents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(activityInfo, flags);
        dest.writeTypedList(intents);
    }
}
