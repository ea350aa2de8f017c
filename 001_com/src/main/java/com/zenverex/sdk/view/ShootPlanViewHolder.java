/*
 * Caches the name text and the three icons of one shooting-plan row. They are looked up once, at
 * construction, so each rebind of a recycled row reuses these references instead of searching the
 * layout again.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.lib.R;

class ShootPlanViewHolder extends RecyclerView.ViewHolder {
    TextView nameText;
    ImageView dragHandle;
    ImageView hotkeyIcon;
    ImageView editButton;

    public ShootPlanViewHolder(View itemView)
    {
        super(itemView);
        this.nameText = ((TextView)itemView.findViewById(R.id.tv_shoot_local_item_name));
        this.dragHandle = ((ImageView)itemView.findViewById(R.id.iv_shoot_local_drag));
        this.hotkeyIcon = ((ImageView)itemView.findViewById(R.id.iv_shoot_local_item_hotkey));
        this.editButton = ((ImageView)itemView.findViewById(R.id.iv_shoot_local_item_edit));
    }
}
