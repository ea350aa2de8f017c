/*
 * Runnable that closes every popup a KeyboardView holds. Each dialog field is dismissed only when
 * it exists and is showing. After that, the keyset and mine controllers close their own dialogs,
 * and a BtnSettingDialogView is released. Because of the null checks, this task can run even
 * before some of the dialogs have been created.
 */
package com.zenverex.sdk.view;

/**
 * 关闭所有弹出窗口的任务
 */
class DismissAllDialogsTask implements Runnable {
    final KeyboardView panel;

    DismissAllDialogsTask(KeyboardView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.backSaveDialog != null && panel.backSaveDialog.isShowing())
            panel.backSaveDialog.dismiss();
        if (panel.mixDialog != null && panel.mixDialog.isShowing())
            panel.mixDialog.dismiss();
        if (panel.editConfigNameDialog != null && panel.editConfigNameDialog.isShowing())
            panel.editConfigNameDialog.dismiss();
        if (panel.btnDialog != null && panel.btnDialog.isShowing())
            panel.btnDialog.dismiss();
        if (panel.cleanDialog != null && panel.cleanDialog.isShowing())
            panel.cleanDialog.dismiss();
        if (panel.backSaveDialog != null && panel.backSaveDialog.isShowing())
            panel.backSaveDialog.dismiss();
        if (panel.testSaveDialog != null && panel.testSaveDialog.isShowing())
            panel.testSaveDialog.dismiss();
        // The web dialog reports whether it is visible through isDialogShowing rather than
        // isShowing.
        if (panel.webDialog != null && panel.webDialog.isDialogShowing()) {
            panel.webDialog.dismiss();
        }
        if (panel.keysetController != null)
            panel.keysetController.dismissFuzzyDialog();
        if (panel.mineController != null)
            panel.mineController.dismissDialogs();
        // Only a btnDialogView that is a BtnSettingDialogView gets released. Views of other types
        // are left as they are.
        if (panel.btnDialogView != null && panel.btnDialogView instanceof BtnSettingDialogView) {
            ((BtnSettingDialogView) panel.btnDialogView).release();
        }
    }
}
