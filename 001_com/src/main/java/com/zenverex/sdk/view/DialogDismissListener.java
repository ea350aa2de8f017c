/*
 * When the base dialog closes, refreshes the button setting view from its current btn field.
 */
package com.zenverex.sdk.view;

class DialogDismissListener implements DialogBaseImp.DismissCallback {
    final BtnSettingDialogView dialog;

    DialogDismissListener(BtnSettingDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.updateView(dialog.btn);
    }
}
