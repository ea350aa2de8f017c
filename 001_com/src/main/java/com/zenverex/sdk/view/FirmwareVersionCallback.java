/*
 * Receives the result of the cloud firmware version request for a FirmwareUpgradeView. On success
 * it stores the data on the view and posts InitTask. On failure it posts FirmwareFailureTask. Both
 * UI updates go through owner.container.post, not through direct widget calls.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.ota.OtaResultListener;
import com.zenverex.sdk.ota.entity.GameSirersionsState;

/**
 * 获取固件版本回调
 * Got firmware version callback
 */
class FirmwareVersionCallback implements OtaResultListener<GameSirersionsState, Exception> {
    final FirmwareUpgradeView owner;

    FirmwareVersionCallback(FirmwareUpgradeView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(GameSirersionsState result) {
        // A null result leaves firmwareInfo null, and the log line then prints null as the
        // version.
        owner.firmwareInfo = result == null ? null : result.getData();
        Logger.info("KBViewTabFirmwareUpgrade",
                "Get firmware version number successfully,ver:" + (owner.firmwareInfo != null ? owner.firmwareInfo.getVer() : null));
        owner.container.post(new InitTask(this));
    }

    @Override
    public void onFailure(Exception e) {
        owner.container.post(new FirmwareFailureTask(this));
        Logger.error("KBViewTabFirmwareUpgrade", "Check firmware update error,failed to get service firmware,exception:" + e.toString());
    }
}
