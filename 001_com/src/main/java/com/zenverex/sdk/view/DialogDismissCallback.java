/*
 * When a DialogBtnScript dismisses, this callback shows the owning BtnSettingDialogView again.
 */
package com.zenverex.sdk.view;

class DialogDismissCallback implements DialogBtnScript.DismissCallback {
    final BtnSettingDialogView owner;

    DialogDismissCallback(BtnSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void dismiss() {
        owner.show();
    }
}
