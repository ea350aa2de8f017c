/*
 * Stores the index picked in SingleChangeBtnView as the plan dialog's hotkey. It then refreshes
 * the hotkey icon, using the index as the keycode for ButtonType.fromKeycode.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.connect.ButtonType;

class HotkeySelectCallback implements SingleChangeBtnView.OnIndexChangeListener {
    final ShootPlanDialogView owner;

    HotkeySelectCallback(ShootPlanDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onIndexChange(int index) {
        owner.hotkey = index;
        owner.hotkeyIcon.setImageDrawable(ButtonType.fromKeycode(index).getIconDrawable(owner.context));
    }
}
