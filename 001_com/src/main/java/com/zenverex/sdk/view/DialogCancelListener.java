/*
 * Result listener for FirmwareUpgradeView: confirming does nothing, and the cancel outcome calls
 * startUpgrade on the upgrade view.
 */
package com.zenverex.sdk.view;

class DialogCancelListener implements AlertDialogView.OnDialogResultListener {
    final FirmwareUpgradeView dialog;

    DialogCancelListener(FirmwareUpgradeView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {}

    @Override
    public void cancel() {
        dialog.startUpgrade();
    }
}
