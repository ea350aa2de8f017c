/*
 * Extends the library's DFU service only to name NotificationActivity as the activity its
 * notifications open.
 */
package com.zenverex.sdk.ota;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that flashes the firmware file (VivoOtaUpgrader.startDfu).
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
