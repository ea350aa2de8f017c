/*
 * Bus event of type EVENT_PERMISSION carrying a permission name, whether it was granted, and
 * whether a rationale should be shown. These start as an empty string and false and are filled
 * through setters after construction.
 */
package com.vivo.iotserver.component.rx.event;

import com.vivo.iotserver.component.rx.RxConstants;

public class PermissionEvent extends NormalEvent {


    private String mPermission = "";
    private boolean mGranted = false;
    private boolean mShowPermissionRationable = false;
    public PermissionEvent()
    {
        super(RxConstants.EVENT_PERMISSION);
    }

    public String getPermission()
    {
        return mPermission;
    }

    public void setPermission(String permission)
    {
        mPermission = permission;
    }

    public boolean isGranted()
    {
        return mGranted;
    }

    public void setGranted(boolean isGranted)
    {
        mGranted = isGranted;
    }

    public boolean isShowPermissionRationable() {
        return mShowPermissionRationable;
    }

    public void setShowPermissionRationable(boolean showRationale) {
        this.mShowPermissionRationable = showRationale;
    }
}
