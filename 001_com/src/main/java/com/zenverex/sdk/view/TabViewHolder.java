/*
 * Holds the icon and label of one tab row, looked up once so KeyboardTabAdapter can set the icon's
 * visibility and the text on each bind.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.lib.R;

class TabViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView text;

    public TabViewHolder(View itemView)
    {
        super(itemView);
        this.icon = ((ImageView)itemView.findViewById(R.id.icon));
        this.text = ((TextView)itemView.findViewById(R.id.text));
    }
}
