/*
 * Edit-icon click handler for a shooting-plan row; it reports the row's adapter position at click
 * time to the adapter's editListener, which must be set.
 */
package com.zenverex.sdk.view;

import android.view.View;

class PlanEditClickListener implements View.OnClickListener {
    final ShootingPlansAdapter adapter;
    final ShootPlanViewHolder holder;

    PlanEditClickListener(ShootingPlansAdapter adapter, ShootPlanViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.editListener.onItemEdit(this.holder.getAdapterPosition());
    }
}
