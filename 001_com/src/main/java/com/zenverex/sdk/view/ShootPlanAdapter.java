/*
 * Binds each ShootPlans.ListBean's name into an item_shoot_local row. On a tap it passes the row's
 * position to the single registered OnPlanClickListener.
 */
package com.zenverex.sdk.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.entity.ShootPlans;
import com.zenverex.sdk.lib.R;

import java.util.List;

/**
 * The preset shooting plans; a tap on one reports its position.
 */
class ShootPlanAdapter extends RecyclerView.Adapter<ShootPlanViewHolder> {
    /**
     * Kept by reference, so row count and names follow later changes to this list once the adapter
     * is notified.
     */
    private final List<ShootPlans.ListBean> plans;
    private OnPlanClickListener listener;

    ShootPlanAdapter(List<ShootPlans.ListBean> plans) {
        this.plans = plans;
    }

    /**
     * Must be set before any row is tapped, because the click lambda calls listener without a null
     * check.
     */
    void setOnPlanClickListener(OnPlanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ShootPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShootPlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoot_local, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShootPlanViewHolder holder, int position) {
        holder.nameText.setText(plans.get(position).getName());
        // The position is read at tap time, not at bind time, so a row that has moved since
        // binding reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onPlanClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    interface OnPlanClickListener {
        void onPlanClick(int index);
    }
}
