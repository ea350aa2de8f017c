/*
 * UI step for a failed firmware upgrade, reached through the owner of the upgrade callback. It
 * shows the failure toast with a duration argument of 3000. It then re-enables the upgrade button
 * with its upgrade-again label and shows the pre-upgrade tips.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

/**
 * 升级失败任务
 */
class UpgradeFailedTask implements Runnable {
    final FirmwareUpgradeCallback owner;

    UpgradeFailedTask(FirmwareUpgradeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CustomToast.makeTextRes(owner.owner.context, R.string.str_upgrade_failed, 3000).show();
        owner.owner.upgradeButton.setEnabled(true);
        owner.owner.upgradeButton.setText(R.string.str_upgrade_again);
        owner.owner.upgradeHintView.setText(R.string.str_tips_before_upgrading);
        owner.owner.upgradeHintView.setVisibility(View.VISIBLE);
    }
}
