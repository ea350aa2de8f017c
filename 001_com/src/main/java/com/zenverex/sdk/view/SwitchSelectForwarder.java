/*
 * Forwards the button chosen in DialogSwitchBtn to BtnSettingDialogView.switchBtn unchanged.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.connect.ButtonType;

class SwitchSelectForwarder implements DialogSwitchBtn.OnButtonSelectListener {
    final BtnSettingDialogView activity;

    SwitchSelectForwarder(BtnSettingDialogView activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonSelected(ButtonType btn) {
        this.activity.switchBtn(btn);
    }
}
