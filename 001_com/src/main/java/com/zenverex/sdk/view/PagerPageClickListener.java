/*
 * Moves the ConfigView's pager to the page index fixed at construction, so there is one listener
 * instance per page.
 */
package com.zenverex.sdk.view;

import android.view.View;

class PagerPageClickListener implements View.OnClickListener {
    final int index;
    final ConfigView pager;

    PagerPageClickListener(ConfigView pager, int index) {
        this.pager = pager;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.pager.pager.setCurrentItem(this.index);
    }
}
