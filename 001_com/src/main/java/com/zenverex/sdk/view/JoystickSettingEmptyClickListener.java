/*
 * An empty click handler built for a JoystickSettingDialogView; the owner reference is stored, and
 * onClick has no body.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Click handler that does nothing. Setting it still makes the view consume taps.
 */
class JoystickSettingEmptyClickListener implements View.OnClickListener {
    final JoystickSettingDialogView owner;

    JoystickSettingEmptyClickListener(JoystickSettingDialogView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
    }
}
