/*
 * Sets BtnSettingDialogView's touch description text to the tip matching the checked radio button:
 * releasing, pressing or holding.
 */
package com.zenverex.sdk.view;

import android.widget.RadioGroup;

import com.zenverex.sdk.lib.R;

class TouchModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final BtnSettingDialogView activity;

    TouchModeChangeListener(BtnSettingDialogView activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tip;
        if (checkedId == R.id.rb_touch_up) {
            tip = this.activity.getResources().getString(R.string.tv_releasing_tips);
        } else if (checkedId == R.id.rb_touch_down) {
            tip = this.activity.getResources().getString(R.string.tv_pressing_tips);
        } else if (checkedId == R.id.rb_touch_long_press) {
            tip = this.activity.getResources().getString(R.string.tv_holding_tips);
        } else {
            // Any other id, including the -1 a RadioGroup reports when its check is cleared, falls
            // back to the holding tip, just as long press does.
            tip = this.activity.getResources().getString(R.string.tv_holding_tips);
        }
        this.activity.touchDescribeText.setText(tip);
    }
}
