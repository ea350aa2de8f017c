/*
 * Dialog result listener that opens the system location settings screen on confirm and ignores
 * cancel.
 */
package com.zenverex.sdk.view;

import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements AlertDialogView.OnDialogResultListener {
    final FirmwareUpgradeView dialog;

    LocationSettingsDialogListener(FirmwareUpgradeView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity from a context that may not be an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.context.startActivity(intent);
    }

    @Override
    public void cancel() {

    }
}
