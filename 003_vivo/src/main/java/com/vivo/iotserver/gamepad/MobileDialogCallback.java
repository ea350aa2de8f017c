/*
 * Forwards each mobile dialog request and its handle unchanged to
 * GamepadCenter.showMobileDialogIfNeed.
 */
package com.vivo.iotserver.gamepad;

import com.vivo.iot.iotservice.dialog.BaseMobileDialogCallback;

public class MobileDialogCallback extends BaseMobileDialogCallback {

    @Override
    public void showMobileDialog(long handle) {
        GamepadCenter.getInstance().showMobileDialogIfNeed(handle);
    }
}
