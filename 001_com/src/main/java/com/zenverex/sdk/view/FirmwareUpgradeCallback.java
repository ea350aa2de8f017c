/*
 * OTA listener for a FirmwareUpgradeView. The download events only write logs. Upgrade start
 * reports status 1 to the view. An upgrade error clears the global upgrading flag and posts
 * UpgradeFailedTask. A device error shows a failed result and reschedules.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.ota.OtaListener;
import com.zenverex.sdk.ota.OtaUtil;

/**
 * 固件升级回调
 * Firmware upgrade callback
 */
class FirmwareUpgradeCallback implements OtaListener {
    final FirmwareUpgradeView owner;

    FirmwareUpgradeCallback(FirmwareUpgradeView owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadFinished() {
        Logger.info("KBViewTabFirmwareUpgrade", "Firmware verification start");
    }

    @Override
    public void onDownloadStart() {
        //固件下载开始运行
        Logger.info("KBViewTabFirmwareUpgrade", "Firmware download started");
    }

    @Override
    public void onUpgradeStart() {
        owner.notifyUpgradeStatus(1);
        Logger.info("KBViewTabFirmwareUpgrade", "Firmware upgrade started");
    }

    @Override
    public void onUpgradeError(int error) {
        // The global flag is cleared at once inside this callback. The widget changes are handed
        // to owner.container.post and run later as UpgradeFailedTask.
        OtaUtil.setUpgrading(false);
        owner.container.post(new UpgradeFailedTask(this));
    }

    @Override
    public void onDownloadProgress(int progress) {
        Logger.info("KBViewTabFirmwareUpgrade", "Firmware download in progress..." + progress + "%");
    }

    @Override
    public void onDeviceError(int state) {
        owner.showResultAndReschedule(false);
        // The state is logged in hexadecimal, so a state of 255 prints as ff.
        Logger.info("KBViewTabFirmwareUpgrade", "Firmware upgrade failed，state：" + String.format("%x", state));
    }
}
