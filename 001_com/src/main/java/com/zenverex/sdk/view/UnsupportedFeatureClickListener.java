/*
 * Answers a click with a short toast (duration 0 is Toast.LENGTH_SHORT), built on the controller's
 * context, saying the feature isn't supported yet.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.Toast;

class UnsupportedFeatureClickListener implements View.OnClickListener {
    final ConfigImportExportController dialog;

    UnsupportedFeatureClickListener(ConfigImportExportController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(this.dialog.getContext(), "暂时不支持此功能", 0).show();
    }
}
