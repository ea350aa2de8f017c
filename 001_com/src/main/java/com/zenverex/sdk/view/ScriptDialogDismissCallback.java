/*
 * A DialogBtnScript.DismissCallback that holds the BtnSettingDialogView page to bring back when
 * that dialog reports it was dismissed.
 */
package com.zenverex.sdk.view;

class ScriptDialogDismissCallback implements DialogBtnScript.DismissCallback {
    final BtnSettingDialogView page;

    ScriptDialogDismissCallback(BtnSettingDialogView btnSettingDialogView) {
        this.page = btnSettingDialogView;
    }

    @Override
    public void dismiss() {
        // Closing the script dialog shows the settings page again.
        this.page.show();
    }
}
