/*
 * Reacts to the loop checkbox in DialogVibrateSetting: the loop panel follows the new state only
 * while vibration is on; otherwise a tip is shown and the loop box is cleared.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.CompoundButton;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DialogVibrateSetting owner;

    VibrateCheckListener(DialogVibrateSetting dialogVibrateSetting) {
        this.owner = dialogVibrateSetting;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The main vibrate checkbox is read directly, not this box's new state z, to decide
        // whether looping is allowed.
        if (owner.vibrateCheck.isChecked()) owner.loopSeekbarsPanel.setVisibility(z ? View.VISIBLE : View.GONE);
        else {
            CustomToast.makeTextRes(owner.getContext(), R.string.vib_disabled_tip, 3000L).show();
            owner.loopCheck.setChecked(false);
        }
    }
}
