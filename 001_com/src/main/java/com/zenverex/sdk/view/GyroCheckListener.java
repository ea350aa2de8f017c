/*
 * Persists the gyro flag for the owner's btn on every toggle. When gyro is turned on, it also
 * shows an alert that has only an OK button, through showWithPermissionCheck.
 */
package com.zenverex.sdk.view;

import android.widget.CompoundButton;

import com.zenverex.sdk.lib.R;

class GyroCheckListener implements CompoundButton.OnCheckedChangeListener {

    final JoystickSettingDialogView owner;

    GyroCheckListener(JoystickSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        owner.saveGyroEnabled(owner.btn, b);
        if (b) {
            AlertDialogView.create(owner.getContext())
                    .setMessage(R.string.gyro_dialog_text)
                    .setOkText(R.string.ok)
                    .setCancelText(null)
                    .useDefaultListener()
                    .showWithPermissionCheck();
        }
    }
}
