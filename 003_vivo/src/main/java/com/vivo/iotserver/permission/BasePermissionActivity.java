/*
 * Turns the platform's batch permission callback into one onPermissionResult call per requested
 * permission, carrying whether it was granted and whether a rationale should be shown. Subclasses
 * override onPermissionResult to react.
 */
package com.vivo.iotserver.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class BasePermissionActivity extends Activity {

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive while the activity is finishing are dropped, so subclasses never
        // react once exit has begun.
        if (isFinishing()) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            boolean isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            // Entries in permissions and grantResults are matched by index, and the rationale flag
            // is queried live for each permission.
            boolean isRequiredMore = PermissionUtils.shouldShowRationale(this, permissions[i]);
            onPermissionResult(permissions[i], isGranted, isRequiredMore);
        }
    }

    /**
     * @param permission         权限的名称。
     * @param isGranted          是否被允许，true表示允许。
     * @param isRequiredMoreInfo 是否需要提供更多的信息。
     */
    public void onPermissionResult(String permission, boolean isGranted, boolean isRequiredMoreInfo) {
    }
}
