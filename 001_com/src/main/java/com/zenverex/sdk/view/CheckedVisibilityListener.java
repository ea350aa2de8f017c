/*
 * Shows associateBtnWrap only when the current plan index is above 0 and neither this toggle nor
 * sepSepRadio is checked; otherwise it hides it. 8 is View.GONE and 0 is View.VISIBLE.
 */
package com.zenverex.sdk.view;

import android.widget.CompoundButton;

import com.zenverex.sdk.config.JSONConfigUtil;

class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final BtnSettingDialogView activity;

    CheckedVisibilityListener(BtnSettingDialogView activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.associateBtnWrap.setVisibility((JSONConfigUtil.getInstance().getCurrentPlanIndex() <= 0 || isChecked || this.activity.sepSepRadio.isChecked()) ? 8 : 0);
    }
}
