/*
 * Handles a click on a row's use control: it records that row's config as in use, writes the list
 * to preferences, and then informs the select listener. The position is the one captured when the
 * row was bound.
 */
package com.zenverex.sdk.adapter;

import android.view.View;

class SelectClickListener implements View.OnClickListener
{
    final ConfigListAdapter adapter;

    final int position;

    SelectClickListener(ConfigListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.setUsingConfig(position);
        // Saving happens before the listener call, so the stored in-use name is already updated
        // when onSelect runs.
        adapter.saveState();

        if (adapter.selectListener != null) {
            adapter.selectListener.onSelect(position);
        }
    }
}
