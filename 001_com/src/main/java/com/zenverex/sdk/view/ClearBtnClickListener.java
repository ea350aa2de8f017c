/*
 * Works on the SingleChangeBtnView it was built with; the popup is closed by dismissLater rather
 * than dismissed at once.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Clears the key: index 0 is reported and the popup closes.
 */
class ClearBtnClickListener implements View.OnClickListener {
    final SingleChangeBtnView view;

    ClearBtnClickListener(SingleChangeBtnView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setIndex(0);
        view.dismissLater();
    }
}
