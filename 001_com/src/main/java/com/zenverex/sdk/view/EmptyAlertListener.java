/*
 * No-op result listener installed by useDefaultListener, so the alert's buttons still dismiss it
 * without doing anything further.
 */
package com.zenverex.sdk.view;

class EmptyAlertListener implements AlertDialogView.OnDialogResultListener {
    final AlertDialogView dialog;

    EmptyAlertListener(AlertDialogView dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void onConfirm()
    {
    }
}
