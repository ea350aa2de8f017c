/*
 * Click handler that saves the current shooting plans through ButtonConfigManager and then
 * dismisses the dialog of its ShootingPlansView.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.util.ButtonConfigManager;

class ApplyClickListener implements View.OnClickListener {
    final ShootingPlansView owner;

    ApplyClickListener(ShootingPlansView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ButtonConfigManager.saveShootingPlans(owner.context);
        owner.dismissDialog();
    }
}
