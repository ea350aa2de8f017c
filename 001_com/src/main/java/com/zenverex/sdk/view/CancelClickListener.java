/*
 * Dismisses the controller's export dialog, then calls restoreMenu on its host, in that order.
 */
package com.zenverex.sdk.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ConfigImportExportController dialog;

    CancelClickListener(ConfigImportExportController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.exportDialog.dismiss();
        this.dialog.host.restoreMenu();
    }
}
