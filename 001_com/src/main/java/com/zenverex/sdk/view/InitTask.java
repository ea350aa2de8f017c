/*
 * Runnable that, each time it runs, asks the FirmwareVersionCallback's owner to refresh its
 * upgrade state.
 */
package com.zenverex.sdk.view;

// 刷新固件升级状态的任务
class InitTask implements Runnable {
    final FirmwareVersionCallback owner;

    InitTask(FirmwareVersionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshUpgradeState();
    }
}
