/*
 * Shows ShootingPlans.Plan rows in the same item_shoot_local layout and ShootPlanViewHolder. Each
 * bind fills in the name and a hotkey icon chosen from the plan's keycode. It also attaches a new
 * long-click listener to the drag handle and an edit listener to the edit button. Each new
 * listener is built from this adapter and the holder. Listeners for long-click and edit are set
 * from outside through the setters.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.ShootingPlans;

import java.util.List;

/**
 * Lists shooting plans. Each row has a drag handle, a hotkey icon and an edit button.
 */
class ShootingPlansAdapter extends RecyclerView.Adapter<ShootPlanViewHolder> {
    /**
     * Package-visible, so other classes in this package can reach it directly as well as through
     * setLongClickListener.
     */
    OnItemLongClickListener longClickListener;
    OnItemEditListener editListener;
    /**
     * setPlans must be called before the list is displayed, because getItemCount and binding read
     * this list with no null check.
     */
    private List<ShootingPlans.Plan> plans = null;

    public void setLongClickListener(OnItemLongClickListener listener)
    {
        this.longClickListener = listener;
    }

    public void setEditListener(OnItemEditListener listener)
    {
        this.editListener = listener;
    }

    public void setPlans(List<ShootingPlans.Plan> plans)
    {
        // The list is kept by reference, not copied. Changing it needs a matching notify call to
        // refresh the rows.
        this.plans = plans;
    }

    @Override
    public ShootPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoot_local, parent, false);
        return new ShootPlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShootPlanViewHolder holder, int position)
    {
        Context context = holder.itemView.getContext();
        // position must lie within plans, which holds as long as every change to the list is
        // followed by the matching notify call.
        ShootingPlans.Plan plan = this.plans.get(position);
        holder.nameText.setText(plan.getName());
        // New listeners are set on every bind, so a recycled holder always reports its current
        // row.
        holder.dragHandle.setOnLongClickListener(new PlanLongClickListener(this, holder));
        // The hotkey keycode is mapped to a button type to choose its icon.
        holder.hotkeyIcon.setImageDrawable(ButtonType.fromKeycode(plan.getHotkey()).getIconDrawable(context));
        // Like the drag handle, the edit button gets a new listener on every bind.
        holder.editButton.setOnClickListener(new PlanEditClickListener(this, holder));
    }

    @Override
    public int getItemCount()
    {
        // Throws NullPointerException if setPlans has not been called yet.
        return this.plans.size();
    }

    /**
     * Receives a row position for editing.
     */
    interface OnItemEditListener {
        void onItemEdit(int position);
    }

    /**
     * Receives the whole ViewHolder rather than a position, for example to start a drag.
     */
    interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewHolder);
    }
}
