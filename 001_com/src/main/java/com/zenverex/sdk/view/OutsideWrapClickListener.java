/*
 * Click handler for the area around the SingleChangeBtnView popup; it dismisses the dialog at once
 * and sets no index.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * A tap beside the popup closes it without a change.
 */
class OutsideWrapClickListener implements View.OnClickListener {
    final SingleChangeBtnView view;

    OutsideWrapClickListener(SingleChangeBtnView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.dialog.dismiss();
    }
}
