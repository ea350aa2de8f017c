/*
 * Updates a BtnSettingDialogView's click-mode description whenever a radio button in its mode
 * group is checked. It formats one of three string resources with the owner's hitModeLabel and
 * writes the result into the owner's descriptionText.
 */
package com.zenverex.sdk.view;

import android.widget.RadioGroup;

import com.zenverex.sdk.lib.R;

class ClickModeListener implements RadioGroup.OnCheckedChangeListener {

    final BtnSettingDialogView owner;

    ClickModeListener(BtnSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Starts from the normal-mode text, so a checkedId matching none of the three radio
        // buttons still shows that description.
        String description = owner.getResources().getString(R.string.clickmode_description, owner.hitModeLabel);
        if (checkedId == R.id.rb_sep_normal) {
            description = owner.getResources().getString(R.string.clickmode_description, owner.hitModeLabel);
        } else if(checkedId == R.id.rb_sep_sep) {
            description = owner.getResources().getString(R.string.clickmode_des2, owner.hitModeLabel);
        } else if(checkedId == R.id.rb_downclick) {
            description = owner.getResources().getString(R.string.clickmode_des3, owner.hitModeLabel);
        }
        owner.descriptionText.setText(description);
    }
    
}
