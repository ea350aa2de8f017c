/*
 * Click handler for the close control of ConfigImportExportController's import dialog, reaching
 * both the host and the dialog through that controller.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ImportCloseClickListener implements View.OnClickListener {
    final ConfigImportExportController dialog;

    ImportCloseClickListener(ConfigImportExportController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The host is notified before the import dialog closes.
        this.dialog.host.restoreMenu();
        this.dialog.importDialog.dismiss();
    }
}
