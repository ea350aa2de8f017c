/*
 * Keeps the vibration settings panel in line with the main vibrate switch: it enables the four
 * seekbars, shows the content panel and clears looping when off.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.CompoundButton;

class VibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DialogVibrateSetting owner;

    VibrateSwitchListener(DialogVibrateSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        owner.seekLeftTime.setEnabled(z);
        owner.seekLeftRank.setEnabled(z);
        owner.seekRightTime.setEnabled(z);
        owner.seekRightRank.setEnabled(z);
        if (z)
            owner.contentPanel.setVisibility(View.VISIBLE);
        else
            owner.contentPanel.setVisibility(View.GONE);
        // Clearing the loop box here keeps looping from staying on while vibration is off.
        if (!z) owner.loopCheck.setChecked(false);
        // A null listener on enable lets touches through again, and a new listener on disable
        // blocks them and shows the tip.
        owner.vibSeekbarsPanel.setOnTouchListener(z ? null : new VibrateDisabledTouchListener(this));
    }
}
