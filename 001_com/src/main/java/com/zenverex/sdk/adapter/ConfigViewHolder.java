/*
 * Holds the four views of one config row. They are looked up once by id when the row is inflated,
 * so ConfigListAdapter can bind them directly without searching the layout again.
 */
package com.zenverex.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.lib.R;

/**
 * 涵盖itemVIew之间的控件
 */
class ConfigViewHolder extends RecyclerView.ViewHolder{

    ImageView deleteView;
    TextView titleView;
    TextView useButton;
    ImageView shareView;

    public ConfigViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_config_mine_item_title);
        deleteView = itemView.findViewById(R.id.iv_config_mine_item_del);
        useButton = itemView.findViewById(R.id.btn_config_mine_item_use);
        shareView = itemView.findViewById(R.id.iv_config_mine_item_share);
    }
}
