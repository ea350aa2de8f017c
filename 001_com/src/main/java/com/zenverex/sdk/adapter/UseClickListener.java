package com.zenverex.sdk.adapter;

import android.view.View;

/**
 * Handles a click on a row's delete view by calling the adapter's useListener with the position
 * captured when the row was bound. It briefly disables the view around the call.
 */
class UseClickListener implements View.OnClickListener {

    final ConfigListAdapter adapter;

    final int position;

    UseClickListener(ConfigListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        /* Disabled temporaily to avoid receiving duplicated event */
        view.setEnabled(false);

        if (adapter.useListener != null) {
            adapter.useListener.onUse(position);
        }

        // Turns the view back on 300 ms later, so taps made while it is disabled are ignored.
        view.postDelayed(new EnableViewRunnable(this, view), 300);
    }
}
