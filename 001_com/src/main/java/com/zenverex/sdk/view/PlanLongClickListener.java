/*
 * Long-click handler for a shooting-plan row that passes the whole holder to the adapter's
 * longClickListener.
 */
package com.zenverex.sdk.view;

import android.view.View;

class PlanLongClickListener implements View.OnLongClickListener {
    final ShootingPlansAdapter adapter;
    final ShootPlanViewHolder holder;

    PlanLongClickListener(ShootingPlansAdapter adapter, ShootPlanViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view)
    {
        this.adapter.longClickListener.onItemLongClick(this.holder);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
