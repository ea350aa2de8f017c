package com.zenverex.sdk.view;

class DialogDismissCallback2 implements DialogBtnScript.DismissCallback {
    final BtnSettingDialogView page;

    DialogDismissCallback2(BtnSettingDialogView btnSettingDialogView) {
        this.page = btnSettingDialogView;
    }

    @Override
    public void dismiss() {
        // Closing the script dialog shows the settings page again.
        this.page.show();
    }
}
