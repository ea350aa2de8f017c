/*
 * Implements FoundDeviceApi by remembering the current scan-result listener and passing each
 * change to ScanResultStub's shared registry, so dispatched results go to the new listener instead
 * of the old one.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.content.Context;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.impl.util.DeviceLog;

public class FoundDeviceImpl extends FoundDeviceApi {
    private ScanResultListener resultListener;

    public FoundDeviceImpl(Context ctx) {
    }

    /**
     * 注册监听结果回调
     */
    @Override
    public void setResultListener(ScanResultListener listener) {
        DeviceLog.debug("FoundDeviceImpl", "setResultListener = " + listener);
        if (resultListener != listener) {
            ScanResultStub.replaceListener(resultListener, listener);
            resultListener = listener;
        }
    }
}
