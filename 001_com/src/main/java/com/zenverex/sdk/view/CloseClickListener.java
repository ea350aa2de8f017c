/*
 * Calls hidePanel on its ConfigView when the attached view is clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ConfigView pager;

    CloseClickListener(ConfigView pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        this.pager.hidePanel();
    }
}
