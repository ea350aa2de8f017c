/*
 * Shows the upgrade outcome as a 3000 ms toast in the view's context, with success text or
 * failed-retry text. FirmwareUpgradeView posts it to its container, so it runs on that queue.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class UpgradeResultToast implements Runnable {
    final FirmwareUpgradeView upgradeView;
    final boolean upgradeSuccess;

    UpgradeResultToast(FirmwareUpgradeView firmwareUpgradeView, boolean upgradeSuccess) {
        this.upgradeView = firmwareUpgradeView;
        this.upgradeSuccess = upgradeSuccess;
    }

    @Override
    public void run() {
        if (this.upgradeSuccess) {
            CustomToast.makeTextRes(this.upgradeView.context, R.string.str_upgrade_successful, 3000L).show();
            return;
        }
        CustomToast.makeTextRes(this.upgradeView.context, R.string.str_upgrade_failed_retry, 3000L).show();
    }
}
