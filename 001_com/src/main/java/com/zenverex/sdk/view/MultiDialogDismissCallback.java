/*
 * Shows the button-setting page again when the DialogBtnMuilt dialog reports that it was
 * dismissed.
 */
package com.zenverex.sdk.view;

class MultiDialogDismissCallback implements DialogBtnMuilt.DismissCallback {
    final BtnSettingDialogView page;

    MultiDialogDismissCallback(BtnSettingDialogView btnSettingDialogView) {
        this.page = btnSettingDialogView;
    }

    @Override
    public void dismiss() {
        this.page.show();
    }
}
