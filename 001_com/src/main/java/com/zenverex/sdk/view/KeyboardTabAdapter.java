/*
 * RecyclerView adapter for a list of tab labels that highlights one selected position and forwards
 * tab clicks to an OnTabSelectListener. The selection is held only as an index. Neither
 * setSelectedIndex nor setTabs notifies the RecyclerView, so callers must request a rebind
 * themselves.
 */
package com.zenverex.sdk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.lib.R;

import java.util.ArrayList;
import java.util.List;

class KeyboardTabAdapter extends RecyclerView.Adapter<TabViewHolder> {
    /**
     * -1 means no tab is selected, because it never equals a bound position in onBindViewHolder.
     */
    private int selectedIndex = -1;
    OnTabSelectListener tabSelectListener;
    private List<String> tabs = new ArrayList<>();

    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public void setTabSelectListener(OnTabSelectListener listener)
    {
        this.tabSelectListener = listener;
    }

    public void setTabs(List<String> tabs)
    {
        this.tabs = tabs;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyboard_plans_left_tabs, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position)
    {
        // A view is drawn as selected only when its position equals selectedIndex; every other
        // view is explicitly unselected, so recycled views never keep an old highlight.
        holder.itemView.setSelected(this.selectedIndex == position);
        // Only the last tab shows its icon
        if (position == this.tabs.size() - 1)
            holder.icon.setVisibility(View.VISIBLE);
        else
            holder.icon.setVisibility(View.GONE);
        holder.text.setText(this.tabs.get(position));
        // A new listener is attached on every bind; it reads the holder's adapter position at
        // click time, so a moved row reports its current index.
        holder.itemView.setOnClickListener(new TabClickListener(this, holder));
    }

    @Override
    public int getItemCount()
    {
        return this.tabs.size();
    }

    interface OnTabSelectListener {
        void onTabSelect(int position);
    }
}
