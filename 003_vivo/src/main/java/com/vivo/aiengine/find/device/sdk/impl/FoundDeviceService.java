/*
 * Bound service that hands every binding client a fresh ScanResultStub; the stubs share one static
 * listener list.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FoundDeviceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ScanResultStub();
    }
}
