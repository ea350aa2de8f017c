/*
 * Stores the index chosen in a single-choice button view as the fire button code of the shared
 * shooting-plans configuration.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.util.ButtonConfigManager;

class FireCodeCallback implements SingleChangeBtnView.OnIndexChangeListener {
    final ShootingPlansView owner;

    FireCodeCallback(ShootingPlansView shootingPlansView) {
        this.owner = shootingPlansView;
    }

    @Override
    public void onIndexChange(int i) {
        ButtonConfigManager.getShootingPlans().setFireBtnCode(i);
    }
}
