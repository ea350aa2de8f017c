package com.zenverex.sdk.adapter;

/**
 * Redraws every row of the adapter held by its RefreshCallback. It is posted from onComplete.
 */
class RefreshRunnable implements Runnable {

    final RefreshCallback owner;

    RefreshRunnable(RefreshCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.adapter.notifyDataSetChanged();
    }
}
