/*
 * Handles a click by doing nothing; the controller passed in is only stored in dialog.
 */
package com.zenverex.sdk.view;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ConfigImportExportController dialog;

    EmptyClickListener(ConfigImportExportController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    }
}
