/*
 * Events an upgrade run reports, from firmware download through flashing, with integer error
 * codes.
 */
package com.zenverex.sdk.ota;

public interface OtaListener {
    void onDownloadStart();

    void onDownloadFinished();

    void onDownloadProgress(int progress);

    void onUpgradeStart();

    void onUpgradeError(int code);

    void onDeviceError(int code);
}
