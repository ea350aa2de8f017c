/*
 * Runnable that calls refreshBattery on the given FirmwareUpgradeView each time it runs.
 */
package com.zenverex.sdk.view;

/**
 * 状态刷新任务。
 */
class ViewRefreshTask implements Runnable {

    final FirmwareUpgradeView refresher;

    ViewRefreshTask(FirmwareUpgradeView refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        refresher.refreshBattery();
    }

}
