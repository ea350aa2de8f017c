/*
 * Turns DFU events into upgrade feedback. Abort and error report failure and completion reports
 * success, each through FirmwareUpgradeView.showResultAndReschedule. Progress percentages are
 * posted to the view's container, and the connection and phase callbacks only log.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.log.Logger;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * DFU 事件监听器，分模块处理 DFU 不同阶段的状态
 */
class UpgradeDfuListener implements DfuProgressListener {
    /**
     * The target view; its container is also used to post progress updates.
     */
    final FirmwareUpgradeView upgradeView;

    UpgradeDfuListener(FirmwareUpgradeView firmwareUpgradeView) {
        upgradeView = firmwareUpgradeView;
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        Logger.info("dfu_up", "onDeviceConnected");
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        Logger.info("dfu_up", "onDeviceConnecting" + deviceAddress);
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        Logger.info("dfu_up", "onDeviceDisconnected");
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        Logger.info("dfu_up", "onDeviceDisconnecting");
    }

    /**
     * 中断 DFU ，提示升级失败
     */
    @Override
    public void onDfuAborted(String deviceAddress) {
        Logger.e("KBViewTabFirmwareUpgrade", "Upgrade aborted");
        // An abort is reported exactly like an error: a failure toast plus the delayed follow-up
        // task.
        upgradeView.showResultAndReschedule(false);
    }

    /**
     * DFU更新完成，提示升级成功
     */
    @Override
    public void onDfuCompleted(String deviceAddress) {
        Logger.info("KBViewTabFirmwareUpgrade", "Upgrade Completed");
        upgradeView.showResultAndReschedule(true);
    }


    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        Logger.info("dfu_up", "onDfuProcessStarted");
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        Logger.info("dfu_up", "onDfuProcessStarting" + deviceAddress);
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
        Logger.info("dfu_up", "onEnablingDfuMode");
    }

    /**
     * 出错，提示升级失败
     */
    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        // The error code is logged in hex, so error 255 appears as ff.
        Logger.e("KBViewTabFirmwareUpgrade", "Upgrade has an error occurred,error:" + String.format("%x", error) + ",errorType:" + errorType + ",error message:" + message);
        upgradeView.showResultAndReschedule(false);
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        Logger.info("dfu_up", "onFirmwareValidating");
    }

    /**
     * 显示升级进度
     */
    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        // Posted as an UpgradingProgressTask to the container's queue; only percent is passed on,
        // while speed and part counts are ignored.
        upgradeView.container.post(new UpgradingProgressTask(this, percent));
        Logger.info("dfu_up", "onProgressChanged" + percent);
    }
}
