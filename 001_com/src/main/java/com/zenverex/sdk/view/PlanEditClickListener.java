package com.zenverex.sdk.view;

import android.view.View;

/**
 * Forwards an edit tap with the row's current adapter position.
 */
class PlanEditClickListener implements View.OnClickListener {
    final ShootPlanAdapter2 adapter;
    final ShootPlanViewHolder holder;

    PlanEditClickListener(ShootPlanAdapter2 adapter, ShootPlanViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        // The position is read at click time, so rows that moved since binding still report
        // correctly.
        this.adapter.editListener.onItemEdit(this.holder.getAdapterPosition());
    }
}
