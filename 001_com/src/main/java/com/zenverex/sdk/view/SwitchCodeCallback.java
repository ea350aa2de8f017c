/*
 * Stores the index chosen in a single-choice button view as the switch button code of the shared
 * shooting-plans configuration.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.util.ButtonConfigManager;

class SwitchCodeCallback implements SingleChangeBtnView.OnIndexChangeListener {
    final ShootingPlansView owner;

    SwitchCodeCallback(ShootingPlansView shootingPlansView) {
        this.owner = shootingPlansView;
    }

    @Override
    public void onIndexChange(int i) {
        ButtonConfigManager.getShootingPlans().setSwitchBtnCode(i);
    }
}
