/*
 * Swallows touches on the vibration seekbar panel while vibration is off and shows the disabled
 * tip instead.
 */
package com.zenverex.sdk.view;

import android.view.MotionEvent;
import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class VibrateDisabledTouchListener implements View.OnTouchListener {
    final VibrateSwitchListener owner;

    VibrateDisabledTouchListener(VibrateSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        CustomToast.makeTextRes(owner.owner.getContext(), R.string.vib_disabled_tip, 3000L).show();
        // Returning true consumes the touch, so it goes no further.
        return true;
    }
}
