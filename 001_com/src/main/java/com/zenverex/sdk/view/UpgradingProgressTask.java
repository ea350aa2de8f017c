/*
 * Shows upgrade progress on the button as the upgrading string followed by the percent and a
 * percent sign. For example, a percent of 42 shows the string followed by 42%. The percent is
 * fixed when the task is created.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.lib.R;

/**
 * 升级中的进度任务
 */
class UpgradingProgressTask implements Runnable {
    final UpgradeDfuListener owner;
    final int percent;

    UpgradingProgressTask(UpgradeDfuListener owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.upgradeView.upgradeButton.setText(owner.upgradeView.context.getString(R.string.str_upgrading) + percent + "%");
    }
}
