package com.zenverex.sdk.adapter;

import android.view.View;

/**
 * Passes a click on a row's share view to the adapter's shareListener with the row position. It
 * does nothing if no listener is set.
 */
class ShareClickListener implements View.OnClickListener {

    final ConfigListAdapter adapter;

    final int position;

    ShareClickListener(ConfigListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.shareListener != null) {
            adapter.shareListener.onShare(position);
        }
    }
}
