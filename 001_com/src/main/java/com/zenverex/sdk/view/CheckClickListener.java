/*
 * On each click, copies the current checked state of the helper's fuzzyClickSwitch into
 * ButtonConfigManager, so the stored setting follows the switch.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.util.ButtonConfigManager;

class CheckClickListener implements View.OnClickListener {

    final KeyboardSettingsHelper view;

    CheckClickListener(KeyboardSettingsHelper view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        ButtonConfigManager.setFuzzyClick(this.view.fuzzyClickSwitch.isChecked());
    }
}
