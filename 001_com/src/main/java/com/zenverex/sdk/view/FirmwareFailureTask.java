/*
 * UI step for a failed lookup of the cloud firmware version. It shows the failure text, passes
 * false and null to updateReleaseNotes, and disables the upgrade button with its no-upgrade label.
 * It reaches the view through the owner of the version callback.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.lib.R;

/**
 * 获取云端固件版本失败的任务
 */
class FirmwareFailureTask implements Runnable {
    final FirmwareVersionCallback owner;

    FirmwareFailureTask(FirmwareVersionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.targetVerView.setText(owner.owner.context.getString(R.string.getting_server_firmware_failure));
        owner.owner.updateReleaseNotes(false, null);
        owner.owner.upgradeButton.setEnabled(false);
        owner.owner.upgradeButton.setText(R.string.str_no_upgrade);
    }
}
