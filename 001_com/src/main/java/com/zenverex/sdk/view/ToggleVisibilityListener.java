/*
 * Flips the advanced layout between shown and gone. isShown is false if any ancestor is hidden, so
 * in that case the layout is set visible.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ToggleVisibilityListener implements View.OnClickListener {

    final JoystickSettingDialogView owner;

    ToggleVisibilityListener(JoystickSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.advLayout.setVisibility(owner.advLayout.isShown() ? View.GONE : View.VISIBLE);
    }
}
