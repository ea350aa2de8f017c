/*
 * Cancel handler for the name dialog, reaching that dialog through the host KeyboardView's
 * editConfigNameDialog field.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Closes the name dialog without saving.
 */
class NameCancelClickListener implements View.OnClickListener {
    final KeyboardView host;

    NameCancelClickListener(KeyboardView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.editConfigNameDialog.dismiss();
    }
}
