package com.zenverex.sdk.view;

import android.view.View;

/**
 * Click handler that does nothing. Setting it still makes the view consume taps.
 */
class EmptyClickListener3 implements View.OnClickListener {
    final JoystickSettingDialogView owner;

    EmptyClickListener3(JoystickSettingDialogView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
    }
}
