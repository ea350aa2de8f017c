/*
 * Opens BtnSettingDialogView's switch dialog unless the current button's code is 100. In that case
 * it shows the mix_btn_cant_switch toast with duration 3000 and returns without opening anything.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class ModeSwitchClickListener implements View.OnClickListener {
    final BtnSettingDialogView activity;

    ModeSwitchClickListener(BtnSettingDialogView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // mixed buttons (code 100) can't be switched
        if (this.activity.btn.getCode() == 100) {
            CustomToast.makeTextRes(this.activity.context, R.string.mix_btn_cant_switch, 3000L).show();
            return;
        }
        this.activity.showSwitchDialog();
    }
}
