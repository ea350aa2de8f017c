/*
 * Forwards each checked-state change to saveReverse on the owning dialog, passing the dialog's
 * current btn together with the new state.
 */
package com.zenverex.sdk.view;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final JoystickSettingDialogView owner;

    CheckedChangeListener(JoystickSettingDialogView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        this.owner.saveReverse(this.owner.btn, checked);
    }
}
