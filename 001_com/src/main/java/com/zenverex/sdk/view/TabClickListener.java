/*
 * Tab click handler that reports the holder's current adapter position to the adapter's
 * tabSelectListener, which must be set before any tab is clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final KeyboardTabAdapter adapter;
    final TabViewHolder holder;

    TabClickListener(KeyboardTabAdapter adapter, TabViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.tabSelectListener.onTabSelect(this.holder.getAdapterPosition());
    }
}
